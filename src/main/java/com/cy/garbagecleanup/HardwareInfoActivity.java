/*
 * Collects device hardware and system details and shows them as rows in a ListView on this screen.
 * onCreate removes the title bar, sets the layout, makes the top bar's left button close the
 * activity, then calls initView. initView first has SettingView fill a HardinfoBean with the CPU
 * label and frequency, total memory, screen resolution and storage sizes. getData then merges that
 * bean with further live queries into an ordered list of row maps for HardinfoAdapter. The adapter
 * created there is the one that onDestroy tells to stop refreshing.
 */
package com.cy.garbagecleanup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ListView;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.adapter.HardinfoAdapter;
import com.cy.garbagecleanup.control.CPUControl;
import com.cy.garbagecleanup.logic.HardinfoBean;
import com.cy.garbagecleanup.logic.HardwareInfo;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HardwareInfoActivity extends RootActivity{
	/**
	 * Bound in initTopBar, which needs the layout already set by setContentView.
	 */
	private TopBar topBar;
	/**
	 * Created in initView during onCreate; onDestroy calls it without a null check, so it must
	 * exist by then.
	 */
	private HardinfoAdapter hardinfoAdapter;

	/**
	 * 获取CPU、内存、屏幕和存储的数据
	 */
	public HardinfoBean SettingView(Context con) {
		HardinfoBean hardinfoBean = new HardinfoBean();

		// Only core counts 1, 2, 3, 4, 6 and 8 have their own label; 5, 7 and any count above 8
		// fall to the core_0 label. A count of 0 or less leaves str empty, so cpu_pl then starts
		// with a space.
		int number_core = HardwareInfo.getNumCores();
		String str = "";
		if (number_core > 0) {

			switch (number_core) {
			case 1:
				str = getResources().getString(R.string.hardwareinfo_cpu_core_1);
				break;
			case 2:
				str = getResources().getString(R.string.hardwareinfo_cpu_core_2);
				break;
			case 3:
				str = getResources().getString(R.string.hardwareinfo_cpu_core_3);
				break;
			case 4:
				str = getResources().getString(R.string.hardwareinfo_cpu_core_4);
				break;
			case 6:
				str = getResources().getString(R.string.hardwareinfo_cpu_core_6);
				break;
			case 8:
				str = getResources().getString(R.string.hardwareinfo_cpu_core_8);
				break;
			default:
				str = getResources().getString(R.string.hardwareinfo_cpu_core_0);
				break;
			}
		}
		// Every 'B' in the frequency text becomes 'H' and "z" is appended, so a value like "1.5GB"
		// is shown as "1.5GHz".
		hardinfoBean.setCpu_pl(str + " " + HardwareInfo.getMaxCpuFreq(con).replace('B', 'H') + "z");
		hardinfoBean.setZnc(HardwareInfo.getTotalMemory(con));
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Height comes first, so a portrait 1080-wide screen reads "1920*1080".
		hardinfoBean.setZpcc(dm.heightPixels + "*" + dm.widthPixels);
		int[] sdInfoData = HardwareInfo.getSDCardData(con);
		int firstMemory = 0;
		int secondMemory = 0;
		// Only indexes 0 and 1 are read, and non-positive entries count as 0. A null or empty
		// array leaves cc_nb and cc_wb unset on the bean.
		if (sdInfoData != null && sdInfoData.length > 0) {
			for (int i = 0; i < sdInfoData.length; i++) {
				if (sdInfoData[i] > 0) {
					if (i == 0) {
						firstMemory = sdInfoData[i];
					} else if (i == 1) {
						secondMemory = sdInfoData[i];
					}
				}
			}
			// Puts the smaller value in firstMemory. {64, 16} becomes first 16 and second 64. With
			// {0, 32} the 0 stays first, so a single positive size always ends up as the second.
			if (firstMemory > secondMemory) {
				int temM = firstMemory;
				firstMemory = secondMemory;
				secondMemory = temM;
			}
			// When fewer than two sizes are positive, internal storage falls back to getMoblieData
			// instead of an array value.
			if (firstMemory == 0) {
				hardinfoBean.setCc_nb(HardwareInfo.getMoblieData(con));
			} else {
				hardinfoBean.setCc_nb(St.getRAMSize(firstMemory));
			}
			if (secondMemory != 0) {
				hardinfoBean.setCc_wb(St.getRAMSize(secondMemory));
			}

		}
		return hardinfoBean;
	}

	private void initTopBar() {
		topBar = (TopBar) findViewById(R.id.topBar);
		// Only the left button acts; rightBtnClick is empty.
		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {

			}

			@Override
			public void leftBtnClick() {
				HardwareInfoActivity.this.finish();
			}

		});
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // requestWindowFeature must run before setContentView, or Android throws once content has
	    // been added.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_hardware_info);
	    // initTopBar and initView both use findViewById, so they must follow setContentView.
	    initTopBar();
		initView();
    }
	private void initView(){

		// The bean is built first because getData reads its CPU frequency, total memory and
		// resolution fields.
		HardinfoBean bean = SettingView(HardwareInfoActivity.this);
		List<Map<String, Object>> mdata = getData(bean);
		ListView listView = (ListView)findViewById(R.id.hardinfo_listview);
		hardinfoAdapter = new HardinfoAdapter(getApplicationContext(), mdata);
		listView.setAdapter(hardinfoAdapter);

	}

	@Override
	protected void onDestroy() {
		hardinfoAdapter.stopRefresh();
		super.onDestroy();
	}
	/**
	 * List order is display order. Header rows hold only "name" and type 1. Plain rows hold
	 * "name", the value under the key "vaules" as spelled, and type 2. The CPU row (type 3), the
	 * memory row (type 4) and the rear-camera row (type 5) use their own keys.
	 */
	private List<Map<String, Object>> getData(HardinfoBean bean) {

	    List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();

	    Map<String, Object> bar_jiben_map = new HashMap<String, Object>();
	    bar_jiben_map.put("name", getReString(R.string.hardinfo_bar_jiben));
	    bar_jiben_map.put("type", 1);
	    mylist.add(bar_jiben_map);

	    Map<String, Object> item_jx_map = new HashMap<String, Object>();
	    item_jx_map.put("name", getReString(R.string.hardinfo_item_phone_type));
	    item_jx_map.put("vaules", HardwareInfo.getModelName());
	    item_jx_map.put("type", 2);
	    mylist.add(item_jx_map);

	    Map<String, Object> item_xtbb_map = new HashMap<String, Object>();
	    item_xtbb_map.put("name", getReString(R.string.hardinfo_item_xtbb));
	    item_xtbb_map.put("vaules", Build.VERSION.RELEASE);
	    item_xtbb_map.put("type", 2);
	    mylist.add(item_xtbb_map);

	    // 存储空间

	    Map<String, Object> bar_cp_map = new HashMap<String, Object>();
	    bar_cp_map.put("name", getReString(R.string.hardinfo_bar_cpxx));
	    bar_cp_map.put("type", 1);
	    mylist.add(bar_cp_map);

	    String wb_str = St.getSDSizeString();
	    Map<String, Object> item_wbcc_map = new HashMap<String, Object>();
	    item_wbcc_map.put("name", getReString(R.string.hardinfo_item_wbcc));
	    item_wbcc_map.put("vaules", wb_str);
	    item_wbcc_map.put("type", 2);
	    mylist.add(item_wbcc_map);

	    String nb_str = St.getPhoneSizeString();
	    Map<String, Object> item_nbcc_map = new HashMap<String, Object>();
	    item_nbcc_map.put("name", getReString(R.string.hardinfo_item_nbcc));
	    item_nbcc_map.put("vaules", nb_str);
	    item_nbcc_map.put("type", 2);
	    mylist.add(item_nbcc_map);

	    long kx_len = 0;
	    String kx_str = "";
	    long[] kx_arr = St.getSDFreeSize();

	    // Each free-size entry is integer-divided by 1024 and labelled GB, and results of 0 are
	    // skipped. {3072, 20480} gives "3GB+20GB", and 1536 truncates to "1GB". If every entry is
	    // under 1024 the value stays "".
	    for (int i = 0; i < kx_arr.length; i++) {
		    kx_len = kx_arr[i];
		    kx_len = kx_len / 1024;
		    if (kx_len != 0) {
			    if (kx_str.endsWith("B")) {
				    kx_str = kx_str + "+" + kx_len + "GB";
			    } else {
				    kx_str = kx_str + kx_len + "GB";
			    }
		    }
	    }

	    Map<String, Object> item_kyrl_map = new HashMap<String, Object>();
	    item_kyrl_map.put("name", getReString(R.string.hardinfo_item_kykj));
	    item_kyrl_map.put("vaules", kx_str);
	    item_kyrl_map.put("type", 2);
	    mylist.add(item_kyrl_map);

	    // 网络信息

	    Map<String, Object> bar_wl_map = new HashMap<String, Object>();
	    bar_wl_map.put("name", getReString(R.string.hardinfo_bar_wlxx));
	    bar_wl_map.put("type", 1);
	    mylist.add(bar_wl_map);

	    Map<String, Object> item_mac_map = new HashMap<String, Object>();
	    item_mac_map.put("name", getReString(R.string.hardinfo_item_mac));
	    item_mac_map.put("vaules", HardwareInfo.getMac(this));
	    item_mac_map.put("type", 2);
	    mylist.add(item_mac_map);

	    Map<String, Object> item_ip_map = new HashMap<String, Object>();
	    item_ip_map.put("name", getReString(R.string.hardinfo_item_ip));
	    item_ip_map.put("type", 2);
	    // The value from getIp becomes an Integer, and Formatter.formatIpAddress renders it as a
	    // dotted IPv4 string.
	    item_ip_map.put("vaules", Formatter.formatIpAddress(Integer.valueOf(HardwareInfo.getIp(this))));

	    mylist.add(item_ip_map);

	    // CPU
	    Map<String, Object> bar_cpu_map = new HashMap<String, Object>();
	    bar_cpu_map.put("name", getReString(R.string.hardinfo_bar_cpu));
	    bar_cpu_map.put("type", 1);
	    mylist.add(bar_cpu_map);
	    String cpu_zy = getReString(R.string.hardinfo_item_cpu_zy);
	    String.format(cpu_zy, HardwareInfo.getUsage());

	    // Usage is truncated toward zero for the progress value; 42.9 becomes 42.
	    int cpu_zy_seek = (int) HardwareInfo.getUsage();

	    String cpu_kx = getReString(R.string.hardinfo_item_cpu_kx);
	    String.format(cpu_kx, (100 - HardwareInfo.getCpuUse()));

	    Map<String, Object> item_cpu_map = new HashMap<String, Object>();
	    item_cpu_map.put("cpuzy", getString(R.string.hardinfo_item_cpu_zy) + cpu_zy + getString(R.string.percent_sign));
	    item_cpu_map.put("cpukx", getString(R.string.hardinfo_item_cpu_kx) + cpu_kx + getString(R.string.percent_sign));
	    // The CPU row stores "seek" as a String, while the memory row stores it as an int, so the
	    // adapter must read each accordingly.
	    item_cpu_map.put("seek", cpu_zy_seek + "");
	    item_cpu_map.put("type", 3);
	    mylist.add(item_cpu_map);

	    // 内存
	    float znc_mb = St.toInteger(bean.getZnc());

	    // 空闲内存
	    float kxnc_mb = St.removeDv(HardwareInfo.getFreeMemory(this));

	    // 已用内存
	    float yync_bfb = (znc_mb - kxnc_mb);

	    // 空闲内存百分比。
	    float kxnc_bfb = (kxnc_mb / znc_mb) * 100;

	    // 使用内存百分比。
	    yync_bfb = 100 - kxnc_bfb;

	    // Free percent is free/total*100 and used percent is 100 minus that. Total 2048 MB with
	    // 512 MB free gives 25% free and 75% used. A total of 0 gives Infinity or NaN, which the
	    // int casts turn into Integer.MAX_VALUE or 0.
	    Map<String, Object> item_nc_map = new HashMap<String, Object>();
	    item_nc_map.put("yync", getString(R.string.hardinfo_item_yync) + " " + (int) yync_bfb + getString(R.string.percent_sign));
	    item_nc_map.put("kxnc", getString(R.string.hardinfo_item_kync) + " " + (int) kxnc_bfb + getString(R.string.percent_sign));
	    item_nc_map.put("seek", (int) yync_bfb);

	    // The ".00" pattern keeps two decimals and drops a leading zero: 2048 MB shows "2.00GB",
	    // while 512 MB shows ".50GB".
	    DecimalFormat df = new DecimalFormat(".00");
	    znc_mb = znc_mb / 1024;
	    item_nc_map.put("znc", getString(R.string.hardinfo_item_znc) + df.format(znc_mb) + "GB");
	    item_nc_map.put("type", 4);
	    mylist.add(item_nc_map);

	    // 硬件传感器
	    Map<String, Object> bar_yj_map = new HashMap<String, Object>();
	    bar_yj_map.put("name", getReString(R.string.hardinfo_bar_yjtx));
	    bar_yj_map.put("type", 1);
	    mylist.add(bar_yj_map);

	    Map<String, Object> item_cpu_type_map = new HashMap<String, Object>();
	    item_cpu_type_map.put("name", getReString(R.string.hardinfo_item_cputype));
	    item_cpu_type_map.put("vaules", CPUControl.getCpuHardware());
	    item_cpu_type_map.put("type", 2);
	    mylist.add(item_cpu_type_map);

	    Map<String, Object> item_cpu_zp_map = new HashMap<String, Object>();
	    item_cpu_zp_map.put("name", getReString(R.string.hardinfo_item_cpu_zp));
	    item_cpu_zp_map.put("vaules", bean.getCpu_pl());
	    item_cpu_zp_map.put("type", 2);
	    mylist.add(item_cpu_zp_map);

	    Map<String, Object> item_screen_size_map = new HashMap<String, Object>();
	    item_screen_size_map.put("name", getReString(R.string.hardinfo_item_screen_size));
	    item_screen_size_map.put("vaules", HardwareInfo.getScreenSize(getWindowManager()) + getString(R.string.hardinfo_inch));
	    item_screen_size_map.put("type", 2);
	    mylist.add(item_screen_size_map);

	    Map<String, Object> item_fbl_map = new HashMap<String, Object>();
	    item_fbl_map.put("name", getReString(R.string.hardinfo_item_fbl));
	    item_fbl_map.put("vaules", bean.getZpcc());
	    item_fbl_map.put("type", 2);
	    mylist.add(item_fbl_map);

	    String zcz_z;
	    // Support is decided by whether a default orientation sensor exists. zcz_z is reused for
	    // the later fxgyq row, so both rows always show the same answer.
	    SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	    Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	    if (magneticField != null) {
		    zcz_z = getReString(R.string.hardinfo_values_zc);
	    } else {
		    zcz_z = getReString(R.string.hardinfo_values_bzc);

	    }

	    Map<String, Object> item_znz_map = new HashMap<String, Object>();
	    item_znz_map.put("name", getReString(R.string.hardinfo_item_znz));
	    item_znz_map.put("vaules", zcz_z);
	    item_znz_map.put("type", 2);
	    mylist.add(item_znz_map);

	    DisplayMetrics metrics = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    Map<String, Object> item_xsmd_map = new HashMap<String, Object>();
	    item_xsmd_map.put("name", getReString(R.string.hardinfo_item_xsmd));
	    // densityDpi is the display's density value, shown with a "PPI" suffix, e.g. "480PPI".
	    item_xsmd_map.put("vaules", metrics.densityDpi + "PPI");
	    item_xsmd_map.put("type", 2);
	    mylist.add(item_xsmd_map);

	    String Sxt_hz;
	    boolean sxt_b_hz = isSupportHz_sxt();
	    if (sxt_b_hz) {
		    Sxt_hz = getString(R.string.hardinfo_values_zc);
	    } else {
		    Sxt_hz = getString(R.string.hardinfo_values_bzc);

	    }

	    Map<String, Object> item_hzsxt_map = new HashMap<String, Object>();
	    item_hzsxt_map.put("name", getReString(R.string.hardinfo_item_hzsxt));
	    item_hzsxt_map.put("vaules", Sxt_hz);
	    // Marked type 5, unlike the other name/value rows, so the adapter can treat this row
	    // separately.
	    item_hzsxt_map.put("type", 5);
	    mylist.add(item_hzsxt_map);

	    String Sxt_qz;
	    boolean sxt_b_qz = isSupportQz_sxt();
	    if (sxt_b_qz) {
		    Sxt_qz = getString(R.string.hardinfo_values_zc);
	    } else {
		    Sxt_qz = getString(R.string.hardinfo_values_bzc);
	    }

	    Map<String, Object> item_qzsxt_map = new HashMap<String, Object>();
	    item_qzsxt_map.put("name", getReString(R.string.hardinfo_item_qzsxt));
	    item_qzsxt_map.put("vaules", Sxt_qz);
	    item_qzsxt_map.put("type", 2);
	    mylist.add(item_qzsxt_map);

	    Map<String, Object> item_fxcgq_map = new HashMap<String, Object>();
	    item_fxcgq_map.put("name", getReString(R.string.hardinfo_item_fxgyq));
	    item_fxcgq_map.put("vaules", zcz_z);
	    item_fxcgq_map.put("type", 2);
	    mylist.add(item_fxcgq_map);

	    return mylist;
    }

	/**
	 * Looks up a string resource by id through getResources(), the same lookup getString(id)
	 * performs.
	 */
	private String getReString(int id) {
	    return getResources().getString(id);
    }

	/**
	 * Returns false on devices St.IsLowVersion reports as low, without querying the camera API.
	 * Otherwise it scans every camera, reusing one CameraInfo for all calls, and reports whether
	 * any is front-facing. The loop does not stop at the first match.
	 */
	@SuppressLint("NewApi")
    private boolean isSupportQz_sxt() {
	    if (St.IsLowVersion()) {
	        return false;
        }
		boolean isSupportCamera = false;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				isSupportCamera = true;
			}
		}
		return isSupportCamera;
	}
	
    /**
     * Same scan as isSupportQz_sxt, but matching back-facing cameras; also false whenever
     * St.IsLowVersion is true.
     */
    @SuppressLint("NewApi")
	private boolean isSupportHz_sxt() {
	    if (St.IsLowVersion()) {
	        return false;
        }
    	boolean isSupportCamera = false;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				isSupportCamera = true;
			}
		}
		return isSupportCamera;
	}
}
