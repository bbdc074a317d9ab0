/*
 * Static helpers used across the app: they parse and convert strings, format byte, memory and
 * storage sizes, build relative date labels, and read or write SharedPreferences values kept in
 * four named preference files. They also query RAM, storage, packages and the launcher, forward
 * analytics events, and show toasts, notifications and dialogs. Most methods stand alone and keep
 * no state. The exceptions are the cached total memory in lastMemory/lastVisitTime, the cached
 * launcherName, and the shared textPaint reused by getReLineString. Preference helpers pair up by
 * file name, so a value written by one setter is read back only by the getter that opens the same
 * file.
 */
package com.cy.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.cleanup.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Every member is static, so callers use the class directly and never need an instance.
 */
public class St {
	
	/**
	 * Every writeLog variant logs under this tag at error level, so one logcat filter on it shows
	 * all of them.
	 */
	private static final String LOG_TAG = "LY_log";
	
	
	/**
	 * Maps three full-width marks to ASCII, then strips the two corner-bracket characters and
	 * trims the ends. For example, "【A】！『B』 " becomes "[A]!『B』 ", then "[A]!B ", then "[A]!B". A
	 * null str throws NullPointerException on the first replaceAll.
	 */
	public static String StringFilter(String str) throws PatternSyntaxException
	{
		str=str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！","!");//替换中文标号   
		String   regEx="[『』]"; //清除掉特殊字符   
		Pattern  p  =  Pattern.compile(regEx);   
		Matcher   m   =   p.matcher(str);   
		return   m.replaceAll("").trim();   
	}
	
	/**
	 * Any failure returns 0: null, empty, non-numeric or outside the int range. A parsed "0"
	 * therefore looks the same as bad input.
	 */
	public static int toInteger(String integer)
	{
		int returnInt=0;
		try
		{
			returnInt=Integer.parseInt(integer);
		}
		catch (Exception e) {
		}
		return returnInt;
	}
	/**
	 * Null and empty input skip the parse. Any other unparsable text also yields 0, so "3.5" gives
	 * 3.5 and "abc" gives 0.
	 */
	public static double toDouble(String str)
	{
		double result=0;
		if(str !=null && str.length()>0)
		{
			try
			{
				result=Double.valueOf(str);
			}
			catch (Exception e) {
			}
		}
		
		return result;	
		
		
	}
	public static float toFloat(String str)
	{
		float result=0;
		if(str !=null && str.length()>0)
		{
			try
			{
				result=Float.valueOf(str);
			}
			catch (Exception e) {
			}
		}
		
		return result;	
		
		
	}
	/**
	 * Widens an int to float. Values above 2^24 in magnitude may lose low digits, since a float
	 * cannot hold every such int exactly.
	 */
	public static float toFloat(int value)
	{
		float result=0;
		try
		{
			result=Float.valueOf(value);
		}
		catch (Exception e) {
		}
		
		return result;	
		
		
	}
	
	/**
	 * Finds the first match anywhere in str and returns capture group 1. It returns "" when
	 * nothing matches or the pattern has no groups. For example, GetFirstMatch("v12.3", "v(\\d+)")
	 * returns "12". If group 1 is optional and did not take part in the match, group(1) gives
	 * null. The pattern is recompiled on every call.
	 */
	public static String GetFirstMatch(String str,String pattern)
	{
		
		
		Pattern pat=Pattern.compile(pattern);		 
		Matcher mat=pat.matcher(str);	
		if(mat.find() && mat.groupCount()!=0)
		{

			return mat.group(1);
		}
		else
		{
			return "";
		}
		
				
	}
	/**
	 * Uses find, not matches, so a hit on any substring is enough: IsMatch("abc", "b") is true.
	 */
	public static boolean IsMatch (String str,String pattern)
	{
		Pattern pat=Pattern.compile(pattern);		 
		Matcher mat=pat.matcher(str);
		return mat.find();
	}
	
	/**
	 * A single Paint shared by all getReLineString calls. Each call overwrites its text size
	 * before measuring.
	 */
	public static Paint textPaint=new Paint();

    /**
     * Rebuilds text with '\n' inserted wherever the next character would not fit in width pixels.
     * The font size is density * SPNum rounded: density 2 and SPNum 14 give 28.5, which truncates
     * to 28. A width of 0 returns text unchanged.
     */
    public static String getReLineString(float width, String text,float SPNum,Context mContext) {
        if(width==0) return text;
        DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
        textPaint.setTextSize((int) (dm.density * SPNum + 0.5f));
        char[] textCharArray = text.toCharArray();
        StringBuilder sb = new StringBuilder();
        float drawedWidth = 0;
        for (int i = 0; i < textCharArray.length; i++) {
            float charWidth = textPaint.measureText(textCharArray, i, 1);
            // A newline in the input starts a fresh line, so the running width goes back to 0.
            if (textCharArray[i] == '\n') {
                drawedWidth = 0;
                continue;
            }
            // Breaks before a character only when the remaining room is smaller than that
            // character's width. With width 100, 95 already drawn and a 10-pixel character, a
            // newline goes in first.
            if (width - drawedWidth < charWidth) {
                sb.append("\n");
                drawedWidth = 0;
            }
            // Characters above 127, except the five listed code points, count one extra pixel
            // each. Wide text therefore wraps slightly earlier than its measured width alone would
            // give.
            if (textCharArray[i] > 127 &&
                    textCharArray[i] != 0x3001 &&
                    textCharArray[i] != 0xFF0C &&
                    textCharArray[i] != 0x3002 &&
                    textCharArray[i] != 0xFF1A &&
                    textCharArray[i] != 0xFF01) {
                drawedWidth += charWidth + 1;
            } else {
                drawedWidth += charWidth;
            }
            sb.append(textCharArray[i]);
        }
        return sb.toString();
    }

