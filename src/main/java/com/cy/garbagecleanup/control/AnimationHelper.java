package com.cy.garbagecleanup.control;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cy.cleanup.R;

public class AnimationHelper {

	/** 无限旋转（扫描图标） */
	public static Animation getRotateAnim(Context context) {
		// Each call loads a new Animation, so views never share one.
		return AnimationUtils.loadAnimation(context, R.anim.infinite_rotate);
	}
}
