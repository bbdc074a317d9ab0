/*
 * Collects device details for display: telephony and network state, RAM, storage, CPU cores and
 * frequencies, CPU load and screen diagonal. Most static methods query one Android system service,
 * or read one file under /proc or /sys, and return a raw number or a display string. When reading
 * fails they fall back to -1, 0, "" or null. An instance is only a holder: outside code assigns
 * its public fields, then toString or GetHardWareInfoList turn them into text, and the list also
 * reads CPU name and frequencies live. CPU usage keeps the previous /proc/stat counters in static
 * fields, so each reading is relative to the last call.
 */
package com.cy.garbagecleanup.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.cy.common.St;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 充分的获取硬件信息
 */
public class HardwareInfo {


	/**
	 * Public fields are plain holders: nothing in this class assigns them, so they stay 0, false
	 * or null until a caller fills them.
	 */
	public int mNetWorkType;
	
	public  String mNetWorkTypeStr;
	public  String mConnectTypeName;
	public  String mCupInfo;
	/**
	 * toString prints these two with an "M" suffix, which matches the whole-megabyte results of
	 * getFreeMem and getTotalMem.
	 */
	public  long mFreeMem;
	public  long mTotalMem;
	public  boolean mIsOnLine;
	public  String mProductName;
	public  String mModelName;
	public  String mManufacturerName;
	public String mIMEI;
	
	/**
	 * String forms such as those from getTotalMemory and getFreeMemory; GetHardWareInfoList prints
	 * these rather than the long fields.
	 */
	public String mTotalMemory;
	public String mFreeMemory;
	/**
	 * Expected to hold a getMaxCpuFreq string; GetHardWareInfoList calls replace on it whenever a
	 * core count is found, so it must be set before that call.
	 */
	public String mMaxCpuFreq;//本机最大频率
	public int mPhoneType;//手机类型
	public  String mPhoneTypeStr;
	public int mSysVersion;
	public  String mNetWorkCountryIso;
	public String mNetWorkOperator;
	public String mNetWorkOperatorName;
	public String mPhoneNumber;//本机号码
	/**
	 * Set only by the two-argument constructor; SetSendMessage depends on it.
	 */
	private Handler handler;
	public String mMoblieData;
	public String mSDCardData;
	/**
	 * Keeps only the handler; the context argument is not stored.
	 */
	public HardwareInfo (Handler hand,Context mContext)
	{
		handler = hand;
	}
	/**
	 * Leaves handler null, so instances built here must not call SetSendMessage.
	 */
	public HardwareInfo ()
	{
		
	}
	
	//获取手机类型
	public static int getPhoneType(Context mContext)
	{  		
		TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return  phoneMgr.getPhoneType();
	}
	
	public static String getPhoneTypeString(Context mContext)
	{  		
		TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		// Each comparison calls getPhoneType again; any value other than CDMA, GSM or NONE falls
		// through to "SIP".
		return  phoneMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA?"CDMA": phoneMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM?"GSM":phoneMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE?"NONE":"SIP";
	}
	public static int getSysVersion()	
	{
		return Build.VERSION.SDK_INT ;
	}
	
	//获取注册到国家的网络code
	public static String getNetWorkCountryIso(Context mContext)	
	{
		TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return phoneMgr.getNetworkCountryIso();
	}
	//SIM卡运营商编码
	public static String getNetWorkOperator(Context mContext)	
	{
		TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return phoneMgr.getNetworkOperator();
	}
	
	public static String getNetWorkOperatorName(Context mContext)	
	{
		TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return phoneMgr.getNetworkOperatorName();
	}
	
	//获取网络类型
	public static int getNetworkType(Context mContext)
	{
		TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return  phoneMgr.getNetworkType();
	}
	