    //半角转全角
    public static String ToSBC(String input) {
        // Space (32) becomes 12288. Printable characters 33 to 126 shift up by 65248, so 'A' (65)
        // becomes 65313. All other characters pass through unchanged.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
                continue;
            }
            if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
    //全角转半角
    public static String ToDBC(String input) {
        // The inverse of ToSBC: 12288 becomes a space, and 65281 to 65374 shift down by 65248, so
        // 65313 becomes 'A'. For printable ASCII, ToDBC(ToSBC(s)) returns s.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
	
	/**
	 * Expects "yyyy-MM-dd HH:mm". When parsing fails, toDateObj keeps the current time, so the
	 * label comes out as today.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getNormalDate(String toDate)
	{
		SimpleDateFormat dfToDate = new SimpleDateFormat(
		"yyyy-MM-dd HH:mm"); 
		Date toDateObj=new Date(); 
		try {
			toDateObj = dfToDate.parse(toDate);
		} catch (Exception e) 
		{
			
		}		
		Calendar cnow=Calendar.getInstance();
		Calendar cto =Calendar.getInstance();
		cto.setTime(toDateObj);
		// The default label is year-month-day without zero padding. Calendar months start at 0,
		// hence the +1.
		String rdate=cto.get(Calendar.YEAR)+"-"+(cto.get(Calendar.MONTH)+1)+"-"+cto.get(Calendar.DATE);
		// Difference in day-of-year between the target and now, which is valid only when both fall
		// in the same year.
		int days = cto.get(Calendar.DAY_OF_YEAR)-cnow.get(Calendar.DAY_OF_YEAR);
		// A target in the next year adds the current year's length. For example, the last day of a
		// 365-day year to day 1 of the next gives 1 - 365 + 365 = 1, which is "tomorrow". Any
		// other year gives -1, so the numeric date is kept.
		if (cto.get(Calendar.YEAR) != cnow.get(Calendar.YEAR))
			days = cto.get(Calendar.YEAR) == cnow.get(Calendar.YEAR) + 1 ? days + cnow.getActualMaximum(Calendar.DAY_OF_YEAR) : -1;
		// Only days 0, 1 and 2 get a word label. Past days and anything further ahead keep the
		// numeric date. The time of day is always appended.
		switch (days) 
		{
			case 0:rdate="今天";break;
			case 1:rdate="明天";break;
			case 2:rdate="后天";break;
		}
		return rdate+ " "+new SimpleDateFormat("HH:mm").format(cto.getTime());
	}
	
	/**
	 * Sums the measured height of every adapter row plus one divider between each pair of rows,
	 * and sets that as the ListView height, so all rows show without scrolling. measure(0, 0)
	 * passes UNSPECIFIED specs, so each row reports its natural height.
	 */
	public static void setListViewHeight(ListAdapter mAdapter,ListView mListView) 
	{  
		  int totalHeight = 0;  
		  for (int i = 0; i < mAdapter.getCount(); i++) {
		      View listItem = mAdapter.getView(i, null, mListView);
		      listItem.measure(0, 0);
		      totalHeight += listItem.getMeasuredHeight();
		  }
		  LayoutParams params = mListView.getLayoutParams();  
		  params.height = totalHeight+ mListView.getDividerHeight() * (mAdapter.getCount() - 1);
		  ((MarginLayoutParams) params).setMargins(10, 10, 10, 10);  
		  mListView.setLayoutParams(params);  
	 } 
	
	/**
	 * Used percentage = (1 - available / total) * 100. For example, 1 GiB available of 4 GiB total
	 * gives 75. If getTotalMemory returns 0, the ratio is infinite and the result is negative
	 * infinity.
	 */
	public static float getMemoryPercent(Context context)
	{
		MemoryInfo mi = new MemoryInfo();
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        float p=((float) mi.availMem /(float) getTotalMemory());
        p=(1-p)*100;
        return p;
	}
	
	/**
	 * Cached total RAM in bytes from the last successful read of /proc/meminfo.
	 */
	private static long lastMemory;
	/**
	 * Wall-clock time of that read. It starts at 0, so the first call always reads the file.
	 */
	private static long lastVisitTime;
	/**
	 * Calls within 3000 ms of the last successful read return the cached value without touching
	 * the file.
	 */
	public static long getTotalMemory() {
		if(new Date().getTime()-lastVisitTime<3000)
		{
			return lastMemory;
		}
	    String path = "/proc/meminfo";// 系统内存信息文件
	    String memLine = null;
	    BufferedReader reader=null;

	    try {
	        reader = new BufferedReader(
	                new FileReader(path), 8);
	        // Only the first line is read, the MemTotal line, e.g. "MemTotal:  2048000 kB".
	        memLine = reader.readLine();// 读取meminfo第一行，系统总内存大小
	    }
	    catch(FileNotFoundException e1)
	    {
	    	e1.printStackTrace();
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	        	if(reader!=null)
	            reader.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }

	   String strMem =  memLine;
	   
	   // An unreadable file returns 0 and leaves the cache unchanged, so the next call tries
	   // again.
	   if(strMem==null)
	   {
		   return 0;
	   }
	   
	   int spstart=strMem.indexOf(':');
	   // "MemTotal" has no lowercase k, so the first 'k' is the unit. The text between ':' and 'k'
	   // trims to "2048000", which times 1024 gives 2097152000 bytes. Text that is not an int
	   // throws NumberFormatException to the caller.
	   int spend=strMem.indexOf('k');
	   String sTotalMeg =strMem.substring(spstart+1, spend).trim();
	   long mTotal = Integer.parseInt(sTotalMeg);
	   lastMemory= mTotal * 1024; 
	   lastVisitTime=new Date().getTime();
	   
	   return lastMemory;
	}
	
	/**
	 * Each sets entry is "type,start,end,value", and its first character picks the span type. For
	 * example, "s,0,4,20" gives characters 0 to 3 a 20-pixel size. Unknown types are ignored. An
	 * empty entry throws StringIndexOutOfBoundsException, and a short one throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static SpannableString getSpannableString(String mBaseString,String sets[])
	{
		
		SpannableString spannableString = new SpannableString(mBaseString);
		for (String s : sets) 
		{
			String set[]=s.split(",");
			switch (s.charAt(0)) {
				// AbsoluteSizeSpan with a single int takes pixels, not sp.
				case 's':
					//大小
					spannableString.setSpan(new 
						AbsoluteSizeSpan
				         (Integer.parseInt(set[3])),Integer.parseInt(set[1]),
				          Integer.parseInt(set[2]), 
				          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				// The value goes through Color.parseColor, so it must be a color string such as
				// "#RRGGBB".
				case 'b':
					//背景
					spannableString.setSpan(new BackgroundColorSpan(Color.parseColor(set[3])),Integer.parseInt(set[1]),
							          Integer.parseInt(set[2]), 
							          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				// The value is a Typeface style int, such as the constant for bold.
				case 'f':
					//粗体，斜体
				   spannableString.setSpan(new 
						StyleSpan(Integer.parseInt(set[3])),Integer.parseInt(set[1]),
				          Integer.parseInt(set[2]), 
				          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				// Unlike 'b', the color here is parsed as a decimal int, so a hex color string
				// would throw NumberFormatException.
				case 'c':
					//设颜色
				   spannableString.setSpan(new 
						 ForegroundColorSpan(Integer.parseInt(set[3])),Integer.parseInt(set[1]),
				          Integer.parseInt(set[2]), 
				          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
			}
					
		}
		return spannableString;
		
	
		
	}
	
	/**
	 * Converts bytes to MB with two decimals in the default locale, so 1572864 gives "1.50".
	 * Exactly 0 returns "0", not "0.00".
	 */
	@SuppressLint("DefaultLocale")
	public static String getMB(double size)
	{
		
		if(size==0)
		{
			return "0";
		}
		return String.format("%.2f",size/(1024.0*1024.0));
	}
	
	/**
	 * Replaces every "{$index}" placeholder. quoteReplacement keeps '$' and '\' in replace literal
	 * instead of treating them as group references. For example, ("Freed {$0} MB", 0, "12") gives
	 * "Freed 12 MB".
	 */
	public static String replaceSourceString(String sourceString,int index,String replace)
	{
		return sourceString.replaceAll("\\{\\$"+index+"\\}", Matcher.quoteReplacement(replace));
	}

	/**
	 * Returns the "start,end" character range that replace will cover once substituted at the
	 * first placeholder, in the form getSpannableString expects. For "Freed {$0} MB" with "12",
	 * the range is "6,8". A missing placeholder gives "0,0".
	 */
	public static String getTempRound(String sourceString,int index,String replace)
	{
		int po=sourceString.indexOf("{$"+index+"}");
		if(po<0) return "0,0";
		return po+","+(po+replace.length());
	}
	
	//用系统浏览器打开固定的网址，url参数未使用
	public static void jumpToUrl(String url,Context mContext)
	{
						// The browser component is set explicitly, so startActivity throws
						// ActivityNotFoundException on devices without that activity. A
						// non-Activity context also needs FLAG_ACTIVITY_NEW_TASK.
						Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.baidu.com"));
						it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						mContext.startActivity(it);
	}
	
	/**
	 * rom is a size in MB, mapped to a marketing label. Values at or below 0 give "". Values below
	 * 128 give "128M". Exact table entries give their label directly.
	 */
	public static String getRAMSize(int rom)
	{
		int size=rom;
		if(size <=0)
			return "";
		String[] rams={"128M","256M","512M","768M","1GB","1.5GB","2GB",};
		int[] ramsInMB={128,256,512,768,1024,1536,2048};
		if(size <ramsInMB[0])
			return rams[0];
		else if(size > ramsInMB[ramsInMB.length-1])
		{
			// Above 2048, rounds to whole GB using a divisor of 1000. For example, 3600 gives 3.6,
			// whose fraction is above 0.5, so "4GB". 2500 has exactly .5, so it stays "2GB".
			int RAMTemp = size/1000;if((size/1000.0f)-RAMTemp>0.5) RAMTemp++;
			return RAMTemp+"GB";
		}
		else
		{
			for(int i=0;i<ramsInMB.length;i++)
			{
				if(ramsInMB[i] ==size)
					return rams[i];
			}
			// Between two table entries, the nearer one wins and ties go to the larger. 600 is 88
			// from 512 and 168 from 768, so "512M". 640 is 128 from each, so "768M".
			for(int i=0; i<ramsInMB.length-1; i++)
			{
				if(size- ramsInMB[i] >0 && size- ramsInMB[i+1] <0)
				{
					return size-ramsInMB[i] < ramsInMB[i+1]-size ? rams[i]: rams[i+1];
				}
			}
			return "";
		}
	}
	
	  public static void sendNotification(Context context,String title,String text,Class<?> c) {
		 
		  String ns = Context.NOTIFICATION_SERVICE;   
		
		  // Builds an ongoing notification with a fixed id of 1, so each call replaces the
		  // previous one rather than adding another.
		  NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(ns);  
		
		  int icon = com.cy.cleanup.R.drawable.ic_launcher;   
		
		  CharSequence tickerText=title;        
		
		  long when = System.currentTimeMillis();  
		
		  Notification notification = new Notification(icon, tickerText, when);    
		    
		  CharSequence contentTitle =title;   
		
		  CharSequence contentText =text;
		  
		  Intent notificationIntent = new Intent(context, c);
		
		  // The target activity can check this extra to tell that it was opened from the
		  // notification.
		  notificationIntent.putExtra("notification", 1);
		
		  PendingIntent contentIntent =  
		
		  PendingIntent.getActivity(context, 0, notificationIntent, 0);  
		
		  notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);   
		  // Assigning the flags replaces any others. FLAG_ONGOING_EVENT keeps the notification
		  // from being swiped away.
		  notification.flags=Notification.FLAG_ONGOING_EVENT;
		  mNotificationManager.notify(1, notification);    
	}
	  
