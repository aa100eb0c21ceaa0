/*
 * Plain holder with a field, getter and setter per column. The setters do no checking, so any
 * field can be null, and the byte arrays are stored and returned as the very arrays passed in,
 * without copying.
 */
package com.welvolio.powerrangers.keyscanner.model;

/**
 * One row of ranger_tbl: a ranger key from the code list, with the optional images.
 */
public class RangerItem {
	private long id;
	private String appCode;
	/**
	 * The descriptive columns are kept as plain strings; nothing here parses or validates them.
	 */
	private String seriesId;
	private String colorType;
	private String rangerName;
	private String backgroundType;
	private String attackType;
	/**
	 * Images are kept as raw bytes; nothing here decodes them, so turning them into bitmaps is
	 * left to the caller.
	 */
	private byte[] imgAll;
	private byte[] imgFace;
	private byte[] imgHalfFace;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public String getColorType() {
		return colorType;
	}

	public void setColorType(String colorType) {
		this.colorType = colorType;
	}

	public String getRangerName() {
		return rangerName;
	}

	public void setRangerName(String rangerName) {
		this.rangerName = rangerName;
	}

	public String getBackgroundType() {
		return backgroundType;
	}

	public void setBackgroundType(String backgroundType) {
		this.backgroundType = backgroundType;
	}

	public String getAttackType() {
		return attackType;
	}

	public void setAttackType(String attackType) {
		this.attackType = attackType;
	}

	public byte[] getImgAll() {
		return imgAll;
	}

	public void setImgAll(byte[] imgAll) {
		this.imgAll = imgAll;
	}

	public byte[] getImgFace() {
		return imgFace;
	}

	public void setImgFace(byte[] imgFace) {
		this.imgFace = imgFace;
	}

	public byte[] getImgHalfFace() {
		return imgHalfFace;
	}

	public void setImgHalfFace(byte[] imgHalfFace) {
		this.imgHalfFace = imgHalfFace;
	}
}
