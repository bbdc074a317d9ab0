/*
 * Binds a list of maps to list rows, each showing a name label and a button whose selected state
 * and view id come from the row's map. A row view is inflated once, then reused through a holder
 * kept in its tag, so getView refills every field on each call.
 */
package com.cy.garbagecleanup.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cy.cleanup.R;

import java.util.List;
import java.util.Map;

public class TipTimeAdapter extends BaseAdapter {

    private Activity mContext;
    private LayoutInflater inflaater;
    /**
     * Each map must hold "name", "select" and "value", since getView calls toString on each and a
     * missing key throws.
     */
    private List<Map<String, Object>> mData;


    public TipTimeAdapter(List<Map<String, Object>> data, Activity context) {
        mContext = context;
        mData = data;
        inflaater = LayoutInflater.from(context);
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
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = inflaater.inflate(R.layout.setup_tiptime_item, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tiptime_item_name);
            holder.btn = (Button) convertView.findViewById(R.id.tiptime_item_radiobtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> data = mData.get(position);
        holder.tv.setText(data.get("name").toString());
        // Only a string equal to "true", ignoring case, selects the button.
        holder.btn.setSelected(Boolean.parseBoolean(data.get("select").toString()));
        // "value" must parse as an int; it is reassigned on each bind, so a reused row carries the
        // current row's id.
        holder.btn.setId(Integer.parseInt(data.get("value").toString()));
        return convertView;
    }

    public class ViewHolder {
        public TextView tv;
        public Button btn;
    }
}
