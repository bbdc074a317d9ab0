/*
 * Sorts AppInfoBean items by getCount in ascending order, lowest count first, by subtracting one
 * count from the other.
 */
package com.cy.garbagecleanup.control;

import com.cy.garbagecleanup.bean.AppInfoBean;

import java.util.Comparator;

public class UserCountComparator implements Comparator<AppInfoBean> {

	@Override
	public int compare(AppInfoBean lhs, AppInfoBean rhs) {
		return lhs.getCount()-rhs.getCount();
	}
	
}
