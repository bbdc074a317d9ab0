/*
 * Manages the plugin's UI language. It builds a list of LanguageBean name and code pairs from
 * string resources, applies a chosen code to the app's Resources configuration, and saves it in
 * the "language" SharedPreferences. The context and preferences are static fields set by the
 * constructor, so the newest instance's context is shared by all instances and by the static
 * methods. getCurrentLanguageCode falls back to the system locale's language when nothing is
 * saved. The lookup methods map codes to display names and back, and getMapData builds list rows
 * that mark the current choice.
 */
package com.cy.plugin.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageControl {

	// 中文
	public static final String CHINA = "zh";
	// 中文
	public static final String CHINA_CN = "zh-cn";
	// 中文-台湾
	public static final String CHINA_TW = "zh-TW";
	// 英语
	public static final String ENGLISH = "en";
	// 阿拉伯
	public static final String AR = "ar";
	// 印尼
	public static final String ID = "id";

	/**
	 * 记录用户选择的语言
	 */
	public static final String LANGUAGE_KEY = "language";
	private static Context mContext;

	private static SharedPreferences sp;

	/**
	 * This is the default for the preference read, and any other stored value is taken as the
	 * user's choice.
	 */
	private static final String LANGUAGE_ERR = "-1";

	/**
	 * Holds name and code pairs in insertion order. getLanguageName and getLanguageCode scan the
	 * whole list, so the last match wins.
	 */
	private List<LanguageBean> languageList = new ArrayList<LanguageBean>();

	public LanguageControl(Context context) {
		mContext = context;
		sp = mContext.getSharedPreferences(LANGUAGE_KEY,
				Context.MODE_PRIVATE);
		languageList.clear();
		languageList.add(new LanguageBean(mContext.getResources().getString(
				CyPluginResource.getIdByName(mContext, "string",
						"cy_plugin_setup_name_language_china")), CHINA));
		languageList.add(new LanguageBean(mContext.getString(CyPluginResource
				.getIdByName(mContext, "string",
						"cy_plugin_setup_name_language_china_tw")), CHINA_TW));
		languageList.add(new LanguageBean(mContext.getString(CyPluginResource
				.getIdByName(mContext, "string",
						"cy_plugin_setup_name_language_English")), ENGLISH));
		languageList.add(new LanguageBean(mContext.getString(CyPluginResource
				.getIdByName(mContext, "string",
						"cy_plugin_setup_name_language_ar")), AR));
		// Indonesian is stored with its region as "id-ID", not as the ID constant, and
		// getLanguageName and getLocale both handle that form.
		languageList.add(new LanguageBean(mContext.getString(CyPluginResource
				.getIdByName(mContext, "string",
						"cy_plugin_setup_name_language_id")), "id-ID"));
		languageList.add(new LanguageBean(mContext.getString(CyPluginResource
				.getIdByName(mContext, "string",
						"cy_plugin_setup_name_language_pt")), "pt"));
		languageList.add(new LanguageBean(mContext.getString(CyPluginResource
				.getIdByName(mContext, "string",
						"cy_plugin_setup_name_language_vi")), "vi"));
		languageList.add(new LanguageBean(mContext.getString(CyPluginResource
				.getIdByName(mContext, "string",
						"cy_plugin_setup_name_language_ru")), "ru"));
		new Locale("zh-TW");
	}

	/**
	 * 更新语言
	 * 
	 * @param code
	 *            保存在LANGUAGE_KEY中，
	 *            中文为zh，英文为en，繁体中文为zh-TW
	 */
	public void updataSystemLanguage(String code) {
		Resources resources = mContext.getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		// The shared configuration is changed in place and pushed back with updateConfiguration,
		// and only then is the code saved. After that, getCurrentLanguageCode reports this code.
		Locale locale = getLocale(code);
		config.locale = locale;
		resources.updateConfiguration(config, dm);
		// commit() writes synchronously, so the value is on disk before a restart follows.
		sp.edit().putString(LANGUAGE_KEY, code).commit();
	}

	/**
	 * Relaunches the app's launch activity with the extra setupL=1. mContext must be a
	 * ContextWrapper, such as an Activity, or the casts throw ClassCastException.
	 */
	public void reStartProgram() {
		Intent i = ((ContextWrapper) mContext).getBaseContext()
				.getPackageManager()
				.getLaunchIntentForPackage(
						((ContextWrapper) mContext).getBaseContext()
								.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("setupL", "1");
		mContext.startActivity(i);
	}

	public List<LanguageBean> getLanguageList() {
		return languageList;
	}

	/**
	 * 增加自定义语言
	 * 
	 * @param languagebean
	 *            语言实体
	 */
	public void addLanguageList(LanguageBean languagebean) {
		languageList.add(languagebean);
	}

	/**
	 * 删除自定义语言
	 * 
	 * @param lanbean
	 *            语言实体
	 */
	public void removeLanguage(LanguageBean lanbean) {
		languageList.remove(lanbean);
	}

	/**
	 * 更新自定义语言
	 * 
	 * @param old_Lan
	 *            需要更新的语言实体
	 * @param new_Lan
	 *            最新的语言实体
	 */
	public void updataLanguage(LanguageBean old_Lan, LanguageBean new_Lan) {
		// Removal relies on LanguageBean equality, and the new entry goes to the end of the list
		// rather than to the old position.
		removeLanguage(old_Lan);
		addLanguageList(new_Lan);
	}

	/**
	 * 获取当前语言名称
	 * 
	 * @return
	 */
	public String getCurrentLanguage() {
		String languageCode = getCurrentLanguageCode(mContext);
		return getLanguageName(languageCode);
	}

	/**
	 * 获取当前语言的编码
	 * 
	 * @return
	 */
	public static String getCurrentLanguageCode(Context context) {

		// This lazy init lets the static methods work before any instance has been created.
		if (sp == null) {
			sp = context.getSharedPreferences(LANGUAGE_KEY,
					Context.MODE_PRIVATE);
		}

		String languageCode = sp.getString(LANGUAGE_KEY, LANGUAGE_ERR);

		// With nothing saved, the system locale's language is used without its region. For
		// example, a Taiwan locale yields "zh", not "zh-TW".
		if (LANGUAGE_ERR.equals(languageCode)) {
			languageCode = getDefaultLanguage(context);
		}
		return languageCode;
	}

	public static String getDefaultLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	/**
	 * 获取语言列表数据，并标记当前选中的语言
	 * 
	 * @return
	 */
	public List<Map<String, Object>> getMapData() {
		List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
		String nowLanguage = getCurrentLanguageCode(mContext);
		for (int i = 0; i < languageList.size(); i++) {
			Map<String, Object> mmap = new HashMap<String, Object>();
			// Entries with code zh-cn are left out of the rows. The current-code match ignores
			// case, so a saved "zh-tw" still marks the zh-TW entry.
			if (!CHINA_CN.equals(languageList.get(i).getL_code())) {
				String name = languageList.get(i).getL_name();
				mmap.put("language", name);
				if (nowLanguage.toLowerCase().equals(
						languageList.get(i).getL_code().toLowerCase())) {
					mmap.put("ischoose", "1");
				} else {
					mmap.put("ischoose", "0");
				}
				mylist.add(mmap);
			}
		}
		return mylist;
	}

	/**
	 * 根据语言代码获取语言名称
	 * 
	 * @param Lancode
	 *            当前的语言编码
	 * @return
	 */
	public String getLanguageName(String Lancode) {
		String Lname = "";
		if (Lancode != null && Lancode.length() > 0) {
			if (CHINA_TW.equals(Lancode)) {
				Lname = mContext.getResources().getString(
						CyPluginResource.getIdByName(mContext, "string",
								"cy_plugin_setup_name_language_china_tw"));
			} else if ("id-ID".equals(Lancode)) {
				Lname = mContext.getResources().getString(
						CyPluginResource.getIdByName(mContext, "string",
								"cy_plugin_setup_name_language_id"));
			} else {
				// Every list code contained in the lowercased input matches, and the last one
				// wins. For example, "pt-br" gets the pt name and "zh-cn" gets the zh name. An
				// unmatched code returns the empty string.
				Lancode = Lancode.toLowerCase();
				for (int i = 0; i < languageList.size(); i++) {
					if (Lancode.contains(languageList.get(i).getL_code())) {
						Lname = languageList.get(i).getL_name();
					}
				}
			}
		}
		return Lname;
	}

	/**
	 * 根据语言名称获取语言代码
	 * 
	 * @param Lname
	 *            当前的语言名称
	 * @return
	 */
	public String getLanguageCode(String Lname) {
		String LCode = "";
		if (Lname != null && Lname.length() > 0) {
			for (int i = 0; i < languageList.size(); i++) {
				// This is an exact name match where the last match wins, and no match returns the
				// empty string.
				if (languageList.get(i).getL_name().equals(Lname)) {
					LCode = languageList.get(i).getL_code();
				}
			}
		}
		return LCode;
	}

	// 简体中文为1，繁体中文为3，其他为2
	public static int getLanguage(Context mContext) {
		// The comparison is exact and case-sensitive, so "zh-cn" or "zh-tw" fall through to 2.
		String code = getCurrentLanguageCode(mContext);
		if (CHINA.equals(code)) {
			return 1;
		} else if (LanguageControl.CHINA_TW.equals(code)) {
			return 3;
		} else {
			return 2;
		}
	}

	/**
	 * @param value
	 *            zh-cn/zh/en/it/pt/vi，或带地区的如id-ID
	 * @return
	 */
	public Locale getLocale(String value) {
		Locale locale = null;
		if (value != null && value.length() > 0) {
			if (CHINA.equals(value) || CHINA_CN.equals(value)) {
				locale = Locale.CHINA;
			} else if (CHINA_TW.equals(value)) {
				locale = Locale.TAIWAN;
			} else {
				// 带地区的代码（如id-ID）分为语言和地区
				String[] parts = value.split("-");
				locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(value);
			}
		}
		return locale;
	}
}
