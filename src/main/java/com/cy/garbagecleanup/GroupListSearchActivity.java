/*
 * Scans the phone for cleanable items on background threads and keeps them in three AppInfoBean
 * lists: running processes (memory), one system-rubbish entry (cache) and APK files found on
 * storage. Progress goes to the supplied Handler by message code: 1 carries the name just scanned,
 * 2 the running memory total, and 3, 4 and 5 mark the end of the memory, cache and APK scans.
 * MyOnCreate must run first, since it sets phoneControl and the views and starts the memory scan.
 * The APK scan starts when the cache thread finishes.
 */
package com.cy.garbagecleanup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.cy.cleanup.R;
import com.cy.garbagecleanup.adapter.MyExpandableListAdapter;
import com.cy.garbagecleanup.bean.ApkBean;
import com.cy.garbagecleanup.bean.AppInfoBean;
import com.cy.garbagecleanup.bean.FileDataBean;
import com.cy.garbagecleanup.callback.MyActivityLife;
import com.cy.garbagecleanup.control.AnimationHelper;
import com.cy.garbagecleanup.control.PhoneControl;
import com.cy.garbagecleanup.fragment.ApkManagerFragment;
import com.cy.garbagecleanup.service.FileSearchService;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** 
 * @ClassName: GroupListSearchActivity 
 * @Description: 这个类是用来获取ListView当中的数据
 */
public class GroupListSearchActivity implements MyActivityLife {

	private Activity mActivity;
	private PhoneControl phoneControl;
	/**
	 * Filled by the memory thread with one entry per package of a running process, skipping this
	 * app, com.sec.android.app.launcher and entries already contained.
	 */
	private List<AppInfoBean> ncbeans = new ArrayList<AppInfoBean>();
	private List<AppInfoBean> hcbeans = new ArrayList<AppInfoBean>();
	private List<AppInfoBean> apkbeans = new ArrayList<AppInfoBean>();
	// 内存进度条标志图标
	private ImageView ncProcess;
	private ImageView hcImageView;
	private ImageView apkImageView;
	private Handler mHandler;
	/**
	 * Only stores references; nothing is scanned until MyOnCreate runs.
	 */
	public GroupListSearchActivity(Activity mActivity,Handler mHandler) {
		this.mActivity = mActivity;
		this.mHandler = mHandler;
	}

	@Override
	public void MyOnCreate() {

		// Must be set before any scan thread runs, because all three threads read phoneControl.
		phoneControl = PhoneControl.getInstance(mActivity);
		initView();
		getProcessInfo();
	}

	private void initView() {

		ncProcess = (ImageView) mActivity
				.findViewById(R.id.clear_neicun_progress_img);
		hcImageView = (ImageView) mActivity
				.findViewById(R.id.clear_huancun_progress_img);
		apkImageView = (ImageView) mActivity
				.findViewById(R.id.clear_apk_progress_img);
	}
	
	/**
	 * 内存
	 */
	private Thread ncThread;
	/**
	 * Running memory total; the shown code only adds to it, and each new value is sent as message
	 * 2.
	 */
	private double headerSize;
	private void getProcessInfo() {

		// All three spinners start here, though only the memory scan begins in this method.
		ncProcess.setImageResource(R.drawable.scan_icon_loading);
		ncProcess.startAnimation(AnimationHelper.getRotateAnim(mActivity));
		hcImageView.setImageResource(R.drawable.scan_icon_loading);
		hcImageView.startAnimation(AnimationHelper.getRotateAnim(mActivity));
		apkImageView.setImageResource(R.drawable.scan_icon_loading);
		apkImageView.startAnimation(AnimationHelper.getRotateAnim(mActivity));
		ncThread = new Thread(new Runnable() {
			

			@Override
			public void run() {
			
				List<ActivityManager.RunningAppProcessInfo> appProcessInfos = phoneControl
						.getRunningAppProcessInfos();
				String myPkgName = mActivity.getPackageName();
				// Outer loop walks processes and inner loop walks each package they host, so a
				// process with two packages is handled twice.
				for (int k = 0; k < appProcessInfos.size(); k++) {

					ActivityManager.RunningAppProcessInfo appProcessInfo = appProcessInfos
							.get(k);
					String[] pkglist = appProcessInfo.pkgList;
					for (int i = 0; i < pkglist.length; i++) {
						ApplicationInfo ainfo = phoneControl
								.getApplicationInfo(pkglist[i]);
						AppInfoBean appInfoBean = phoneControl
								.getApplicationInfo2Bean(ainfo, appProcessInfo,
										true);
						// Message 1 is sent for every package, including ones skipped below, so
						// the shown name advances through all of them.
						Message message = new Message();
						message.what = 1;
						message.obj = ainfo.loadLabel(phoneControl.getPM());
						mHandler.sendMessage(message);
						// 右上角显示文件大小
						Message headerMessage = new Message();
						headerMessage.what = 2;
						String appPkgName = appInfoBean.getPackageName();
						if (!appPkgName.equals(myPkgName)
								&& !ncbeans.contains(appInfoBean)
								&& !appPkgName
										.equals("com.sec.android.app.launcher")) {
							ncbeans.add(appInfoBean);
							Debug.MemoryInfo[] minfo = phoneControl.getMemoryInfos(appProcessInfo.pid);
							// The total grows only when at least one Debug.MemoryInfo comes back
							// for the process pid.
							if( minfo.length >= 1 ){
								// When the adapter's inTime flag is set, sizes come from
								// inTimeNcData entries with the same package name, each match
								// adding and sending; with no match nothing is added. Otherwise
								// the bean's own size is used.
								if(MyExpandableListAdapter.inTime){
									List<AppInfoBean> intimeBean = MyExpandableListAdapter.inTimeNcData ;
									for( int j = 0 ; j < intimeBean.size() ; j++ ){
										if( intimeBean.get(j).getPackageName().equals(appPkgName)){
											headerSize += intimeBean.get(j).getSize();
											headerMessage.obj = headerSize;
											mHandler.sendMessage(headerMessage);
										}
									}
								}else{
									headerSize += appInfoBean.getSize();
									headerMessage.obj = headerSize;
									mHandler.sendMessage(headerMessage);
								}
							}

						}
					}

				}
				// Sent once after every process, ending the memory scan.
				mHandler.sendEmptyMessage(3);
			}
		});
		if( ncThread.isAlive() ){
			ncThread.destroy();
		}
		ncThread.start();
	}
	