	public static String getNetworkTypeString(Context mContext)
	{
		TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		// Chain of equality checks on the network type: EVDO_0 and EVDO_A both give "EVDO网络", and
		// any type not in the chain yields "网络类型未知".
		return phoneMgr.getNetworkType() ==  TelephonyManager.NETWORK_TYPE_GPRS
				?"GPRS网络" : phoneMgr.getNetworkType() ==  TelephonyManager.NETWORK_TYPE_EDGE?"EDGE网络"
				: phoneMgr.getNetworkType() ==  TelephonyManager.NETWORK_TYPE_UMTS?"UMTS网络"
				: phoneMgr.getNetworkType() ==  TelephonyManager.NETWORK_TYPE_HSDPA?"HSDPA网络"
				: phoneMgr.getNetworkType() ==  TelephonyManager.NETWORK_TYPE_HSUPA?"HSUPA网络"
				: phoneMgr.getNetworkType() ==  TelephonyManager.NETWORK_TYPE_HSPA?"HSPA网络"
				: phoneMgr.getNetworkType() ==  TelephonyManager.NETWORK_TYPE_CDMA?"CDMA网络"
				: phoneMgr.getNetworkType() ==  TelephonyManager.NETWORK_TYPE_EVDO_0?"EVDO网络"
				: phoneMgr.getNetworkType() ==  TelephonyManager.NETWORK_TYPE_EVDO_A?"EVDO网络"
				: phoneMgr.getNetworkType() ==  TelephonyManager.NETWORK_TYPE_1xRTT?"1xRTT网络":"网络类型未知";
	}
	//当前是否联网
	public static boolean isOnline(Context mContext)
	{
        ConnectivityManager cm =  (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();  
        // Online means an active network exists and reports connected; no active network gives
        // false.
        return (networkInfo != null && networkInfo.isConnected());  
    }  
	
	//当前联网类型
	public static String getConnectTypeName(Context mContext)	
	{
		 // Kept when offline; otherwise it is replaced by the active network's type name.
		 String connectTypename = "OFFLINE";
		 if(isOnline(mContext))
		 {			 
				ConnectivityManager connMgr = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
				// The active network is fetched again after isOnline, so it is null-checked a
				// second time.
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo(); 
				if(networkInfo != null)
					connectTypename  = networkInfo.getTypeName();			
		 }
		 
		 return connectTypename ;	 
	}	
	//android 的手机空闲内存 (单位M)
	public static long getFreeMem(Context mContext)
	{
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// availMem is in bytes; two divisions by 1024 truncate to whole MB, e.g. 1610612736 bytes
		// gives 1536.
		return info.availMem / 1024 / 1024;
	}
	//android 的手机空闲内存 
	public static String getFreeMemory(Context mContext)
	{		
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// Formatter picks the unit, so the text carries its own suffix, unlike the plain MB number
		// from getFreeMem.
		return Formatter.formatFileSize(mContext, info.availMem);
	}
	
		
	//手机总内存 (单位M)
	public static long getTotalMem(Context mContext)
	{	/* 系统内存信息文件 */
		try 
		{
			FileReader fr =  new FileReader(FILE_MEMORY);
			BufferedReader localBufferedReader = new BufferedReader(fr); 
			  String line = localBufferedReader.readLine();
			  // The first line of /proc/meminfo is the MemTotal entry, e.g. "MemTotal:  3891204
			  // kB". Splitting on whitespace puts the kB count at index 1, and 3891204 / 1024
			  // gives 3800 MB.
			  String[] str = line.split("\\s+");
			  localBufferedReader.close();
			  return Long.valueOf(str[1]) / 1024;
		} 
		catch (FileNotFoundException e) {			
			e.printStackTrace();
		}
		catch (IOException e) {			
			e.printStackTrace();
		}			
		// -1 signals that the file could not be opened or read.
		return -1; 
	}	

	//手机总内存 
	public static String getTotalMemory(Context mContext)
	{
		try {

			FileReader localFileReader = new FileReader(FILE_MEMORY);
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			// Same parse as getTotalMem, but the MB figure is returned as a decimal string, and
			// "-1" stands for a read failure.
			int initial_memory = Integer.valueOf(localBufferedReader.readLine().split("\\s+")[1]).intValue() / 1024;
			localFileReader.close();
			St.writeLog("znc------------" +initial_memory);
		return initial_memory + "";
		
		    } catch (FileNotFoundException e) {
			e.printStackTrace();
		    } catch (IOException e) {
			e.printStackTrace();
		}
		return "-1";
	}
	

	/**
	 * Kernel text files whose first line the memory and CPU readers parse.
	 */
	private static final String FILE_MEMORY = "/proc/meminfo";
	private static final String FILE_CPU = "/proc/cpuinfo";
	//手机CPU型号
	public static String getCpuInfo()
	{
		
		try {
			FileReader fr =  new FileReader(FILE_CPU);
			BufferedReader localBufferedReader = new BufferedReader(fr); 
			  String line = localBufferedReader.readLine();
			  // Splitting on a colon plus whitespace with limit 2 keeps everything after the first
			  // separator, so "Processor\t: some text" returns "some text" even if the value holds
			  // more colons.
			  String[] str = line.split(":\\s+",2);
			  localBufferedReader.close();
			  return str[1];
		} 
		catch (FileNotFoundException e) {			
			e.printStackTrace();
		}
		catch (IOException e) {			
			e.printStackTrace();
		}			
		// null when /proc/cpuinfo cannot be opened or read.
		return null;
	}

	public static String getProductName()
	{		
		return Build.PRODUCT;
	}
	//手机
	public static String getModelName()
	{		
		return Build.MODEL ;
	}
	//手机
	public static String getManufacturerName()
	{		
		return Build.MANUFACTURER;
	}
	
	
	//本机号码
	public static String getPhoneNumber(Context mContext)
	{
		TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE); 
		return phoneMgr.getLine1Number();
	}
	