	  /**
	   * Returns a new formatter on each call, so callers never share one mutable SimpleDateFormat.
	   */
	  @SuppressLint("SimpleDateFormat") 
	public static java.text.SimpleDateFormat getSimpleDateFormat()
	{
		  return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	  
	public static void writeLog(String msg)
	{
		Log.e(LOG_TAG, msg);
	}
	
    public static void writeLogWithClassName(String className, String msg)
    {
    	// Joins className and msg with a run of '=' signs so the two parts stand out in the log.
    	Log.e(LOG_TAG, className+"=======" + msg);
    }
	
	public static void writeLog(Exception e)
	{
		// Logs only e.toString(), so no stack trace is written.
		Log.e(LOG_TAG, e.toString());
	}
	
	/**
	 * Null or empty text shows nothing. Toast.makeText must run on a thread with a Looper,
	 * normally the main thread.
	 */
	public static void showToast(Context context,String s)
	{
		if(s!=null&&s.length()>=1)
		Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
	}
	
	public static void showLongToast(Context context,String s)
	{
		if(s!=null&&s.length()>=1)
		Toast.makeText(context, s, Toast.LENGTH_LONG).show();
	}
	
	
	/**
	 * Free space in MB for the primary external storage path and for its sibling volume from
	 * getSDPath; the sibling comes first when the path ends in 0 or 1. Any path whose StatFs fails
	 * is left at 0 instead of throwing.
	 */
	public static long[] getSDFreeSize(){         

	    //取得sdcard文件路径
	    File path = Environment.getExternalStorageDirectory();
        Object[] list = getSDPath(path.getPath());
        long[] sizelist= new long[list.length];
	    for(int i=0;i<list.length;i++)
	    {
	    	
	    	try
	    	{
	    		StatFs sf = new StatFs(list[i].toString());
	    		St.writeLog("可用空间路径+++++++"+list[i]);
	    		//获取单个数据块的大小(Byte)
	    		long blockSize = sf.getBlockSize();
	    		//空闲的数据块的数量
	    		long freelist = sf.getAvailableBlocks();
	    		// Free bytes = available blocks * block size, truncated to whole MB. For example,
	    		// 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which is 3906 MB.
	    		sizelist[i]=((freelist * blockSize)/1024)/1024;
	    	}
	    	catch (Exception e) {
			}
	    }
		return sizelist;
	 }

	/**
	 * Same path list and error handling as getSDFreeSize, but reports each volume's total capacity
	 * in MB.
	 */
	public static long[] getSDSize(){


	    File path = Environment.getExternalStorageDirectory();
	    Object[] list = getSDPath(path.getAbsolutePath());
	    long[] sizelist= new long[list.length];
	    for(int i=0; i < list.length; i++)
	    {
	    	try
	    	{
	    		StatFs sf = new StatFs(list[i].toString());
	    		//获取单个数据块的大小(Byte)
	    		long blockSize = sf.getBlockSize();
	    		//总的数据块数量
	    		long blocklist = sf.getBlockCount();
	    		sizelist[i]=((blocklist * blockSize)/1024)/1024;
	    	}
	    	catch (Exception e) {
			}
	    }

		return sizelist;
	 }
	/**
	* 取得sd卡总大小
	*/
	public static String getSDSizeString(){
	
		// Sums the per-volume totals. Under 1024 MB prints MB; otherwise it prints whole GB by
		// integer division, so 3906 becomes "3GB".
		long[] wb_arr=getSDSize();
	 
		long wb_len=0;   
	    for (int i=0;i<wb_arr.length;i++)
	    {
	    	wb_len+=wb_arr[i];
	    }
		String wb_str;
		if(wb_len<1024)
		{
			wb_str=wb_len+"MB";
		}else
		{
			 wb_str=(wb_len/1024)+"GB";
		}
		return wb_str;
	 }
	 
	/**
	  * 取得手机空间总大小。
	 */
	public static long getPhoneSize(){
	    //取得存储空间路径
	    File path = Environment.getRootDirectory();
	    // Measures the partition holding the system root directory. Unlike the external-storage
	    // methods, a StatFs failure here propagates to the caller.
	    StatFs sf = new StatFs(path.getPath());
	    //获取单个数据块的大小(Byte)
	    long blockSize = sf.getBlockSize();
	    //总的数据块数量
	    long blocklist = sf.getBlockCount();
	    long size=((blocklist * blockSize)/1024)/1024;
		return size;
	}
	 
	/**
	  * 取得手机空间总大小字符串。
	 */
	public static String getPhoneSizeString(){
	    // Same MB/GB formatting as getSDSizeString: 900 gives "900MB" and 2047 gives "1GB".
	    long nb_len=getPhoneSize();
		        
	    String nb_str;
		if(nb_len<1024)
		{
			nb_str=nb_len+"MB";
		}
		else
		{
			 nb_str=(nb_len/1024)+"GB";
		}
		return nb_str;
	}
	
	/**
	 * For a path ending in "1" it adds the "0" variant, and for one ending in "0" it adds the "1"
	 * variant, sibling first and the given path last. For example, ".../sdcard0" gives
	 * [".../sdcard1", ".../sdcard0"]. Other endings give a one-element list.
	 */
	private static Object[] getSDPath(String sdpath){
	        
	        ArrayList<String> list= new ArrayList<String>();
	        if(sdpath.endsWith("1")){
	        	String prefix=sdpath.substring(0, sdpath.length() -1);
			        list.add(prefix+"0");
	        }
	        else if(sdpath.endsWith("0")){
	        	String prefix=sdpath.substring(0, sdpath.length() -1);
			        list.add(prefix+"1");
	        }
	        list.add(sdpath);
		
			return list.toArray();
	  }
	
	public static String getSDPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}



