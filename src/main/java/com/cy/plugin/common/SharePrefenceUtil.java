/*
 * Wraps one private SharedPreferences file, named by the constructor's key, with typed setters and
 * getters for AC and USB charge interval times and modes, a first-install flag, a starting battery
 * percentage and app-wall display state. The constructor opens the file and a single Editor that
 * every setter reuses. Each setter writes one key and commits it synchronously, and each getter
 * reads the same key with a fixed default.
 */
package com.cy.plugin.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefenceUtil {

	Context context;
	SharedPreferences sp;
	SharedPreferences.Editor ep;

	/**
	 * Opens the file once per instance; when context is null it returns early and sp and ep stay
	 * unset.
	 */
	public SharePrefenceUtil(Context context, String key) {
		this.context = context;
		if (this.context == null) {
			return;
		}
		sp = this.context.getSharedPreferences(key, Context.MODE_PRIVATE);
		ep = sp.edit();
	}
	
	/**
	 * delete all the data in preference
	 * */
	public void clear(){
		ep.clear();
		// commit writes synchronously, so once this returns every getter falls back to its
		// default.
		ep.commit();
	}

	/**
	 * 保存AC充电 间隔时间
	 * */
	public void setChargeIntervalACTime(float minute) {
		ep.putFloat("AcTime", minute);
		ep.commit();
	}

	/**
	 * 保存USB充电 间隔时间
	 * */
	public void setChargeIntervalUSBTime(float minute) {
		ep.putFloat("UsbTime", minute);
		ep.commit();
	}

	/**
	 * 获取AC充电 间隔时间
	 * */
	public float getChargeIntervalACTime() {
		// When nothing has been saved, this returns 1.3 and the USB getter returns 2.0.
		return sp.getFloat("AcTime", 1.3f);
	}

	/**
	 * 获取USB充电 间隔时间
	 * */
	public float getChargeIntervalUSBTime() {
		return sp.getFloat("UsbTime", 2.0f);
	}

	/**
	 * 保存AC充电方式
	 * */
	public void setChargeIntervalACType(boolean type) {
		ep.putBoolean("isACType", type);
		ep.commit();
	}

	/**
	 * 获取AC充电方式
	 * */
	public boolean getChargeIntervalACType() {
		return sp.getBoolean("isACType", false);
	}

	/**
	 * 保存USB充电方式
	 * */
	public void setChargeIntervalUSBType(boolean type) {
		ep.putBoolean("isUSBType", type);
		ep.commit();
	}

	/**
	 * 获取USB充电方式
	 * */
	public boolean getChargeIntervalUSBType() {
		return sp.getBoolean("isUSBType", false);
	}

	/**设置 是否是首次安装*/
	public void setIsFirstInstall(boolean type){
		ep.putBoolean("isFristInstall", type);
		ep.commit();
	}
	
	/**获取是否是首次安装*/
	public boolean getIsFirstInstall(){
		// The setter and getter share the key string isFristInstall, so both must change together;
		// false until set.
		return sp.getBoolean("isFristInstall", false);
	}
	
	
	
	/**设置第一次打开应用时的电量*/
	public void setBetteryPercentValue(int percent) {
		ep.putInt("firstPercent", percent);
		ep.commit();
		 
	}
	
	
	/**获取第一次打开应用时的电量*/
	public int getBetteryPercentValue(){
		// Returns -1 until a value has been saved.
		return sp.getInt("firstPercent", -1);
		
	}

	/**设置是否是第一次显示应用墙 */
	public void setIsFirstIAppWall(boolean isFristAppWall){	 
		ep.putBoolean("isFristAppWall", isFristAppWall);
		ep.commit();
		 
	}
	
	/**获取是否是第一次显示应用墙 */
	public boolean getIsFirstIAppWall(){
		// Unlike the other flags, this defaults to true, so a read before any save reports a first
		// showing.
		return sp.getBoolean("isFristAppWall", true);
	}
	
	/**设置 有当前天显示应用墙*/
	public void setDateAppWall(String date){
		ep.putString("isDateAppWall", date);
		ep.commit();
		
	}
	/**获取 有当前天显示应用墙*/
	public String getDateAppWall(){
		// Returns the string "0" when no date has been saved; the date is stored as free text with
		// no format check.
		return sp.getString("isDateAppWall", "0");
	}
}