	/**
	 * @param type 1 获取内存中显示的数据（非系统进程的内存合并为一项），其它值返回全部进程
	 */
	public List<AppInfoBean> getNcbeans(int type) {

		// Entries flagged system are kept one by one and all others are summed into one synthetic,
		// checked row. Example: A (system, 10), B (30), C (20) gives [A, synthetic row of size
		// 50]. Any other type returns the live list itself.
		if( type == 1 ){
			long systemsize = 0 ;
			List<AppInfoBean> temp = new ArrayList<AppInfoBean>();
			for( AppInfoBean item : ncbeans ){
				if( item.getIsSystem() ){
					temp.add(item);
				}else{
					 systemsize += item.getSize() ;
				}
			}
			AppInfoBean model = new AppInfoBean();
			model.setAppName("系统进程内存");
			model.setIcon(mActivity.getResources().getDrawable(R.drawable.icon_progress));
			model.setCb(true);
			model.setJy(true);
			model.setPackageName("com.cy.myself");
			model.setSize(systemsize);
			model.setIsSystem(true);
			temp.add(model);
			return temp ;
		}else{
			
			return ncbeans;
		}
	}

	public List<AppInfoBean> getHcbeans() {
		return hcbeans;
	}

	public List<AppInfoBean> getApkbeans() {
		return apkbeans;
	}

	/**
	 * 缓存
	 */
	private Thread hcThread = new Thread(new Runnable() {
		@Override
		public void run() {

			AppInfoBean bean = new AppInfoBean();
			bean.setAppName(mActivity.getResources().getString(
					R.string.system_rubish));
			bean.setCb(true);
			bean.setJy(true);
			Random rng = new Random();
			int hcsize = rng.nextInt(1000);
			bean.setSize(hcsize);
			bean.setIsSystem(true);
			bean.setIcon(mActivity.getResources().getDrawable(R.drawable.datu));
			hcbeans.add(bean);
			mHandler.sendEmptyMessage(4);
			if ( !apkThread.isAlive() ) {
				apkThread.start();
			}
		}
	});

	public Thread getHcThread() {
		return hcThread;
	}

	private Thread apkThread = new Thread(new Runnable() {
		@Override
		public void run() {

			// Found files are grouped by ApkManagerFragment.getItemData into lists of ApkBean, and
			// every bean in every group becomes one entry in apkbeans.
			List<FileDataBean> filedata = FileSearchService.getApkData();
			List<List<ApkBean>> apkdata = ApkManagerFragment.getItemData(
					filedata, mActivity);
			List<ApplicationInfo> ainfo = phoneControl.getInstanedApp();
			for (int i = 0; i < apkdata.size(); i++) {
				for (int j = 0; j < apkdata.get(i).size(); j++) {
					ApkBean apkBean = apkdata.get(i).get(j);
					AppInfoBean appInfoBean = new AppInfoBean();
					appInfoBean.setFiles(apkBean.getFiles());
					appInfoBean.setAppName(apkBean.getAppName());
					appInfoBean.setIcon(apkBean.getIcon());
					// The size is parsed from its string form as an int, so it must fit int range
					// or NumberFormatException ends the thread.
					appInfoBean.setSize(Integer.valueOf(apkBean.getAppSize()+""));
					boolean jyboolean = false;
					// An APK counts as installed when any installed app's label equals its name;
					// both cb and jy then become true, otherwise false.
					for (int k = 0; k < ainfo.size(); k++) {
						if (ainfo.get(k).loadLabel(phoneControl.getPM())
								.equals(apkBean.getAppName())) {
							jyboolean = true;
						}
					}
					appInfoBean.setCb(jyboolean);
					appInfoBean.setJy(jyboolean);
					appInfoBean.setIsSystem(true);
					apkbeans.add(appInfoBean);

					Message message = new Message();
					message.what = 1;
					message.obj = apkBean.getAppName();
					mHandler.sendMessage(message);
				}
			}
			// Sent once after every APK entry, ending the scan chain.
			mHandler.sendEmptyMessage(5);
		}
	});

	public Thread getApkThread() {
		return apkThread;
	}

	/**
	 * The remaining lifecycle callbacks do nothing.
	 */
	@Override
	public void MyActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void MyOnResume() {
	}

	@Override
	public void MyonPasue() {
	}

}
