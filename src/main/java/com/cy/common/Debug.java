package com.cy.common;

import android.util.Log;

import java.util.HashMap;

public class Debug {

	/**
	 * for log
	 * 
	 * @param message
	 */
	public static void outPutLog(String message) {
			Log.e(LOG_TAG, message);
	}

	public static void outPutLog(int number) {
		outPutLog(String.valueOf(number));
	}

	private static final String LOG_TAG = "cy_cleanup";

	public static void outPutList(Json[] list) {

	}

	 
	 
	private static HashMap<String, Long> timerecord = new HashMap<String, Long>();
	/**
	 * record the start time for a key
	 * @param timerecordKey 
	 */
	public static void recordStart(String timerecordKey){
		timerecord.put(timerecordKey, System.currentTimeMillis());
	}
	
	/**
	 * log the time elapsed since recordStart for the same key
	 * @param timerecordKey 
	 */
	public static void recordEnd(String timerecordKey){
		if(timerecord.containsKey(timerecordKey)){
			Long startTime=timerecord.get(timerecordKey);
			outPutLog(timerecordKey+"记录使用时间:"+(System.currentTimeMillis()-startTime)+"ms");
		}
	}
	
	/**
	 * for outPut the thread ids
	 */
	public static void outPutThreadIds(){
		Thread currentThread= Thread.currentThread();
		outPutLog("threadid:"+currentThread.getId());
	}

}
