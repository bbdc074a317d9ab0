/*
 * A RelativeLayout that inflates an app-wall entry with a recommend icon and a red dot, and opens
 * CyPluginActivity when tapped. The red dot shows while today's yyyyMMdd value is greater than the
 * last tap date saved in the "appwall" preferences. A tap swaps the icon image, saves today,
 * refreshes the dot, starts the activity and then notifies the optional listener.
 */
package com.cy.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cy.plugin.common.CyPluginResource;
import com.cy.plugin.common.SharePrefenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CyPluginAppWallView extends RelativeLayout {
	private Context mContext;
	private ImageView recommd_img;
	private ImageView reddot_img;
	private SharePrefenceUtil sp;
	private SimpleDateFormat sdf;
	private IClickListener listener;
	/**
	 * The listener may stay null, because onTouchEvent checks it before calling.
	 */
	public void setClickListener(IClickListener listener) {
		this.listener = listener;
	}
	public CyPluginAppWallView(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CyPluginAppWallView(Context context) {
		super(context);
		init(context);
	}
	public CyPluginAppWallView(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		init(context);
	}
	/**
	 * Every constructor calls this, and it must run before show or any touch, since it creates sp
	 * and sdf and looks up both image views.
	 */
	private void init(Context context){
		mContext = context;
		sp = new SharePrefenceUtil(mContext, "appwall");
		sdf=new SimpleDateFormat("yyyyMMdd");
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(CyPluginResource.getIdByName(mContext, "layout", "cy_plugin_appwall_view"), this);
		reddot_img = (ImageView) findViewById(CyPluginResource.getIdByName(mContext, "id", "cy_plugin_share_reddotimg"));		
		recommd_img = (ImageView) findViewById(CyPluginResource.getIdByName(mContext, "id", "cy_plugin_share_recommd"));
		if(canShowRedDot()){
			reddot_img.setVisibility(View.VISIBLE);
		}else{
			reddot_img.setVisibility(View.GONE);
		}
	}

	public void show() {
		if(canShowRedDot()){
			reddot_img.setVisibility(View.VISIBLE);
		}else{
			reddot_img.setVisibility(View.GONE);
		}
		Intent intent = new Intent(mContext,CyPluginActivity.class);		
		// With FLAG_ACTIVITY_CLEAR_TOP, if CyPluginActivity is already in the task, the activities
		// above it are cleared and it is reused rather than stacked again.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);	
	}
	
	public boolean canShowRedDot(){
		//今天是否晚于上次点击的日期
		return isShow();
	}
	private boolean isShow(){
		String lastClickDay = sp.getDateAppWall();
		String currentTime = sdf.format(new Date());		
		// Both values are eight-digit yyyyMMdd numbers, so a later day always gives a larger int.
		// A stored value that is not a number makes parseInt throw NumberFormatException.
		return Integer.parseInt(currentTime)>Integer.parseInt(lastClickDay);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			recommd_img.setImageResource(CyPluginResource.getIdByName(mContext, "drawable", "cy_plugin_recomment_press"));
		} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
			// Today is saved before show() runs, so canShowRedDot is false inside it and the dot
			// is hidden right after the tap.
			sp.setDateAppWall(sdf.format(new Date()));
			recommd_img.setImageResource(CyPluginResource.getIdByName(mContext, "drawable", "cy_plugin_recommend_default"));			
			show();
			if (null != listener) {
				listener.onClick();
			}
		}			
		// Returning true consumes every event, which is what lets the matching ACTION_UP reach
		// this view after ACTION_DOWN.
		return true;
	}
}