	@Override
	public String toString()
	{
		 // Uses only stored fields, with no live queries, so it shows whatever the caller
		 // assigned.
		 StringBuffer buffer = new StringBuffer();
		 buffer.append("IMEI : " + mIMEI+"\n");
		 buffer.append("mPhoneType : " + mPhoneType+"\n");
		 buffer.append("mSysVersion : " + mSysVersion+"\n");
		 buffer.append("mNetWorkCountryIso : " + mNetWorkCountryIso+"\n");
		 buffer.append("mNetWorkOperator : " + mNetWorkOperator+"\n");
		 buffer.append("mNetWorkOperatorName : " + mNetWorkOperatorName+"\n");
		 buffer.append("mNetWorkType : " + mNetWorkType+"\n");
		 buffer.append("mIsOnLine : " + mIsOnLine+"\n");
		
		 buffer.append("mConnectTypeName : " + mConnectTypeName+"\n");
		 buffer.append("mFreeMem : " + mFreeMem+"M\n");
		 buffer.append("mTotalMem : " + mTotalMem+"M\n");
		 buffer.append("mCupInf o : " + mCupInfo+"\n");
		 buffer.append("mProductName : " + mProductName+"\n");
		 buffer.append("mModelName : " + mModelName+"\n");
		 buffer.append("mManufacturerName : " + mManufacturerName+"\n");
		 return buffer.toString();
	}
	
