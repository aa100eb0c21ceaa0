package com.welvolio.powerrangers.keyscanner.model;

/**
 * One row of score_tbl: a rank, the ranger's name and the time as mm:ss:cc.
 */
public class ScoreItem {
	private long id;
	private int rank;
	private String rangerName;
	private String time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getRangerName() {
		return rangerName;
	}

	public void setRangerName(String rangerName) {
		this.rangerName = rangerName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
