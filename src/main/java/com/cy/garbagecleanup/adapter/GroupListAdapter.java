/*
 * Feeds a list that mixes group headers (memory, cache, package files) with detail rows, each
 * described by a map. A detail row is built once, cached back into its map, and filed into one of
 * three static lists by group. Header rows are rebuilt on every call and remembered as their
 * group's leader. Clicking a header flips the show state of every row in its group and redraws the
 * list, and hidden rows render as empty views. The static lists are shared by all instances, which
 * is why the constructor empties them.
 */
package com.cy.garbagecleanup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cy.cleanup.R;
import com.cy.garbagecleanup.view.GroupItemView;
import com.cy.garbagecleanup.view.GroupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupListAdapter extends BaseAdapter implements View.OnClickListener{
	public static List<Integer> checkBoxList=new ArrayList<Integer>();
	private List<Integer> GroupPosition=new ArrayList<Integer>();
	private List<Map<String,Object>> mData;
	/**
	 * Last position passed to getView, returned by getPosition.
	 */
	private int position;
	private Context mContext;
	public static List<GroupItemView> ncManager=new ArrayList<GroupItemView>();
	public static List<GroupItemView> hcManager=new ArrayList<GroupItemView>();
	public static List<GroupItemView> apkManager=new ArrayList<GroupItemView>();
	private GroupView ncGroupView;
	private GroupView hcGroupView;
	private GroupView apkGroupView;
	public GroupListAdapter(Context context,List<Map<String,Object>> mdata) {
		this.mContext=context;
		this.mData = mdata;
		//上一个列表的视图不再留用
		ncManager.clear();
		hcManager.clear();
		apkManager.clear();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.position=position;
		//item为detail
		if((Boolean)mData.get(position).get("type")){
			//每一项只建一个视图，显示状态和勾选留在这个视图上
			GroupItemView itemView=(GroupItemView)mData.get(position).get("view");
			// A new row needs these map values: "icon" and "size" as Integer, "jy" and "default"
			// as Boolean, "belone" as Integer, and a non-null "name".
			if(itemView==null){
				itemView=new GroupItemView(mContext,position,this);
				mData.get(position).put("view", itemView);
				itemView.setItemIcon((Integer)mData.get(position).get("icon"));
				itemView.setItemName(mData.get(position).get("name").toString());
				itemView.setItemYj((Boolean)mData.get(position).get("jy"));
				itemView.setItemSize((Integer)mData.get(position).get("size"));
				itemView.clickCheckBox((Boolean)mData.get(position).get("default"));
				//将此项指定
				int belone=(Integer)mData.get(position).get("belone");
				// belone 1, 2 or 3 picks the group. Any other value leaves the row in no group, so
				// no header click can hide it.
				if (belone==1) { 
					ncManager.add(itemView);
				}else if(belone==2) {
					hcManager.add(itemView);
				}else if(belone==3) {
					apkManager.add(itemView);
				}
			}
			if(itemView.isShowState()){
			return itemView;
			
			}else {
				return new View(mContext);
			}
		}else{
			//item为group
			//是内存、缓存、垃圾中的哪一个
			int whice=(Integer)mData.get(position).get("whice");
			GroupView groupView=new GroupView(mContext,position,whice);
			groupView.setOnClickListener(this);
			// Records each header position once, leaving out position 0.
			if(position!=0 && !GroupPosition.contains(position)){
				GroupPosition.add(position);
			}
			groupView.setGroupSize((Integer)mData.get(position).get("size"));
			groupView.setDefaultCheckBox((Boolean)mData.get(position).get("default"));
			// Only the most recently built header per group is kept. getGroupLeader therefore
			// returns the header last drawn, or null before that header is first drawn.
			if (whice==1) {
				ncGroupView=groupView;
				groupView.setGroupName(mContext.getResources().getString(R.string.clear_activity_neicun_jiasu));
			}else if (whice==2) {
				hcGroupView=groupView;
				groupView.setGroupName(mContext.getResources().getString(R.string.clear_activity_huancun));
			}else if (whice==3) {
				apkGroupView=groupView;
				groupView.setGroupName(mContext.getResources().getString(R.string.clear_activity_apk));
			}
			return groupView;
		}
	}
	
	public int getChoseSize() {
		return 1;
	}

	/**
	 * Any value other than 1 or 2 falls through to the package-file group.
	 */
	public GroupView getGroupLeader(int belone) {
		if (belone==1) {
			return ncGroupView;
		}else if (belone==2) {
			return hcGroupView;
		}else{
			return apkGroupView;
		}
	}
	public List<Integer> getGroupPosition() {
		return GroupPosition;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Only GroupView headers get this listener. Their type picks the list to toggle; an unknown
	 * type toggles nothing but still triggers the redraw.
	 */
	@Override
	public void onClick(View v) {
		int groupType=((GroupView)v).getType();
		switch (groupType) {
		case 1:
			//true 为显示
			for (int i = 0; i < ncManager.size(); i++) {
				GroupItemView itemView=ncManager.get(i);
				itemView.setShowState(!itemView.isShowState());
			}
			break;
		case 2:
			for (int i = 0; i < hcManager.size(); i++) {
				GroupItemView itemView=hcManager.get(i);
				itemView.setShowState(!itemView.isShowState());
			}
			break;
		case 3:
			for (int i = 0; i < apkManager.size(); i++) {
				GroupItemView itemView=apkManager.get(i);
				itemView.setShowState(!itemView.isShowState());
			}
			break;
		default:
			break;
		}
		//按新的显示状态重画列表
		this.notifyDataSetChanged();
	}
}