	/**
	 * True when the most recent task's top and base activities both belong to this package,
	 * meaning a task started by this app is currently in front.
	 */
	public static boolean getActivityTask(Context mcontext) {
		
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> forgroundActivities = activityManager.getRunningTasks(1);
		for (RunningTaskInfo runningTaskInfo : forgroundActivities) {
			if (runningTaskInfo.topActivity.getPackageName().equals(mcontext.getPackageName()) && runningTaskInfo.baseActivity.getPackageName().equals(mcontext.getPackageName())) {
				result = true;
				break;
			}
		}

		return result;
	}

	/** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static int Px2Dp(Context context, float pxValue) {  
    	// Divides by screen density and rounds half up: 31 px at density 2 gives 15.5 + 0.5, which
    	// is 16 dp.
    	final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }  
    
    /**
	 * 统计点击事件
	 * @param context 
	 * @param msg 事件的行为
	 */
	public static void onEvent(Context context,String msg) 
	{ 
		// Sends one tracker event with a fixed category and msg as the action, and no label or
		// value. It then passes the same msg to DataStatistics so both sinks record the event.
		EasyTracker.getInstance(context).send(MapBuilder.createEvent(
				"点击",//事件种类
				msg,//行为  
				null,//标签  
				null 
				).build());
		
		DataStatistics.onEvent(context, msg);
	}

