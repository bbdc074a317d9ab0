/*
 * Shows APK files found on storage in a two-group expandable list, split by whether an installed
 * app has the same package name, and deletes the checked ones. File data arrives either from
 * FileSearchService.getApkData on a worker thread or from a broadcast received between MyOnResume
 * and MyonPasue. Whichever source first delivers non-null data sets dataReady and calls
 * initAdaper. initAdaper builds the groups and the adapter off the calling thread, then sends
 * message 1 so mHandler attaches the adapter and refreshes the clear button. MyOnCreate must run
 * before any data can arrive, since it creates mHandler and looks up the views the handler uses.
 */
package com.cy.garbagecleanup.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.CleanUpCompleteActivity;
import com.cy.garbagecleanup.adapter.ApkListAdapter;
import com.cy.garbagecleanup.bean.ApkBean;
import com.cy.garbagecleanup.bean.FileDataBean;
import com.cy.garbagecleanup.callback.ExpandableListCallBack;
import com.cy.garbagecleanup.callback.MyActivityLife;
import com.cy.garbagecleanup.callback.MyFragmentCallBack;
import com.cy.garbagecleanup.service.FileSearchService;

import java.util.ArrayList;
import java.util.List;

public class ApkManagerFragment implements ExpandableListCallBack,
		MyActivityLife, View.OnClickListener {

	/**
	 * Two group headers: index 0 for APKs of installed apps and index 1 for the rest, each
	 * carrying the summed size of its checked children.
	 */
	private List<ApkBean> groupdata;
	/**
	 * Children per group, in the same order as groupdata; filled by getItemData inside
	 * getGroupData.
	 */
	private List<List<ApkBean>> itemdata;
	public static long choseSize;

	private ExpandableListView listView;
	private ApkListAdapter adapter;

	private List<FileDataBean> FileData;

	private Activity mActivity;
	private MyFragmentCallBack callBack;

	private Handler mHandler;

	private LinearLayout process;

	private Button clearButton;

	/**
	 * Set only inside the synchronized initAdaper, so the adapter is built once even if both the
	 * thread and the broadcast supply data.
	 */
	private boolean adapterReady;
	/**
	 * Set by whichever of getFiledataThread or apkdataReceiver first sees non-null data; later
	 * deliveries still replace FileData but start no second build.
	 */
	private boolean dataReady;

	public ApkManagerFragment(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 展示列表
	 */
	public void showList() {
		listView.setVisibility(View.VISIBLE);
		clearButton.setVisibility(View.VISIBLE);
		// Until the data is loaded the adapter is null, so the button keeps whatever state it
		// already had.
		if (adapter != null) {
			SizeUpdata(adapter.getChoseSize());
		}
	}

	/**
	 * 关闭列表
	 */
	public void hideList() {
		listView.setVisibility(View.GONE);
		clearButton.setVisibility((View.GONE));
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void MyOnCreate() {
		listView = (ExpandableListView) mActivity.findViewById(R.id.apk_list);
		listView.setGroupIndicator(null); // 去掉分组指示图标
		clearButton = (Button) mActivity
				.findViewById(R.id.apk_manager_clear_btn);
		clearButton.setOnClickListener(this);

		// The progress indicator is hidden again when message 1 arrives; callBack must be set
		// through setCallback before MyOnCreate for it to show.
		if (callBack != null) {
			callBack.showProgress();
		}

		// Created before any data source starts, so initAdaper's worker always has a handler to
		// post to.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					listView.setAdapter(adapter); // 设置适配器
					// Both groups exist whenever message 1 is sent, because getItemData adds two
					// lists for non-null FileData and getGroupData adds two headers.
					listView.expandGroup(0); // 展开
					listView.expandGroup(1);
					if (callBack != null) {
						callBack.hideProgress();
					}

					long size = 0;

					// Example: group sizes of 3,000,000 and 0 give a total of 3,000,000, which
					// enables the button; a total of 0 leaves it unclickable.
					for (int i = 0; i < groupdata.size(); i++) {
						size += groupdata.get(i).getGroupSize();
					}

					String clearstr = mActivity.getResources().getString(
							R.string.alldelete)
							+ St.getMB(size) + "MB";
					StringBuffer sb = new StringBuffer(clearstr);
					sb = sb.insert(5, " ");
					updataClearButton(clearButton, size);
					break;
				}
			}
		};

		// If data is already held from an earlier call, only the adapter build is attempted, and
		// initAdaper's flags make that do nothing once it has run.
		if (FileData == null && !getFiledataThread.isAlive()) {
			getFiledataThread.start();
		} else {
			initAdaper();
		}

	}

	@Override
	public void MyOnResume() {
		// Registered here and removed in MyonPasue; unregistering a receiver that was never
		// registered throws, so the two calls must stay paired.
		IntentFilter filter = new IntentFilter(
				FileSearchService.FILE_APK_ACION);
		mActivity.registerReceiver(apkdataReceiver, filter);
	}

	@Override
	public void MyonPasue() {
		mActivity.unregisterReceiver(apkdataReceiver);
	}

	@Override
	public void MyActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * 设置进度条callBack
	 * 
	 * @param callBack
	 *            进度条callback
	 */
	public void setCallback(MyFragmentCallBack callBack) {
		this.callBack = callBack;
	}

	/** 从FileSearchService获取已查找到的apk数据 */
	private Thread getFiledataThread = new Thread(new Runnable() {

		@Override
		public void run() {
			FileData = FileSearchService.getApkData();
			// getApkData may return null while the search is still running; in that case the
			// broadcast supplies the data later.
			if (FileData != null && !dataReady) {
				dataReady = true;
				initAdaper();
			}
		}
	});

	/** 广播获取apk数据 */
	private BroadcastReceiver apkdataReceiver = new BroadcastReceiver() {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each delivery replaces FileData, but only the first non-null list triggers
			// initAdaper.
			FileData = (List<FileDataBean>) intent
					.getSerializableExtra("apkdata");

			if (FileData != null && !dataReady) {
				dataReady = true;
				initAdaper();
			}
		}

	};

	/** 初始化适配器 */
	private synchronized void initAdaper() {
		if (dataReady && !adapterReady) {
			adapterReady = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					groupdata = getGroupData();
					adapter = new ApkListAdapter(mActivity, itemdata,
							groupdata, ApkManagerFragment.this);
					mHandler.sendEmptyMessage(1);
				}
			}).start();
		}

	}

	/**
	 * 获取组
	 * 
	 * @return ApkBean List
	 */
	public List<ApkBean> getGroupData() {
		// Called only after dataReady is set, so FileData is non-null and itemdata holds both
		// child lists indexed below.
		itemdata = getItemData(FileData, mActivity);
		List<ApkBean> groupdata = new ArrayList<ApkBean>();
		ApkBean Group1 = new ApkBean();
		Group1.setIcon(mActivity.getResources().getDrawable(
				R.drawable.app_manage_icon_red));
		Group1.setGroupName(mActivity.getResources()
				.getString(R.string.azed));

		int size = 0;
		// Only checked children count; installed APKs start checked, so this group's size is at
		// first their total file size.
		for (int i = 0; i < itemdata.get(0).size(); i++) {
			if (itemdata.get(0).get(i).isCb())
				size += itemdata.get(0).get(i).getAppSize();
		}

		Group1.setGroupSize(size);
		Group1.setCb(true);
		groupdata.add(Group1);
		ApkBean Group2 = new ApkBean();
		Group2.setIcon(mActivity.getResources().getDrawable(
				R.drawable.app_manage_icon_bule));
		Group2.setGroupName(mActivity.getResources()
				.getString(R.string.az));
		size = 0;
		for (int i = 0; i < itemdata.get(1).size(); i++) {
			if (itemdata.get(1).get(i).isCb())
				size += itemdata.get(1).get(i).getAppSize();
		}
		// Uninstalled APKs start unchecked in getItemData, so this size is 0 until the user checks
		// some.
		Group2.setGroupSize(size);
		Group2.setCb(false);
		groupdata.add(Group2);

		return groupdata;
	}

	/**
	 * 获取子列表
	 * 
	 * @param FileData
	 *            已经存在的数据
	 * @param context
	 *            上下文
	 * @return 包含子列表的List<List<ApkBean>>
	 */
	public static List<List<ApkBean>> getItemData(List<FileDataBean> FileData,
			Context context) {
		List<List<ApkBean>> itemdata = new ArrayList<List<ApkBean>>();
		// For null FileData the result is an empty outer list with neither group.
		if (FileData != null) {
			List<ApkBean> installApk = new ArrayList<ApkBean>();
			List<ApkBean> unInstallApk = new ArrayList<ApkBean>();
			PackageManager pm = context.getPackageManager();
			boolean hased;
			for (int i = 0; i < FileData.size(); i++) {
				// getPackageArchiveInfo parses the file; a null result means it could not be read
				// as a package, and the file is skipped.
				PackageInfo pinfo = pm.getPackageArchiveInfo(FileData.get(i)
						.getFile().getAbsolutePath(),
						PackageManager.GET_ACTIVITIES);
				if (pinfo != null) {
					ApplicationInfo ainfo = pinfo.applicationInfo;
					// Setting both source paths lets getApplicationLabel and getApplicationIcon
					// read the label and icon out of the archive file itself.
					ainfo.sourceDir = FileData.get(i).getFile()
							.getAbsolutePath();
					ainfo.publicSourceDir = FileData.get(i).getFile()
							.getAbsolutePath();
					hased = false;
					// An APK whose label matches an existing entry in either group is added to
					// that entry as an extra file; the entry keeps the size and version of the
					// first file found.
					for (int k = 0; k < installApk.size(); k++) {
						if (installApk.get(k).getAppName()
								.equals(pm.getApplicationLabel(ainfo))) {
							installApk.get(k).addFile(FileData.get(i).getFile());
							hased = true;
						}
					}
					if (!hased) {
						for (int k = 0; k < unInstallApk.size(); k++) {
							if (unInstallApk.get(k).getAppName()
									.equals(pm.getApplicationLabel(ainfo))) {
								unInstallApk.get(k).addFile(
										FileData.get(i).getFile());
								hased = true;
							}
						}
					}

					if (!hased) {
						ApkBean apkBean = new ApkBean();
						apkBean.setAppName(pm.getApplicationLabel(ainfo) + "");
						apkBean.setAppSize(FileData.get(i).getFile().length());
						apkBean.setAppVersion(pinfo.versionName);
						apkBean.setCb(true);
						apkBean.setIcon(pm.getApplicationIcon(ainfo));
						apkBean.addFile(FileData.get(i).getFile());

						// The APK goes into the installed group when an installed application has
						// the same package name; otherwise it is unchecked and goes into the
						// uninstalled group. An exception before either add leaves the bean in
						// neither group.
						try {
							List<ApplicationInfo> installedApp = pm
									.getInstalledApplications(0);
							for (int j = 0; j < installedApp.size(); j++) {
								if (installedApp.get(j).packageName
										.equals(ainfo.packageName)
										&& !installApk.contains(apkBean)) {
									installApk.add(apkBean);
									break;
								}
							}

							if (!unInstallApk.contains(apkBean)
									&& !installApk.contains(apkBean)) {
								apkBean.setCb(false);
								unInstallApk.add(apkBean);
							}
						} catch (Exception e) {
						}

					}
				}
			}
			// Index 0 is installed and index 1 uninstalled, the order getGroupData and the handler
			// rely on.
			itemdata.add(installApk);
			itemdata.add(unInstallApk);
		}

		return itemdata;
	}

	public void apkOnclick() {
		// Read before deleteData and passed on as the freed amount; this local shadows the static
		// choseSize field, which this code never assigns.
		long choseSize = adapter.getChoseSize();
		int apkCount = 0;
		List<List<ApkBean>> adapterItemData = adapter.getItemData();
		// Counts the checked children across both groups for the event sent through St.onEvent.
		for (int i = 0; i < adapterItemData.size(); i++) {
			for (int j = 0; j < adapterItemData.get(i).size(); j++) {
				if (adapterItemData.get(i).get(j).isCb()) {
					apkCount++;
				}
			}
		}
		St.onEvent(mActivity, "软件管理", "APK管理", "全部删除", Long.valueOf(apkCount));
		adapter.deleteData();
		Intent intent = new Intent(mActivity, CleanUpCompleteActivity.class);
		intent.putExtra("freememory", (float) choseSize);
		mActivity.startActivity(intent);
	}

	@Override
	public void SizeUpdata(long size) {
		updataClearButton(clearButton, size);
	}

	public void updataClearButton(Button clearButton, long size) {

		// A negative or zero size is shown as 0, and the button cannot be clicked.
		if (size <= 0) {
			size = 0;
			clearButton.setClickable(false);
			clearButton
					.setBackgroundResource(R.drawable.apk_clear_btn_false);
			clearButton.setShadowLayer(4, 0, 4,
					Color.parseColor("#6c6869"));
		} else {
			clearButton.setClickable(true);
			clearButton
					.setBackgroundResource(R.drawable.index_btn_clean_sel);
			clearButton.setShadowLayer(4, 0, 4, mActivity.getResources()
					.getColor(R.color.green_shadow));
		}
		// The label is the alldelete string followed by St.getMB(size) and "MB".
		clearButton.setText(mActivity.getResources().getString(
				R.string.alldelete)
				+ St.getMB(size) + "MB");
	}

	@Override
	public void onClick(View v) {
		// The clear button is the only view that registers this listener, so every click here
		// means delete.
		apkOnclick();

	}

}
