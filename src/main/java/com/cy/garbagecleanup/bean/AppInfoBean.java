package com.cy.garbagecleanup.bean;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 应用或进程信息（清理列表和软件管理的一行）
 */
public class AppInfoBean extends RootBean {
	private String appName;
	private String packageName;
	private Drawable icon;
	private long size;
	private boolean cb;// 是否勾选
	private boolean jy;// 是否建议清理
	private boolean state;
	private boolean isSystem;
	private int importance;
	private List<File> files = new ArrayList<File>();
	private int count;// 打开次数
	private int type;// 排序方式
	private String remark;
	private long firstTime;// 安装时间
	private long useLastTime;// 最后使用时间

	public String getAppName() {
		return appName;
	}

	/** 同时设置按名称排序用的比较字符串 */
	public void setAppName(String appName) {
		this.appName = appName;
		setCompareString(appName);
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public long getSize() {
		return size;
	}

	/** 同时设置按大小排序用的比较值 */
	public void setSize(long size) {
		this.size = size;
		setCompareLong(size);
	}

	public boolean isCb() {
		return cb;
	}

	public void setCb(boolean cb) {
		this.cb = cb;
	}

	public boolean isJy() {
		return jy;
	}

	public void setJy(boolean jy) {
		this.jy = jy;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public boolean getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(boolean isSystem) {
		this.isSystem = isSystem;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public List<File> getFiles() {
		return files;
	}

	public void setFiles(List<File> files) {
		this.files = files;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getFirstTime() {
		return firstTime;
	}

	public void setFirstTime(long firstTime) {
		this.firstTime = firstTime;
	}

	public void setUseLastTime(long useLastTime) {
		this.useLastTime = useLastTime;
	}

	private Calendar getFirstCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(firstTime);
		return calendar;
	}

	public int getYear() {
		return getFirstCalendar().get(Calendar.YEAR);
	}

	public int getMonth() {
		return getFirstCalendar().get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return getFirstCalendar().get(Calendar.DAY_OF_MONTH);
	}

	/** 安装日期文字 */
	public String getInstallTime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(firstTime));
	}

	/** 按包名判断同一应用（进程去重用），没有包名时只等于自己 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AppInfoBean) || packageName == null) {
			return false;
		}
		return packageName.equals(((AppInfoBean) o).packageName);
	}

	@Override
	public int hashCode() {
		return packageName == null ? System.identityHashCode(this) : packageName.hashCode();
	}
}
