/*
 * Sorts RootBean items by getCompareLong in descending order, largest first, by passing the two
 * arguments to Long.compare swapped.
 */
package com.cy.garbagecleanup.control;

import com.cy.garbagecleanup.bean.RootBean;

import java.util.Comparator;

public class SizeComparator implements Comparator<RootBean> {

	@Override
	public int compare(RootBean lhs, RootBean rhs) {
		return Long.compare(rhs.getCompareLong(), lhs.getCompareLong());
	}

}
