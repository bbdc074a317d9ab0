/*
 * Holds one row of a storage breakdown: a data type label, a size and a bfb value, all kept as
 * strings, plus an image resource id. The constructor sets all four values, and each can later be
 * replaced through its setter.
 */
package com.cy.garbagecleanup.control;

public class PhoneSpaceBean {
	private String dataType;
	private String size;
	private String bfb;
	private int ImageResid;
	
	public int getImageResid() {
		return ImageResid;
	}

	public void setImageResid(int imageResid) {
		ImageResid = imageResid;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getBfb() {
		return bfb;
	}

	public void setBfb(String bfb) {
		this.bfb = bfb;
	}

	public PhoneSpaceBean(String dataType, String size, String bfb,int  imageResid) {
		super();
		this.dataType = dataType;
		this.size = size;
		this.bfb = bfb;
		ImageResid=imageResid;
	}
}
