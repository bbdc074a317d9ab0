/*
 * Turns a list of app entries into list rows. A row is either a plain section label or an app row
 * with icon, name, formatted size, an optional remark and a check box. getView picks the row kind
 * for each entry and reuses a recycled view only when its holder matches that kind. Ticking a box
 * writes the state back into the entry and sends the new total of checked sizes to the callback.
 * Labels and type-1 remarks stay hidden until three days after a time read from shared
 * preferences.
 */
package com.cy.garbagecleanup.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.bean.AppInfoBean;
import com.cy.garbagecleanup.callback.ExpandableListCallBack;
import com.cy.garbagecleanup.view.TopBar;

import java.util.List;

public class AppManagerAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
	public Context mContext;
	private List<AppInfoBean> mData;
	private ExpandableListCallBack callBack;
	/**
	 * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000, which still fits in int
	 * arithmetic before being widened to long.
	 */
	private final long zuShowEnableTime=3*24*60*60*1000;
	public AppManagerAdapter(List<AppInfoBean> Data,Context context,ExpandableListCallBack callBack) {
		this.mData=Data;
		mContext = context;
		this.callBack=callBack;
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
		AppInfoBean infoBean=(AppInfoBean) getItem(position);
		ViewHolder holder;
		if (convertView == null){
			// An entry of type 1 named "zu" is a section label, not an app, and its label text
			// comes from the package name field.
			if(infoBean.getType()==1&&"zu".equals(infoBean.getAppName())){
				holder=initZuView();
				convertView=holder.zu;
				convertView.setTag(holder);
			}else{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.app_manage_item, null);
				holder=initItemView(convertView);
				convertView.setTag(holder);
			}
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(infoBean.getType()==1&&"zu".equals(infoBean.getAppName())){
			// A recycled view may be of the other kind. A null label here, or a null icon below,
			// shows that the holder belongs to the other kind, so a fresh view is built instead.
			if(holder.zu==null){
				holder=initZuView();
				convertView=holder.zu;
				convertView.setTag(holder);
			}
			holder.zu.setText(infoBean.getPackageName());
		}else{
			if(holder.icon==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.app_manage_item, null);
				holder=initItemView(convertView);
				convertView.setTag(holder);
			}
			// The position tag is how onClick finds which entry the box belongs to.
			holder.checkBox.setTag(position);
			AQuery aq = new AQuery(convertView);
			// Clearing the image first keeps a recycled row from showing the previous app's icon
			// until the new one is set.
			aq.id(R.id.iv_app_icon).image(0).image(infoBean.getIcon());
			holder.name.setText(infoBean.getAppName());
			holder.size.setText(St.dataSizeFormat(infoBean.getSize()));
			holder.checkBox.setChecked(infoBean.isCb());
			if (infoBean.getType()!=3&&infoBean.getType()!=4) {
				holder.beizhu.setVisibility(View.VISIBLE);
				holder.beizhu.setText(infoBean.getRemark());
			}else {
				holder.beizhu.setVisibility(View.GONE);
			}
			if(!isTime2ShowZuAndRemark()&&infoBean.getType()==1){
				holder.beizhu.setVisibility(View.GONE);
			}
		}
		// Inside the three-day window a label row is swapped for an empty view. The holder stays
		// attached as its tag, so a later recycle still finds one.
		if(!isTime2ShowZuAndRemark()&&infoBean.getType()==1&&"zu".equals(infoBean.getAppName())){
			convertView=new View(mContext);
			convertView.setTag(holder);
		}
		return convertView;
	}
	/**
	 * True once now is at least the stored time plus 259,200,000 ms; a time stored at T enables
	 * labels from T plus three days on.
	 */
	private boolean isTime2ShowZuAndRemark() {
		return (St.shareGetLong(mContext,"appcountshowenable")+zuShowEnableTime)<=System.currentTimeMillis();
	}
	private ViewHolder initItemView(View convertView) {
		ViewHolder holder=new ViewHolder();
		holder.icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
		holder.size = (TextView) convertView.findViewById(R.id.tv_app_datasize);
		holder.name = (TextView) convertView.findViewById(R.id.tv_app_name);
		holder.beizhu = (TextView) convertView.findViewById(R.id.appmanager_bz_tv);
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.appmanager_cb);
		holder.checkBox.setOnClickListener(this);
		return holder;
	}
	private ViewHolder initZuView() {
		ViewHolder holder=new ViewHolder();
		holder.zu=new TextView(mContext);
		holder.zu.setMinHeight(TopBar.dip2px(mContext,36));
		holder.zu.setBackgroundResource(R.color.clear_item_bg_color);
		holder.zu.setTextSize(16);
		holder.zu.setTextColor(mContext.getResources().getColor(R.color.clear_item_text_color));
		holder.zu.setPadding(TopBar.dip2px(mContext,15), 0, 0, 0);
		holder.zu.setGravity(Gravity.CENTER_VERTICAL);
		return holder;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int position=(Integer) buttonView.getTag();
		mData.get(position).setCb(isChecked);
		St.writeLog("onCheckedChanged"+isChecked);
		callBack.SizeUpdata(getDataSize());
	}
	/**
	 * Adds up the sizes of checked entries only; an empty list or nothing checked gives 0.
	 */
	public long getDataSize(){
		long size=0;
		for (int i = 0; i < mData.size(); i++) {
			if(mData.get(i).isCb()){
				size+=mData.get(i).getSize();
			}
		}
		return size;
	}
	/**
	 * Registered on each app row's check box. The box has already toggled when this runs, so its
	 * current state is stored before the total is recomputed and reported.
	 */
	@Override
	public void onClick(View v) {
		int position=(Integer) v.getTag();
		mData.get(position).setCb(((CheckBox)v).isChecked());
		callBack.SizeUpdata(getDataSize());
	}
	
	public static class ViewHolder{
		public TextView zu;
		public CheckBox checkBox;
		public ImageView icon;
		public TextView name;
		public TextView beizhu;
		public TextView size;
	}
}
