/*
 * Renders the settings screen as a list of mixed rows, choosing a layout by each row map's vIndex
 * value. Header rows (1, 3, 5) show a title. Toggle rows (2, 4, 6, 7, 9) show a button whose state
 * is read from MainService, and rows 8 and 11–13 open screens or run actions when tapped. Tapping
 * a toggle flips it, saves the state through switchClick under the matching MainService key, logs
 * an event and tells the related notification or window component to refresh. Row data sits in a
 * static field that SetData replaces for every instance.
 */
package com.cy.garbagecleanup.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.SetupActivity;
import com.cy.garbagecleanup.SwithLanguageActivity;
import com.cy.garbagecleanup.TipTimeActivity;
import com.cy.garbagecleanup.notification.NotiJunkBar;
import com.cy.garbagecleanup.notification.NotiLowSpaceBar;
import com.cy.garbagecleanup.notification.NotiNotoFtenBar;
import com.cy.garbagecleanup.notification.NotificationBar;
import com.cy.garbagecleanup.service.MainService;
import com.cy.garbagecleanup.service.WindowManagerService;
import com.cy.plugin.common.UpdateApp;
import com.umeng.fb.FeedbackAgent;

import java.util.List;
import java.util.Map;

public class SetupAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Static, so SetData can swap the rows without a reference to an instance. Each map needs
     * vIndex, plus values, name or state depending on the row type.
     */
    private static List<Map<String, Object>> mData;

    private Activity mContext;

    private FeedbackAgent agent;

    public SetupAdapter(List<Map<String, Object>> data, Activity context) {

        mContext = context;
        SetData(data);

        // Created and synced when the adapter is built; row 13 opens its feedback screen.
        agent = new FeedbackAgent(mContext);
        agent.sync();
    }

    public static void SetData(List<Map<String, Object>> data) {
        mData = data;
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
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        Map<String, Object> data = mData.get(position);
        // vIndex may be any object and is parsed from its string form; a non-numeric value throws
        // NumberFormatException.
        int vIndex = Integer.valueOf(data.get("vIndex").toString());
        switch (vIndex) {
            case 1:
            case 3:
            case 5:
                view = LayoutInflater.from(mContext).inflate(R.layout.setup_group_layout, null);
                TextView textView = (TextView) view.findViewById(R.id.setup_group_tv);
                textView.setText(data.get("values").toString());
                break;
            case 2:
            case 4:
            case 6:
            case 9:
                view = LayoutInflater.from(mContext).inflate(R.layout.setup_switch_item_layout, null);
                TextView switchtv = (TextView) view.findViewById(R.id.setup_switch_name_tv);
                Button btn = (Button) view.findViewById(R.id.notification_more_switch_noti);
                switchtv.setText(data.get("name").toString());
                // The button id is replaced by vIndex so the shared click listener can tell which
                // setting was tapped.
                btn.setId(vIndex);

                // Rows 2, 4, 6 and 9 read their current on/off state from MainService.
                Boolean Selected = false;
                if (vIndex == 2) {
                    Selected = MainService.isShowNatification(mContext);
                } else if (vIndex == 4) {
                    Selected = MainService.isShowFloat(mContext);
                } else if (vIndex == 6) {
                    Selected = MainService.isLowSpace(mContext);
                } else if (vIndex == 9) {
                    Selected = MainService.isNotoften(mContext);
                }
                btn.setSelected(Selected);
                btn.setOnClickListener(switchClick);
                break;
            case 7:
                view = LayoutInflater.from(mContext).inflate(R.layout.setup_switch_item_junk, null);
                Button switchBtn = (Button) view.findViewById(R.id.setup_item_switch_btn);
                switchBtn.setId(vIndex);
                // Row 8 below is clickable only while this setting is on.
                switchBtn.setSelected(MainService.isJunk(mContext));
                switchBtn.setOnClickListener(switchClick);
                break;
            case 8:
                view = LayoutInflater.from(mContext).inflate(R.layout.setup_switch_item_junk_tiptime, null);
                TextView itemname = (TextView) view.findViewById(R.id.setup_switch_item_junk_tiptime_tv);
                TextView itemdesc = (TextView) view.findViewById(R.id.setup_item_desc_tv);
                // Row 8 shows the junk reminder interval. When junk cleanup is off, the row gets
                // no click listener and its texts are greyed.
                int tiptime = MainService.GetJunkTipTime(mContext);
                itemdesc.setText(GetTipTimeStr(tiptime));
                if (MainService.isJunk(mContext)) {
                    view.setOnClickListener(this);
                } else {
                    itemname.setTextColor(Color.parseColor("#c5c5c5"));
                    itemdesc.setTextColor(Color.parseColor("#c5c5c5"));
                }
                view.setId(vIndex);
                break;
            case 10:
                view = LayoutInflater.from(mContext).inflate(R.layout.setup_white_item, null);
                break;
            case 11:
            case 12:
            case 13:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_settings, null);
                // The row id is set to vIndex so onClick can route by it.
                view.setId(vIndex);
                ImageView jt = (ImageView) view.findViewById(R.id.item_settings_img);
                // The arrow icon shows only when a non-empty state string is present.
                if (data.get("state") != null && data.get("state").toString().length() > 0) {
                    jt.setVisibility(View.VISIBLE);
                } else {
                    jt.setVisibility(View.GONE);
                }
                TextView name = (TextView) view.findViewById(R.id.item_settings_name_tv);
                TextView values = (TextView) view.findViewById(R.id.item_settings_state_tv);
                name.setText(data.get("name").toString());
                values.setText(data.get("state") != null ? data.get("state").toString() : "");
                view.setOnClickListener(this);
                break;
        }

        return view;
    }

    /**
     * Shared by every toggle button: it flips the selected flag first, then dispatches on the id
     * set in getView.
     */
    private View.OnClickListener switchClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Button btn = (Button) v;
            btn.setSelected(!btn.isSelected());
            boolean isOn = btn.isSelected();
            switch (btn.getId()) {
                case 2:
                    switchClick(isOn, 2, MainService.notiShareKey, "通知栏");
                    NotificationBar.switchChange();
                    break;
                case 4:
                    switchClick(isOn, 4, MainService.floatShareKey, "悬浮窗");
                    WindowManagerService.upDataWm(mContext);
                    break;
                case 6:
                    switchClick(isOn, 6, MainService.lowspaceShareKey, "空间不足");
                    NotiLowSpaceBar.switchChange(mContext);
                    break;
                case 7:
                    // Row 7 also makes switchClick redraw the list, so row 8 is re-rendered as
                    // enabled or greyed.
                    switchClick(isOn, 7, MainService.junkShareKey, "垃圾清理");
                    NotiJunkBar.switchChange(mContext);
                    break;
                case 9:
                    switchClick(isOn, 9, MainService.notoftenShareKey, "不常用软件");
                    NotiNotoFtenBar.switchChange(mContext);
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

        // The ids are the vIndex values assigned in getView. Row 8 starts its screen with
        // startActivityForResult and request code 100.
        switch (v.getId()) {
            case 8:
                mContext.startActivityForResult(new Intent(mContext, TipTimeActivity.class), 100);
                break;
            case 9:
                mContext.startActivity(new Intent(mContext, SetupActivity.class));
                break;
            case 11:
                mContext.startActivity(new Intent(mContext, SwithLanguageActivity.class));
                break;
            case 12:
                St.onEvent(mContext, "检测当前版本");
                new UpdateApp(mContext, R.drawable.ic_launcher, 2).checkUpdate();
                break;
            case 13:
                St.onEvent(mContext, "点击意见反馈");
                agent.startFeedbackActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Maps an interval type to its label: 3, 7 and 15 have their own strings, and anything else
     * falls back to desc1. For example, 7 gives desc3.
     */
    public String GetTipTimeStr(int tiptimetype) {
        String desc = mContext.getString(R.string.setup_item_name_tiptime_desc1);
        switch (tiptimetype) {
            case 3:
                desc = mContext.getString(R.string.setup_item_name_tiptime_desc2);
                break;
            case 7:
                desc = mContext.getString(R.string.setup_item_name_tiptime_desc3);
                break;
            case 15:
                desc = mContext.getString(R.string.setup_item_name_tiptime_desc4);
                break;
            default:
                break;
        }
        return desc;
    }

    /**
     * Saves the new state under sharekey and logs it as an off-to-on or on-to-off change. Only
     * type 7 redraws the list, because row 8's look depends on it.
     */
    public void switchClick(boolean curStatus, int type, String sharekey, String eventName) {

        St.shareSetBoolean(mContext, sharekey, curStatus);
        St.onEvent(mContext, "设置", curStatus ? "由关到开" : "由开到关", eventName, null);
        if (type == 7) {
            notifyDataSetChanged();
        }
    }

}
