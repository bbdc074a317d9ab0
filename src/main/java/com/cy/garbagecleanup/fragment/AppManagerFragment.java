/*
 * Lists the user-installed apps returned by PhoneControl, minus this app itself, in one of four
 * orders chosen with radio buttons, and uninstalls the checked ones. loadData fills two lists on a
 * worker thread. nomalInfos is a plain copy that is re-sorted by install time, size or name.
 * userInfos is sorted by use count, with header entries inserted between the count bands.
 * cacheInfos is the list the adapter shows and is refilled in place by setCacheinfosType;
 * uninstall requests use the row index as request code, so MyActivityResult can find and drop the
 * row when the result returns.
 */
package com.cy.garbagecleanup.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.AppApkManagerActivity;
import com.cy.garbagecleanup.adapter.AppManagerAdapter;
import com.cy.garbagecleanup.bean.AppInfoBean;
import com.cy.garbagecleanup.callback.ExpandableListCallBack;
import com.cy.garbagecleanup.callback.MyActivityLife;
import com.cy.garbagecleanup.callback.MyFragmentCallBack;
import com.cy.garbagecleanup.control.FirstTimeCompare;
import com.cy.garbagecleanup.control.NameComparator;
import com.cy.garbagecleanup.control.PhoneControl;
import com.cy.garbagecleanup.control.SizeComparator;
import com.cy.garbagecleanup.control.UserCountComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppManagerFragment implements MyActivityLife, View.OnClickListener,
		ExpandableListCallBack {

	private AppApkManagerActivity mActivity;
	private RelativeLayout am_rlt;
	private Button clearButton;
	private List<AppInfoBean> cacheInfos;
	private ListView lv_list;
	private AppManagerAdapter listAdapter;
	private SizeComparator sizeComparator;
	private FirstTimeCompare firstTimeCompare;
	private NameComparator nameComparator;
	private PhoneControl phoneControl;
	private UserCountComparator userCountComparator;

	// 四种排序方式
	private RadioButton countButton;
	private RadioButton dateButton;
	private RadioButton sizeButton;
	private RadioButton nameButton;

	// 按 组 显示
	private List<AppInfoBean> nomalInfos = new ArrayList<AppInfoBean>();
	/**
	 * Entries in use-count order with "zu" header beans placed before each band; shown for order
	 * 1.
	 */
	private List<AppInfoBean> userInfos = new ArrayList<AppInfoBean>();

	private MyFragmentCallBack callBack;

	public AppManagerFragment(AppApkManagerActivity activity) {
		this.mActivity = activity;
	}

	/**
	 * 设置进度条callBack
	 * 
	 * @param callBack
	 */
	public void setCallback(MyFragmentCallBack callBack) {
		this.callBack = callBack;
	}

	public void showList() {
		am_rlt.setVisibility(View.VISIBLE);
		// listAdapter is assigned in loadData's worker, so this needs loading to have finished.
		mActivity.updataClearButton(clearButton, listAdapter.getDataSize());
		clearButton.setVisibility(View.VISIBLE);
	}

	public void hideList() {
		am_rlt.setVisibility(View.GONE);
		clearButton.setVisibility((View.GONE));

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// add Adapter
				lv_list.setAdapter(listAdapter);
				callBack.hideProgress();
				// The first view shown is the use-count order with its group headers.
				setCacheinfosType(1);
				mActivity.updataClearButton(clearButton,
						listAdapter.getDataSize());
				break;

			case 2:
				listAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	private void loadData() {
		callBack.showProgress();

		new Thread(new Runnable() {

			@Override
			public void run() {

				if (cacheInfos != null) {
					cacheInfos.clear();
				}

				cacheInfos = phoneControl.getInstanedAppNoSystemBean();
				Activity ac = mActivity;

				if (ac != null) {
					// Drops the entry whose package name equals this app's own package.
					for (int i = 0; i < cacheInfos.size(); i++) {
						if (cacheInfos.get(i).getPackageName()
								.equals(ac.getPackageName())) {
							cacheInfos.remove(i);
						}
					}
				}

				if (nomalInfos != null) {
					nomalInfos.clear();
				}
				// 简单排序并添加数据
				nomalInfos.addAll(cacheInfos);
				Collections.sort(cacheInfos, userCountComparator);
				if (userInfos != null) {
					userInfos.clear();
				}
				// A header goes before the first entry and wherever the count moves into exactly 1
				// or above 1. Example: counts 0, 0, 1, 3 for a, b, c, d give never-header, a, b,
				// unment-header, c, always-header, d.
				for (int i = 0; i < cacheInfos.size(); i++) {
					int opencount = cacheInfos.get(i).getCount();
					if ((i == 0) && opencount == 0) {
						addZu(1);
					} else if ((i == 0) && opencount == 1) {
						addZu(2);
					} else if (i >= 1 && opencount == 1
							&& cacheInfos.get(i - 1).getCount() < 1) {
						addZu(2);
					} else if ((i == 0) && opencount > 1) {
						addZu(3);
					} else if (i >= 1 && opencount > 1
							&& cacheInfos.get(i - 1).getCount() <= 1) {
						addZu(3);
					}
					userInfos.add(cacheInfos.get(i));
				}

				// Created once and bound to cacheInfos, which setCacheinfosType later clears and
				// refills in place.
				if (listAdapter == null) {
					listAdapter = new AppManagerAdapter(cacheInfos, mActivity,
							AppManagerFragment.this);
				}
				handler.sendEmptyMessage(1);

			}
		}).start();

	}

	/**
	 * The appName "zu" marks the bean as a header, and its packageName field carries the band
	 * label: type 1 never, 2 unment, 3 always.
	 */
	private void addZu(int type) {
		AppInfoBean appInfoBean = new AppInfoBean();
		appInfoBean.setAppName("zu");
		if (type == 1) {
			appInfoBean.setPackageName(mActivity.getResources().getString(
					R.string.am_never));
		} else if (type == 2) {
			appInfoBean.setPackageName(mActivity.getResources().getString(
					R.string.am_unment));
		} else if (type == 3) {
			appInfoBean.setPackageName(mActivity.getResources().getString(
					R.string.am_always));
		}

		userInfos.add(appInfoBean);
	}

	@Override
	public void MyOnCreate() {
		am_rlt = (RelativeLayout) mActivity.findViewById(R.id.am_rlt);
		clearButton = (Button) mActivity
				.findViewById(R.id.app_manager_clear_btn);
		clearButton.setOnClickListener(this);

		nameComparator = new NameComparator(mActivity);
		sizeComparator = new SizeComparator();
		firstTimeCompare = new FirstTimeCompare();
		userCountComparator = new UserCountComparator();
		// 获取所有已安装应用信息和应用的占用空间
		phoneControl = PhoneControl.getInstance(mActivity);
		// 初始化列表
		lv_list = (ListView) mActivity.findViewById(R.id.am_list);
		// Opens the system app-details screen for the package of the tapped row in cacheInfos.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();

				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:"
						+ cacheInfos.get(position).getPackageName()));
				mActivity.startActivity(intent);

			}
		});
		initSortView();

		/** 加载数据 */
		loadData();

	}

	// 初始化排序按钮点击事件
	private void initSortView() {
		countButton = (RadioButton) mActivity
				.findViewById(R.id.appapk_sort_use_count_btn);
		dateButton = (RadioButton) mActivity
				.findViewById(R.id.appapk_sort_installtime_btn);
		sizeButton = (RadioButton) mActivity
				.findViewById(R.id.appapk_sort_size_btn);
		nameButton = (RadioButton) mActivity
				.findViewById(R.id.appapk_sort_name_btn);

		countButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		sizeButton.setOnClickListener(this);
		nameButton.setOnClickListener(this);
	}

	@Override
	public void MyOnResume() {
		if (listAdapter != null) {
			// Forces the list to redraw when the screen returns, for example from the app-details
			// screen.
			listAdapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public void MyonPasue() {
	}

	@Override
	public void MyActivityResult(int position, int resultCode, Intent data) {
		// position is the request code passed in amOnclick, that is, the row index in cacheInfos
		// when the uninstall was requested.
		boolean isRemove = false;
		ApplicationInfo info;
		PackageManager packageManager = mActivity.getPackageManager(); // 获取packagemanager

		if (cacheInfos != null) {
			String packageName = cacheInfos.get(position).getPackageName();
			try {
				// The row is removed if its package no longer exists or if St.IsSystemApp returns
				// false for it; a row St.IsSystemApp accepts stays listed.
				info = packageManager.getPackageInfo(packageName, 0).applicationInfo;
				if (!St.IsSystemApp(info)) {// 不是系统应用
					isRemove = true;
				} else {// 系统应用
					isRemove = false;
				}
			} catch (PackageManager.NameNotFoundException e) {
				// 不存在该包名的应用
				isRemove = true;
			}
			if (isRemove) {
				AppInfoBean appInfoBean = cacheInfos.get(position);
				// Removed by object from all three lists, so the entry leaves every sort order.
				cacheInfos.remove(appInfoBean);
				nomalInfos.remove(appInfoBean);
				userInfos.remove(appInfoBean);

				mActivity.updataClearButton(clearButton,
						listAdapter.getDataSize());
				listAdapter.notifyDataSetChanged();
				// After a removal, two headers can end up next to each other; removeNullZu deletes
				// the first of each such pair.
				removeNullZu();
				lv_list.setSelection(position);
			}
		}

	}

	private void removeNullZu() {
		for (int i = 0; i < cacheInfos.size(); i++) {
			// Example: rows [never-header, always-header, d] lose the never-header, leaving
			// [always-header, d].
			if (i < cacheInfos.size() - 1 && cacheInfos.get(i).getAppName().equals("zu")
					&& cacheInfos.get(i + 1).getAppName().equals("zu")) {
				cacheInfos.remove(i);
				userInfos.remove(i);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_manager_clear_btn:
			amOnclick();
			break;
		case R.id.appapk_sort_use_count_btn:
			setCacheinfosType(1);
			break;
		case R.id.appapk_sort_installtime_btn:
			setCacheinfosType(2);
			break;
		case R.id.appapk_sort_size_btn:
			setCacheinfosType(3);
			break;
		case R.id.appapk_sort_name_btn:
			setCacheinfosType(4);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置过滤方式
	 * 
	 * @param type
	 *            要设置的过滤方式 1为按使用次数排序
	 */
	private void setCacheinfosType(int type) {
		// Type 1 shows userInfos with its headers; types 2, 3 and 4 sort nomalInfos by install
		// time, size and name and copy it in. Clearing and refilling keeps the same list object
		// that the adapter holds.
		if (cacheInfos != null) {
			if (cacheInfos != null) {
				cacheInfos.clear();
			}

			if (type == 1) {
				cacheInfos.addAll(userInfos);

			} else if (type == 2) {
				Collections.sort(nomalInfos, firstTimeCompare);
				cacheInfos.addAll(nomalInfos);
			} else if (type == 3) {
				Collections.sort(nomalInfos, sizeComparator);
				cacheInfos.addAll(nomalInfos);
			} else if (type == 4) {

				Collections.sort(nomalInfos, nameComparator);
				cacheInfos.addAll(nomalInfos);
			}

			String remark = "";

			// Each row gets the type and a remark: the install time for type 2, a band label from
			// the use count for type 1, and an empty string for types 3 and 4, since remark starts
			// empty and is never set for them.
			for (int i = 0; i < cacheInfos.size(); i++) {
				cacheInfos.get(i).setType(type);

				if (type == 2) {
					remark = cacheInfos.get(i).getInstallTime();
				} else if (type == 1) {

					int count = cacheInfos.get(i).getCount();
					// Same bands as the headers: a count above 1 is always, exactly 1 is unment,
					// and anything else is never.
					if (count > 1) {
						remark = mActivity.getResources().getString(
								R.string.am_always);

					} else if (count == 1) {
						remark = mActivity.getResources().getString(
								R.string.am_unment);

					} else {
						remark = mActivity.getResources().getString(
								R.string.am_never);
					}
				}

				cacheInfos.get(i).setRemark(remark);

			}
			listAdapter.notifyDataSetChanged();
			// Scrolls back to the top after each reorder.
			lv_list.setSelection(0);

		}

	}

	/**
	 * 勾选Checkout的时候更新大小及显示
	 * 
	 */
	@Override
	public void SizeUpdata(long size) {
		mActivity.updataClearButton(clearButton, size);
	}

	/**
	 * 点击卸载
	 * 
	 */
	public void amOnclick() {

		// Nothing to uninstall on a null or empty list.
		if (cacheInfos == null || cacheInfos.size() == 0) {
			return;
		}

		// 逐个卸载已勾选的应用
		for (int i = 0; i < cacheInfos.size(); i++) {
			if (cacheInfos.get(i).isCb()) {
				Uri uri = Uri
						.fromParts("package", cacheInfos.get(i)
								.getPackageName(), null);
				Intent it = new Intent(Intent.ACTION_DELETE, uri);
				mActivity.startActivityForResult(it, i);
				St.sleep(100);
			}
		}

	}

}
