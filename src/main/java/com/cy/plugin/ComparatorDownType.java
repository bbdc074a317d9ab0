/*
 * Orders DownloadInfo items by app type, compared as text, then by the app's sort string, with
 * shorter strings first.
 */
package com.cy.plugin;

import com.cy.plugin.download.DownloadInfo;

import java.util.Comparator;

/**
 * app排序
 * 先按类型排序，同一类型的按sort字段排序
 */
public class ComparatorDownType implements Comparator{

	
	@Override
	public int compare(Object arg0, Object arg1) {
		DownloadInfo downinfo1=(DownloadInfo)arg0;
		DownloadInfo downinfo2=(DownloadInfo)arg1;
		int flag=0;
		// Types become strings and compare as text, so a type of 10 sorts before a type of 9.
		String type1=downinfo1.getApp_type()+"";
		String type2=downinfo2.getApp_type()+"";
		String sort1=downinfo1.getApp().getSort();
		String sort2=downinfo2.getApp().getSort();
		flag = type1.compareTo(type2);
		if (flag == 0) {
			// sort为数字：位数少的在前，位数相同再逐位比
			flag = sort1.length() != sort2.length() ? sort1.length() - sort2.length() : sort1.compareTo(sort2);
		}
		return flag;
	}

}