	public static void onEvent(Context context,String category,String action,String lable,Long values) 
	{ 
		// Passes all four fields unchanged to the tracker and to DataStatistics, so both receive
		// identical data.
		EasyTracker.getInstance(context).send(MapBuilder.createEvent(
				category,// 分类
	            action, // 操作
	            lable,// 标签
	            values// 值
				).build());
		
		DataStatistics.onEvent(context, category, action, lable, values);
	}
	/**
	 * msg未使用，可以为空
	 * @param context
	 * @param map
	 * @param msg
	 */
	public static void onEvent(Context context,Map<String, String> map,String msg) 
	{ 
		// The map is sent as given, so the caller must build it in the tracker's own format.
		EasyTracker.getInstance(context).send(map);
		DataStatistics.onEvent(context, map);
	}
	
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static int Dp2Px(Context context, float dpValue) {  
        // Multiplies by density and rounds half up: 16 dp at density 1.5 gives 24 px.
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  

    public static boolean shareGetBoolean(Context context,String key)
    { 
    	//获得SharedPreferences对象   
        SharedPreferences myPreference =context.getSharedPreferences("booleanset", Activity.MODE_PRIVATE);  
        // A key that was never written reads as true, not false.
        return myPreference.getBoolean(key, true); 
    } 

    public static void shareSetBoolean(Context context,String key,Boolean bool)
    { 
    	//获得SharedPreferences对象   
        SharedPreferences myPreference =context.getSharedPreferences("booleanset", Activity.MODE_PRIVATE);  
        //通过SharedPreferences的接口进行修改   
        SharedPreferences.Editor editor = myPreference.edit();  
        // commit writes to disk synchronously on the calling thread, and its boolean result is
        // ignored.
        editor.putBoolean(key, bool);  
        //不要忘记提交   
        editor.commit(); 
    } 

    /**
     * Ints and longs share the "intset" file. Reading a key stored as a long through this getter
     * throws ClassCastException, and the reverse fails the same way.
     */
    public static int shareGetInt(Context context,String key,int defaultvalue)
    { 
    	//获得SharedPreferences对象   
        SharedPreferences myPreference =context.getSharedPreferences("intset", Activity.MODE_PRIVATE);  
        return myPreference.getInt(key, defaultvalue); 
    } 
    public static int shareGetInt(Context context,String key)
    { 
    	return shareGetInt(context,key,0);
    } 
    public static void shareSetInt(Context context,String key,int value)
    { 
    	//获得SharedPreferences对象   
        SharedPreferences myPreference =context.getSharedPreferences("intset", Activity.MODE_PRIVATE);  
        //通过SharedPreferences的接口进行修改   
        SharedPreferences.Editor editor = myPreference.edit();  
        editor.putInt(key, value);  
        //不要忘记提交   
        editor.commit(); 
    } 

    /**
     * Writes into the same "intset" file as the int helpers.
     */
    public static void shareSetLong(Context context,String key,long value)
    { 
    	//获得SharedPreferences对象   
        SharedPreferences myPreference =context.getSharedPreferences("intset", Activity.MODE_PRIVATE);  
        //通过SharedPreferences的接口进行修改   
        SharedPreferences.Editor editor = myPreference.edit();  
        editor.putLong(key, value);  
        //不要忘记提交   
        editor.commit(); 
    } 
    
    public static long shareGetLong(Context context, String k)
    { 
    	//获得SharedPreferences对象   
        SharedPreferences myPreference = context.getSharedPreferences("intset", Activity.MODE_PRIVATE);  
        // Absent keys read as 0. isClearInTime depends on this to treat a device that has never
        // cleaned as due.
        return myPreference.getLong(k, 0);
    } 
    
    public static void shareSetString(Context context,String key,String value)
    { 
    	//获得SharedPreferences对象   
        SharedPreferences myPreference =context.getSharedPreferences("stringset", Activity.MODE_PRIVATE);  
        //通过SharedPreferences的接口进行修改   
        SharedPreferences.Editor editor = myPreference.edit();  
        editor.putString(key, value);  
        //不要忘记提交   
        editor.commit(); 
    } 
    

    
    /**
     * Absent keys read as an empty string, not null.
     */
    public static String shareGetString(Context context,String key)
    { 
    	return shareGetString(context,key,"");
    } 

    public static String shareGetString(Context context, String key, String defaultvalue) {

		SharedPreferences myPreference =context.getSharedPreferences("stringset", Activity.MODE_PRIVATE);
		return myPreference.getString(key, defaultvalue); 
    }
    
    //判断上次清理时间 在5分钟之后
    public static boolean isClearInTime(Context context){
		// With a stored time T, a check at T + 299999 ms returns false and one at T + 300000
		// returns true. If the key was never set, T is 0 and the result is true.
		long curMillis =  Calendar.getInstance().getTimeInMillis();
    	if(curMillis - (St.shareGetLong(context, "clearintime") + 300000) >= 0){
			return true;
    	}else{
    		return false;
    	}
    }
    
    //存放清理时间
    public static void setClearTime(Context context){
    	// Stores now in "intset" under the key that isClearInTime reads.
    	St.shareSetLong(context, "clearintime", Calendar.getInstance().getTimeInMillis());
    }
    
    //分钟
    public static void shareSetToTime(Context context,String key,int minutes)
    {
    	// Converts minutes to seconds and delegates, so both store the same absolute deadline
    	// format.
    	shareSetToTimeSecond(context, key, minutes * 60);
    }
    
    //秒
    public static void shareSetToTimeSecond(Context context,String key,int second)
    { 
    	//获得SharedPreferences对象   
        SharedPreferences myPreference =context.getSharedPreferences("sharetotime", Activity.MODE_PRIVATE);  
        //通过SharedPreferences的接口进行修改   
        SharedPreferences.Editor editor = myPreference.edit();  
        // Stores an absolute deadline of now plus the offset. second * 1000 is int arithmetic, so
        // second must stay at or below 2147483 to avoid wrapping.
        editor.putLong(key, System.currentTimeMillis()+(second * 1000));  
        //不要忘记提交   
        editor.commit(); 
    } 
    
    public static boolean shareIsToTime(Context context,String key)
    { 
    	// True while the stored deadline is still in the future. After setting 10 seconds, a check
    	// at 4 seconds is true and at 11 seconds is false. Absent keys read as 0, so they are
    	// false.
    	long date=context.getSharedPreferences("sharetotime", Activity.MODE_PRIVATE).getLong(key, 0);
    	if(date> System.currentTimeMillis())
    	{
    		return true;
    	}
    	return false;
    } 
    
	/**
	 * Walks every running process and skips the "system" and "com.android.phone" names. Larger
	 * importance values mean less important, so only processes ranked below service level are
	 * affected. For those, every package in the process except this app is passed to
	 * killBackgroundProcesses, which needs the KILL_BACKGROUND_PROCESSES permission.
	 */
	public static void killProcesses(Context context) {

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningAppProcessInfo> infos = mActivityManager
				.getRunningAppProcesses();
		int[] pids = new int[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			String[] pkgList = infos.get(i).pkgList;
			pids[i] = infos.get(i).pid;

			if (infos.get(i).processName.equals("system"))
				continue;
			else if (infos.get(i).processName.equals("com.android.phone"))
				continue;
			else if (infos.get(i).importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				for (String name : pkgList) {
					if (!name.equals(context.getPackageName()))
						mActivityManager.killBackgroundProcesses(name);
				}
			}
		}
		
		
		
	}
	
	/**
	 * Reads the metrics of the activity's default display. density is 1.0 at the baseline density
	 * and 1.5 or 2.0 on denser screens.
	 */
	public static float getDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
	
	public static String getDot(double size)
	{
		// "####.00" drops the leading zero for values under 1, so 0.5 formats as ".50" and the
		// next line turns it into "0.50". A value such as 3.1 gives "3.10".
		DecimalFormat df = new DecimalFormat("####.00");    
		
		String mb=df.format(size);
		if(mb.startsWith(".")) mb="0"+mb;
		return mb;
	    
	}
	
	/**
	 * An interrupt ends the sleep early and is swallowed. Thread.sleep clears the interrupted
	 * status when it throws, so callers cannot see that it happened.
	 */
	public static void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (Exception e) {
		}
	}
	
