package com.cy.garbagecleanup.bean;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 安装包文件（同一安装包的多个副本合为一项）或安装包分组
 */
public class ApkBean {
	private String appName;
	private String appVersion;
	private long appSize;
	private Drawable icon;
	private boolean cb;
	/**
	 * Copies of the same package; starts empty and only grows through addFile.
	 */
	private List<File> files = new ArrayList<File>();
	// 分组
	private String groupName;
	/**
	 * Group fields are set by the caller; nothing here sums appSize into groupSize.
	 */
	private long groupSize;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public boolean isCb() {
		return cb;
	}

	public void setCb(boolean cb) {
		this.cb = cb;
	}

	/** 第一个文件 */
	public File getFile() {
		// null until a file is added.
		return files.isEmpty() ? null : files.get(0);
	}

	/** 加入一个文件（同一安装包的副本） */
	public void addFile(File file) {
		files.add(file);
	}

	/**
	 * The live list, not a copy; changes to it show in this bean.
	 */
	public List<File> getFiles() {
		return files;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getGroupSize() {
		return groupSize;
	}

	public void setGroupSize(long groupSize) {
		this.groupSize = groupSize;
	}
}