	public List<String> GetHardWareInfoList()
	{
		List<String> hardwarelist = new ArrayList<String>();
		// The core count labels the CPU line and also decides whether that line is added at all.
		int cpunum = getNumCores();
		String mcpu = "";
		if(cpunum > 0)
		{
			// Only 1, 2, 3, 4, 6 and 8 cores get a label; other counts leave mcpu empty, so the
			// line shows just the frequency.
			switch(cpunum)
			{
				case 8:
					mcpu = "八核";
					break;
				case 6:
					mcpu = "六核";
					break;
				case 3:
					mcpu = "三核";
					break;
				case 1:
					mcpu = "单核";
					break;
				case 2:
					mcpu = "双核";
					break;
				case 4:
					mcpu = "四核";
					break;
					
					
			}	
			// Turns a formatted size such as "1.9 GB" from getMaxCpuFreq into "1.9 GHz" by
			// swapping B for H and appending z.
			hardwarelist.add("CPU:" + mcpu+" " + mMaxCpuFreq.replace('B', 'H')+"z");
		}
		
		hardwarelist.add("内存容量:"+mTotalMemory);
		hardwarelist.add("本机号码:"+mPhoneNumber);
		hardwarelist.add("手机类型:"+mPhoneTypeStr);
		hardwarelist.add("SDK:"+mSysVersion);
		hardwarelist.add("注册的网络运营商的国家代码:"+mNetWorkCountryIso);
		hardwarelist.add("SIM卡运营商编码:"+mNetWorkOperator);
		hardwarelist.add("SIM卡运营商名称:"+mNetWorkOperatorName);
		hardwarelist.add("网络类型:"+mNetWorkTypeStr);
		hardwarelist.add("当前网络:"+mConnectTypeName+"/"+(mIsOnLine?"可用":"不可用"));
		hardwarelist.add("总内存:"+mTotalMemory);
		hardwarelist.add("空闲内存:"+mFreeMemory);
		hardwarelist.add("CPU型号:"+mCupInfo);
		// Unlike the other entries, these three read CPU files at call time instead of using
		// stored fields.
		hardwarelist.add("CPU名称:"+getCpuName());
		// Both values are kHz as read from cpu0's cpufreq files, or 0 if a file is unreadable.
		hardwarelist.add("CPU当前频率" + getCurCpuFreq()+"KHz");
		hardwarelist.add("CPU最小频率" + getMinCpuFreq()+"KHz");
		hardwarelist.add("CPU最大频率" + mMaxCpuFreq);
		hardwarelist.add("PRODUCT:"+mProductName);
		hardwarelist.add("手机型号:"+mModelName);
		hardwarelist.add("手机厂商:"+mManufacturerName);
		hardwarelist.add("系统版本:"+android.os.Build.VERSION.RELEASE);
		hardwarelist.add("IMEI:"+mIMEI);	
		hardwarelist.add("手机空间:"+mMoblieData);	
		// The SD line is added only when a non-empty string has been stored.
		if(mSDCardData != null && mSDCardData.length() > 0)
		hardwarelist.add("SD卡空间:"+mSDCardData);	
		
		return hardwarelist;
		
	}
	
	public void SetSendMessage()
	{
		// Posts an empty message with what = 1 to the handler given at construction; the receiving
		// handler decides what it means.
		handler.sendEmptyMessage(1);
	}