	/**
	 * Launcher package cached for the life of the process, including the "" result. Later changes
	 * to the default home app are not picked up.
	 */
	private static String launcherName;
	public static String getLauncherPackageName(Context context)
	{
		
		if(launcherName!=null) return launcherName;
		
		Intent main= new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_HOME);
		// When no default home app is chosen, resolution lands on the system chooser in package
		// "android". That case is stored as "".
		ResolveInfo res=context.getPackageManager().resolveActivity(main, 0);
		if(res.activityInfo==null) 
		{
			launcherName= "";
			return launcherName;
		}
		if(res.activityInfo.packageName.equals("android")) 
		{
			launcherName= "";
		}
		else
		{
			launcherName= res.activityInfo.packageName;
		}
		return launcherName;
	}


    //设置文字阴影
    public static void installTextShadow(Context mContext,TextView tv) {
        DisplayMetrics dm=new DisplayMetrics();
        WindowManager wm=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        float density=dm.density;
        // Shadow radius and y offset scale with density: 5 above 1.5, 3 at exactly 1.5, and 0
        // below, which draws no visible shadow.
        if(density>1.5)
            tv.setShadowLayer(5, 0, 5,Color.parseColor("#004172"));
        else if(density==1.5)
            tv.setShadowLayer(3, 0, 3,Color.parseColor("#004172"));
        else
            tv.setShadowLayer(0, 0, 0,Color.parseColor("#004172"));
    }
	
	public static boolean isStringNull(String str){
		
		// Same result as IsNullOrEmpty.
		if(str==null||str.length()<=0)
			return true;
		return false;
	}	
	
	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public static String getMyVersion(Context context) {
	    // Returns "" if the package lookup fails. versionName itself may still be null when the
	    // manifest sets none.
	    String version = "";
	    try {
	        PackageManager manager = context.getPackageManager();
	        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
	        version = info.versionName;
	       
	    } catch (NameNotFoundException e) {
	    }
	    return version;
	}
	public static int getVersionCode(Context context)
    {
        // Returns 0 if the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (NameNotFoundException e) {
        }
        return versionCode;
    }
	
	/**
	 * Expects a number followed by a three-character unit such as " GB" or " MB". "1.5 GB" gives
	 * 1536 and "300 MB" gives 300. Input shorter than three characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static int removeDv(String size){
		if(size==null||size.length()<1) return 0;
		int apkFileSize =0;
		if(size.endsWith("GB")){
			String temp = size.substring(size.length()-3, size.length());
			// The suffix is used as a regex and removed wherever it appears, not only at the end.
			size = size.replaceAll(temp, "");
			apkFileSize = (int) (toFloat(size)*1024);
		}else{
			String temp = size.substring(size.length()-3, size.length());
			size = size.replaceAll(temp, "");
			apkFileSize =(int) toFloat(size);
		}
		return apkFileSize;
	}
	
	public static BigDecimal parseApkSize(int size)
	{
		// Bytes to MB truncated, not rounded, to two decimals: 1572864 gives 1.50 and 1048575
		// gives 0.99.
		BigDecimal   b   =   new   BigDecimal(size/(1024.0*1024.0));   
		return   b.setScale(2,   BigDecimal.ROUND_DOWN);
	}

	public static void refFormatDate(long time,String flag){
		SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy年-MM月dd日-HH时mm分ss秒");
		// Logs the current time and the given time, each both as raw millis and formatted, under
		// the same flag, so the two can be compared in the log.
		St.writeLog(flag +"|now:"+System.currentTimeMillis() + "____" +sdFormatter.format(new Date(System.currentTimeMillis())));
		St.writeLog(flag +"|last:"+time + "____" +sdFormatter.format(new Date(time)));
	}
    /**
     * AndroidMainfest中的meta-data
     * @param context
     * @param key
     * @return
     */
    private static String GetMetaData(Context context, String key)
    {
        // Reads a manifest meta-data value as text. It returns null when there is no meta-data
        // bundle, the key is missing, or the package lookup fails. Non-string values go through
        // toString, so a boolean becomes "true".
        String result=null;
        try  
        {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            if (value != null) result=value.toString();
        }
        catch (NameNotFoundException e)  
        {
        }
        return result;
    }
    /**
     * 是否是测试模式
     * @param mContext
     * @return
     */
    public static Boolean getDebugMode(Context mContext)
    {
        // Only the text "true", in any case, enables debug mode. A missing or empty entry gives
        // false.
        String result=GetMetaData(mContext,"isDebug");
        return !IsNullOrEmpty(result) ? Boolean.parseBoolean(result) : false;
    }
    public static boolean IsNullOrEmpty(String str)
    {
        return str ==null || str.length()==0;
    }
    /**
     * Scans the providers of every installed package and returns the authority of the first
     * provider whose read or write permission equals the given one. It returns null if none match.
     * The winner depends on the order getInstalledPackages returns.
     */
    public static String getAuthorityFromPermission(Context context, String permission) {

        String result=null;
        if (permission == null)
            return result;
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PROVIDERS);
        if (packInfos != null) {
            for (PackageInfo info : packInfos) {

                ProviderInfo[] providers = info.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (permission.equals(provider.readPermission))
                            return provider.authority;
                        if (permission.equals(provider.writePermission))
                            return provider.authority;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 是否已存在快捷方式
     * @param context
     * @param shortCutName
     * @param authority 启动器的authority，为空时使用默认启动器
     * @return
     */
    public static boolean hasShortcut(Context context, String shortCutName,String authority) {
        // Queries the launcher's favorites table for a row titled shortCutName. A null authority
        // picks the platform launcher's provider by SDK level. Without read access to that
        // provider, query may throw SecurityException, which is not caught here.
        boolean is = false;
        String uriStr=null;
        if (authority == null) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                uriStr = "content://com.android.launcher.settings/favorites?notify=true";
            } else {

                uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
            }
        } else {
            uriStr = "content://" + authority + "/favorites?notify=true";
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(Uri.parse(uriStr), null, "title=?", new String[] { shortCutName }, null);
        if (cursor != null && cursor.moveToFirst()) {

            is = true;
        }
        // The cursor is closed whether or not a row was found.
        if (cursor != null) cursor.close();
        return is;
    }

    /**
     * 是否联网
     */
    public static boolean IsConnect(Context context) {
// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        try {
            // True only when an active network exists and reports both isConnected and the
            // CONNECTED state. Any exception is logged and gives false.
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
// 获取网络连接管理的对象
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    if (info.isConnected()) {
// 判断当前网络是否已经连接
                        if (info.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    } 
                }
            }
        } catch (Exception e) {
            Log.v("error", e.toString());
        }
        return false;
    }
    public static boolean IsSystemApp(ApplicationInfo pInfo) {
        // Returns true for updated system apps, for any app without FLAG_SYSTEM, and for apps on
        // external storage. It is false only for non-updated system apps on internal storage.
        // FLAG_SYSTEM is a single bit, so "<= 0" tests that the bit is absent.
        return ((pInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || (pInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
                || ((pInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0);
    }

    /**
     * 收起通知
     * @param context
     */
    public static void collapseStatusBar(Context context)
    {
        // Runs only when checks7562 is true. It calls the status bar service's collapse method
        // through reflection, picking the method name by SDK level. That call needs the
        // EXPAND_STATUS_BAR permission, and failures are only printed.
        if(checks7562(context))
        {
            Debug.outPutLog("collapseStatusBar");
            try
            {
                Object statusBarManager = context.getSystemService("statusbar");
                Method collapse;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    collapse = statusBarManager.getClass().getMethod("collapse");
                } else {
                    collapse = statusBarManager.getClass().getMethod("collapsePanels");
                }
                collapse.invoke(statusBarManager);
            }
            catch(Exception ex){
                ex.printStackTrace();}
        }
    }
    public static Boolean checks7562(Context context) {
        // True when Build.MODEL contains the given model string and the SDK level is at most
        // JELLY_BEAN (16).
        return Build.MODEL.indexOf("GT-S7562") >= 0 && GetSdkVersion() <= Build.VERSION_CODES.JELLY_BEAN;
    }
    /**
     * 获取SDK版本号
     * @return
     */
    public static int GetSdkVersion()
    {
        return Build.VERSION.SDK_INT;
    }
    public static boolean IsLowVersion()
    {
        // True on SDK levels below GINGERBREAD (9).
        return IsLowVersion(Build.VERSION_CODES.GINGERBREAD);
    }
    public static boolean IsLowVersion(int version)
    {
        return GetSdkVersion() < version;
    }
    /**
     * 数据大小格式化
     * @param d
     * @return
     */
    public static String dataSizeFormat(long d)
    {
        // Picks a unit by threshold: under 1024 is bytes, under 2^20 is KB, under 2^30 is MB, and
        // under 256 GiB is GB. d >> 30 gives whole GiB, so 256 GiB and above prints "size :
        // error". For example, 500 gives "500byte" and 1536 gives "1.50KB".
        DecimalFormat df = new DecimalFormat("####.00");
        String fz = "";
        if (d < 1024L)
        {
            fz=String.valueOf(d)+"byte";
        }
        else if (d < 1048576)
        {
            fz=String.valueOf(df.format((d + 0.0d) / 1024)) + "KB";
        }
        else if (d < 1073741824)
        {
            fz=String.valueOf(df.format((d + 0.0d) / 1024 / 1024)) + "MB";
        }
        else if (d >> 30 < 256L)
        {
            double gSize = (d + 0.0d) / 1024 / 1024 / 1024;
            fz=String.valueOf(df.format(gSize)) + "GB";
        }
        else fz = "size : error";
        return fz;
    }
    public static void showHintWindow(Context context,String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Created first and declared final so the button listener below can dismiss this same
        // dialog.
        final AlertDialog alertDialog = builder.create();
        Window window = alertDialog.getWindow();
        // TYPE_SYSTEM_ALERT lets the dialog appear from a non-Activity context, but needs the
        // SYSTEM_ALERT_WINDOW permission. The type must be set before show.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        View view = View.inflate(context, R.layout.desktop_exception, null);
        TextView desktop_title_tv=(TextView)view.findViewById(R.id.desktop_title_tv);
        desktop_title_tv.setText(context.getString(R.string.app_name));
        TextView desktop_message_tv=(TextView)view.findViewById(R.id.desktop_message_tv);
        desktop_message_tv.setText(message);
        Button desktop_cancel_btn=(Button)view.findViewById(R.id.desktop_cancel_btn);
        desktop_cancel_btn.setText(context.getString(R.string.authorize_exception_button));
        desktop_cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // Zero spacing makes the inflated layout fill the dialog without the default inner
        // padding.
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
    }
}
