package com.welvolio.powerrangers.keyscanner.model;

/**
 * One row of collection_tbl: a ranger key's collection image and whether it has been scanned.
 */
public class CollectionItem {
	private long id;
	private String appCode;
	private byte[] imgByteArray;
	private boolean scanned;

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

	public byte[] getImgByteArray() {
		return imgByteArray;
	}

	public void setImgByteArray(byte[] imgByteArray) {
		this.imgByteArray = imgByteArray;
	}

	public boolean getScanned() {
		return scanned;
	}

	/**
	 * The table stores the flag as an integer: 0 is not scanned, 1 is scanned.
	 */
	public void setScanned(int scanned) {
		this.scanned = scanned != 0;
	}
}
