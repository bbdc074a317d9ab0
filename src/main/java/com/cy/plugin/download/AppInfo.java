package com.cy.plugin.download;

/**
 * 应用信息：本机已安装的应用（AppProvider），或应用墙上的一项（服务器列表）
 */
public class AppInfo {
	/** 服务器上的应用id */
	private String id = "";
	private String packageName = "";
	private int versioncode;
	private String name = "";
	/** 同一类型内的排序 */
	private String sort = "";
	private String iconurl = "";
	/** 大小，如 "2.5MB" */
	private String size = "";
	private String description = "";
	/** apk下载地址 */
	private String downurl = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDownurl() {
		return downurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}
}
