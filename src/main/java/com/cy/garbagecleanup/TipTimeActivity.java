/*
 * Shows a list of four reminder intervals (1, 3, 7 and 15) and marks the one currently stored
 * through MainService. Tapping a row stores the tapped row's button id under the shared reminder
 * key, logs an event, returns that id as the result code and closes the screen.
 */
package com.cy.garbagecleanup;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.adapter.TipTimeAdapter;
import com.cy.garbagecleanup.service.MainService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: TipTimeActivity</p>
 * <p>Description: 提示时间间隔Activity</p>
 */
public class TipTimeActivity extends RootActivity implements AdapterView.OnItemClickListener {

    /**
     * 设置时间间隔的List
     */
    private ListView list;

    /**
     * 设置时间间隔Adapter
     */
    private TipTimeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_tiptime);

        list = (ListView) findViewById(R.id.setup_time_tiptime_list);

        // Rows are built by getData before the adapter exists, so the selected flags reflect the
        // stored interval at creation time.
        adapter = new TipTimeAdapter(getData(), this);

        list.setAdapter(adapter);

        list.setOnItemClickListener(this);

        adapter.notifyDataSetChanged();
    }

    /**
     * <p>Title: getData</p>
     * <p>Description: 获取设置的时间间隔数据</p>
     * 
     * @return
     */
    private List<Map<String, Object>> getData() {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // The stored interval is read once and compared against each row's value. If it matches
        // none of 1, 3, 7 or 15, no row is selected.
        int tiptime = MainService.GetJunkTipTime(this);
        Map<String, Object> map = null;

        // Each row is a map with a label, a boolean selected flag and the interval number. For
        // example, a stored 7 sets "select" true only on the third row.
        map = new HashMap<String, Object>();
        map.put("name", getString(R.string.setup_item_name_tiptime_desc1));
        map.put("select", tiptime == 1);
        map.put("value", 1);
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("name", getString(R.string.setup_item_name_tiptime_desc2));
        map.put("select", tiptime == 3);
        map.put("value", 3);
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("name", getString(R.string.setup_item_name_tiptime_desc3));
        map.put("select", tiptime == 7);
        map.put("value", 7);
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("name", getString(R.string.setup_item_name_tiptime_desc4));
        map.put("select", tiptime == 15);
        map.put("value", 15);
        list.add(map);

        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
        // The cast relies on each row view's tag being a TipTimeAdapter.ViewHolder.
        TipTimeAdapter.ViewHolder holder = (TipTimeAdapter.ViewHolder) view.getTag();
        holder.btn.setSelected(!holder.btn.isSelected());
        // The same button id is stored, logged and passed to setResult, so the caller receives the
        // value just saved.
        St.shareSetInt(this, MainService.junktiptimeShareKey, holder.btn.getId());
        St.onEvent(this, "设置", String.valueOf(holder.btn.getId()), "提醒间隔", null);
        this.setResult(holder.btn.getId());
        finish();
    }

}