	//各存储卷总空间 (单位M)
	public static int[] getSDCardData(Context mContext)
	{
		
		try {
			StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE); 
			// getVolumePaths is resolved by reflection at runtime; if it is missing or the call
			// throws, the catch returns null.
			Method getStateMethod = mStorageManager.getClass().getMethod("getVolumePaths");
			String[] paths = (String[]) getStateMethod.invoke(mStorageManager);
			// An array is returned only for more than one volume path; a single path or none falls
			// through to null.
			if(paths != null && paths.length >1)
			{
				int[] rat = new int[paths.length];
				for(int n = 0;n < paths.length;n++)
				{
					StatFs orgFs =  new StatFs(paths[n]);  
					// The block size is cast to long before multiplying, so large volumes don't
					// overflow int, e.g. 4096 × 15000000 blocks = 61440000000 bytes, stored as
					// 58593 MB.
					long totalSize =  (long) orgFs.getBlockSize() * orgFs. getBlockCount() ;  
					long availaBlock =  orgFs.getAvailableBlocks();
					Log.d("SD", "可用的block数目：:" + availaBlock + ",可用大小:" +(availaBlock * orgFs.getBlockSize())/1024 +"KB");  
					// Each slot holds the total size of the matching path in whole MB, in the
					// order getVolumePaths returned.
					rat[n] = (int) (totalSize / 1024/ 1024) ;
		}
				return rat;
			}
		} catch (Exception e) {
			
			return null;
		}
		
		
		return null;
		
	}
	
 
	public static int  getKYSDCardData(Context mContext)
	{
		int rat_memory = 0;
		try {
			StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE); 
			Method getStateMethod = mStorageManager.getClass().getMethod("getVolumePaths");
			String[] paths = (String[]) getStateMethod.invoke(mStorageManager);
			// Same more-than-one-path rule as getSDCardData; with fewer paths the result stays 0.
			if(paths != null && paths.length >1)
			{
				int[] rat = new int[paths.length];
				for(int n = 0;n < paths.length;n++)
				{
					StatFs orgFs =  new StatFs(paths[n]); 
					long blockSize = orgFs.getBlockSize();
					long availaBlock =  orgFs.getAvailableBlocks();
					// blockSize is already a long, so the product is computed in long, e.g. 4096 ×
					// 262144 available blocks gives 1024 MB.
					rat_memory = (int) (blockSize * availaBlock/1024/1024);
					rat[n] = rat_memory;
		}
				// Reset before summing, because the loop left the last volume's value here; the
				// result is the free MB across all volumes.
				rat_memory = 0;
				for(int n = 0;n < rat.length;n++)
					rat_memory += rat[n];
				return rat_memory;
			}
		} catch (Exception e) {
			// Any failure, including the reflection lookup, reports 0 MB free.
			rat_memory = 0;
		}
		
		
		return rat_memory;
		
	}
	
	
	/**
	 * 设备空间
	 */
	public static String getMoblieData(Context mContext)
	{
		try {
			File dir = Environment.getDataDirectory();
			
			StatFs dirFs =  new StatFs(dir.getPath());  
			// Total size of the data partition in bytes; it is converted to whole MB before being
			// passed to St.getRAMSize.
			long dirTotal = (long) dirFs.getBlockSize() *  dirFs.getBlockCount() ;  
			
			int rat_memory = (int) (dirTotal/1024/1024);
			return St.getRAMSize(rat_memory);
		} catch (Exception e) {
			// Empty string on any failure.
			return "";
		}
 
	}
	
	/**
	 * 设备可用空间
	 */
	public static long getKYMoblieData(Context mContext)
	{
		try {
			File dir = Environment.getDataDirectory();
			  
			StatFs dirFs =  new StatFs(dir.getPath());  
			long blockSize =  dirFs.getBlockSize();  
			long availaBlock =  dirFs.getAvailableBlocks();
			Log.d("", "可用的block数目：:" + availaBlock + ",可用大小:" +(availaBlock * blockSize)/1024/1024+"MB");  
			

			// Returns bytes, not MB as in the log line, e.g. 262144 blocks of 4096 bytes returns
			// 1073741824 and logs 1024MB; any failure returns 0.
			return availaBlock * blockSize;
		} catch (Exception e) {
			return 0;
		}
 
	}
	
	/**
	 * CPU型号
	 */
	public static String getCPUContentInfo(Context context)
	{
		String mcpu = "";
		int cpunum = getNumCores();
		if(cpunum > 0)
		{
			
			// Labels only 1, 2, 3, 4, 6 and 8 cores; other positive counts produce just "核", and a
			// count of zero or less adds no core text.
			switch(cpunum)
			{
				case 8:
					mcpu = "八";
					break;
				case 6:
					mcpu = "六";
					break;
				case 3:
					mcpu = "三";
					break;
				case 1:
					mcpu = "单";
					break;
				case 2:
					mcpu = "双";
					break;
				case 4:
					mcpu = "四";
					break;
			}	
			mcpu += "核";
		}
		
		// The result reads like "四核1.9 GHz": the core label directly followed by the converted
		// maximum frequency.
		return mcpu + getMaxCpuFreq(context).replace('B', 'H')+"z";
	}	
	
	/** 
	 * 
	 * 获取CPU内核数 
	 */  		    
	public static int getNumCores()  
	{  		    
	        // Private Class to display only CPU devices in the directory listing  
	        class CpuFilter implements FileFilter  
	        {  
	                @Override  
	                public boolean accept(File pathname)  
	                {  
	                        // Check if filename is "cpu", followed by a single digit number  
	                        if(Pattern.matches("cpu[0-9]", pathname.getName()))  
	                        {  
	                                return true;  
	                        }  
	                        return false;  
	                }  
	        } 		    
	        // If the directory can't be listed, listFiles returns null and reading its length
	        // throws, so the catch reports one core.
	        try 
	        {  
	                // Get directory containing CPU info  
	                File dir = new File("/sys/devices/system/cpu/");  
	                // Filter to only list the devices we care about  
	                File[] files = dir.listFiles(new CpuFilter());  		    
	                // Return the number of cores (virtual CPU devices)  
	                return files.length;  
	        } 		    
	        catch(Exception e) 
	        {
	                // Default to return 1 core  
	                return 1;  
	        }  
	}
	//CPU名称
	public static String getCpuName() {
	    FileReader fr = null;
	    BufferedReader br = null;
	    try {
	        fr = new FileReader(FILE_CPU);
	        br = new BufferedReader(fr);
	        String text = br.readLine();
	        // Same parse as getCpuInfo: the text after the first "key: " separator on the first
	        // line of /proc/cpuinfo.
	        String[] array = text.split(":\\s+", 2);
	        for (int i = 0; i < array.length; i++) {
	        }
	        return array[1];
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	    	// Both readers are closed in finally, so the file is released both on success and
	    	// after an I/O error.
	    	if (fr != null) {
	            try {
	                fr.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    	if (br != null) {
	            try {
	                br.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return null;
	}
	/* 
	 * 实时CPU频率
	 * */
	private static final String kCpuInfoCurFreqFilePath =
		        "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
	
	    public static int getCurCpuFreq() {
	    	
	    	// When St.IsLowVersion() returns true, the file is not read and a fixed 800 is
	    	// returned.
	    	if(St.IsLowVersion())
	    		return 800;
	    	int result = 0;
	    	FileReader fr =null;
	        BufferedReader br = null;
	        try {
	            // scaling_cur_freq holds cpu0's current frequency in kHz as a single number; other
	            // cores are not read.
	            fr = new FileReader(kCpuInfoCurFreqFilePath);
	            br = new BufferedReader(fr);
	            String text = br.readLine();
	            result = Integer.parseInt(text.trim());
	        }
	        catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	        	if (fr != null) {
	                try {
	                    fr.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        	if (br != null) {
	                try {
	                    br.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        // 0 if the file couldn't be opened or read.
	        return result;
	    }
	    
	    //最小频率
	    private static final String kCpuInfoMinFreqFilePath =
		        "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
	    public static int getMinCpuFreq() {
	    	 int result = 0;
	    	 FileReader fr =null;
		        BufferedReader br = null;
		        try {
		            // cpuinfo_min_freq gives cpu0's lowest frequency in kHz; the result stays 0
		            // when the file is unreadable.
		            fr = new FileReader(kCpuInfoMinFreqFilePath);
		            br = new BufferedReader(fr);
		            String text = br.readLine();
		            result = Integer.parseInt(text.trim());
		        }
		        catch (FileNotFoundException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }finally {
		        	if (fr != null) {
		                try {
		                    fr.close();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		        	if (br != null) {
		                try {
		                    br.close();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		        }
		        return result;
		    }
	
/** 
* Gets the device max cpu freq.最大频率
*/  
    private static final String kCpuInfoMaxFreqFilePath =
        "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    public static String getMaxCpuFreq(Context mContext) {
    	long result = 0;
    	FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(kCpuInfoMaxFreqFilePath);
            br = new BufferedReader(fr);
            String text = br.readLine();
            // The file holds cpu0's maximum frequency in kHz.
            result = Integer.valueOf(text.trim());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
        	if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        	if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // kHz times 1024 is passed to formatFileSize as a byte count, so the text reads like a
        // size in MB or GB. Callers swap B for H and add z to show it as MHz or GHz. A read
        // failure leaves 0 and yields a zero-size string.
        return Formatter.formatFileSize(mContext, result * 1024);
    }
    
    /** 
     * 获取设备的Mac Address. 
     * 
     * */  
    public static String getMac(Context context) {  
        String mac = null;  
        WifiInfo info = HardwareInfo.getWifiInfo(context);  
        if (null != info) {  
            // Stays null when the Wi-Fi service or its connection info is unavailable.
            mac = info.getMacAddress();  
        }  
        return mac;  
    }  
      
    /** 
     * 获取设备的Ip Address. 
     * 
     * */  
    public static String getIp(Context context) {  
        String ip = null;  
        WifiInfo info = HardwareInfo.getWifiInfo(context);  
        if (null != info) {  
            // getIpAddress returns an int; it is rendered as a plain decimal number, not in dotted
            // form.
            ip = Integer.toString(info.getIpAddress());  
        }  
        return ip;  
    }  
      
    private static WifiInfo getWifiInfo(Context context) {  
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
        if (null == wifiMgr) {  
            return null;  
        }  
        // Returns null only when the Wi-Fi service is unavailable; otherwise it returns whatever
        // getConnectionInfo gives.
        return wifiMgr.getConnectionInfo();  
    }  
    
	/**
	 * Counters from the previous readUsage call, plus the last computed percentage; they start at
	 * zero, so the first reading covers all time since boot.
	 */
	static long total = 0;
	static long idle = 0;
	static double usage = 0; 
	
	  /**
     * 获得当前的cpu使用率
     */
    public static int getCpuUse()
    {
    	// Rounds the percentage from a fresh readUsage to the nearest whole number.
    	return  (int) Math.round(getUsage());
    	
    }
    

	  public static double getUsage() {  
	        readUsage();  
	        return usage;  
	    }  
	  
	    public static void readUsage() {  
	        try {  
	            BufferedReader reader = new BufferedReader (new InputStreamReader(new FileInputStream("/proc/stat")), 1000);  
	            String load = reader.readLine();  
	            reader.close();  
	  
	            // The aggregate line begins "cpu" followed by two spaces, so splitting on one
	            // space leaves an empty token at index 1; indexes 2 to 5 are the user, nice,
	            // system and idle jiffies.
	            String[] toks = load.split(" ");  
	  
	            long currTotal = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) +  
	                   Long.parseLong(toks[4]);  
	            long currIdle = Long.parseLong(toks[5]);  
	            // Busy share of the time since the last call: with a previous total of 1000 and
	            // idle of 3000, and current values of 1100 and 3300, usage = 100 × 100 / (100 +
	            // 300) = 25.0.
	            usage = ((currTotal - total) * 100.0f / (currTotal - total + currIdle
	                    - idle));  
	            // Stored after computing, so the next call measures only the new interval.
	            total = currTotal;  
	            idle = currIdle;  
	        } catch(IOException ex) {  
	            ex.printStackTrace();  
	        }  
	    }  
	    
	public static String getScreenSize(WindowManager wm ) 
	{
		
        DisplayMetrics dm = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(dm); 
        int screenWidth = dm.widthPixels;// 手机屏幕的宽度   
        int screenHeight = dm.heightPixels;// 手机屏幕的高度  
        
       St.writeLog( "screenWidth" + screenWidth);
       St.writeLog( "screenHeight" + screenHeight);
       St.writeLog( "dm.xdpi" + dm.xdpi);
       St.writeLog( "dm.ydpi" + dm.ydpi);

        // widthPixels / xdpi is float division giving each side in inches, and the diagonal
        // follows by Pythagoras. For example, 1080×1920 at 480 dpi gives 2.25 and 4 inches,
        // sqrt(5.0625 + 16) ≈ 4.59, which "#.#" formats as "4.6".
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        DecimalFormat df1 = new DecimalFormat("#.#"); 
        return df1.format(screenInches );  
    }   

	
}
