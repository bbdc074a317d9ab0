/*
 * Kills background processes of other apps through ActivityManager. The synchronous version
 * returns the difference in WindowManagerService.getClearedP between before and after the kills.
 * The Handler version does the killing on a new thread and then sends the Handler an estimated
 * memory figure.
 */
package com.cy.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cy.garbagecleanup.service.WindowManagerService;

import java.util.List;

public class MyMemoryInfo {

private Context mContext;
	
	public MyMemoryInfo(Context context) {
		mContext = context;
	}
	
	public int killProcesses(){
		int killbefore=WindowManagerService.getClearedP(mContext);
		
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);	
		List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		int pids[] = new int[infos.size()];
		String packageName = mContext.getPackageName();
		for (int i=0;i<infos.size();i++){
			String ProessName = infos.get(i).processName;
			String[] pkngName = infos.get(i).pkgList;
			pids[i] = infos.get(i).pid;
			// indexOf returns -1 when the text is absent, so a name is skipped only when the text
			// appears after position 0. "com.android.phone" has it at 4 and is skipped. Every
			// package in a kept process is killed.
			if (!ProessName.equals(packageName) && ProessName.indexOf("android.phone")<= 0
					&& ProessName.indexOf("android.systemui")<=0){
				for(String pkgName : pkngName){
					am.killBackgroundProcesses(pkgName);
				  }
				}
		}
		
		int killend=WindowManagerService.getClearedP(mContext);
		return killbefore-killend;

	}
	
	public void killProcesses(final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
			// 1.杀死后台进程
				ActivityManager am = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				
				
				List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
				//new 一个与当前循环次数相等大小的数组
				int pids[] = new int[infos.size()];
				 for (int i=0;i<infos.size();i++){
					 
					 //得到包名
					 String pkngName[] = infos.get(i).pkgList;
					 //实例化完数组以后在获得ID 为以后反馈前后的内存占用做准备
					 pids[i]=infos.get(i).pid;
					 // A larger importance value means less important, so only processes ranked
					 // below services are killed.
					 if (!infos.get(i).processName.equals("system") && !infos.get(i).processName.equals("com.android.phone")
								 && infos.get(i).importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
						//循环杀死进程
						 for(String pkgName : pkngName){
							 am.killBackgroundProcesses(pkgName);
						    }
					 }
				 }
				
				// 2.估算这些进程占用的内存
				android.os.Debug.MemoryInfo outInfos[] = am.getProcessMemoryInfo(pids);
				 
				 // pids holds every running process, not just the killed ones, so the estimate
				 // covers all of them.
				 int size = 0;
					for(android.os.Debug.MemoryInfo minfo : outInfos){
						// dalvikPrivateDirty is in kilobytes. Each term is scaled by 1.5 and
						// truncated to int by the compound assignment, and the total is then
						// divided by 1024, so 2048 kB gives 3072 and then 3.
						size += (minfo.dalvikPrivateDirty*1.5F);
					}
					size = size/1024;
				
				Message msg = handler.obtainMessage();
				// The receiving handler must match on this what value; obj carries the boxed int
				// estimate.
				msg.what = 10086;
				msg.obj = size;
				handler.sendMessage(msg);
			}

		}).start();
	}

}
