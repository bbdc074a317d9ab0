/*
 * Lists the "path" field of each event record from DataStatistics.getAllOnEvent() in a ListView,
 * one row per record; because it extends RootActivity, its own start and stop are reported too.
 */
package com.cy.garbagecleanup;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cy.cleanup.R;
import com.cy.common.DataStatistics;
import com.cy.common.Json;

import java.util.ArrayList;
import java.util.List;

public class OnEventActivity extends RootActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_event);

        ListView list = (ListView) findViewById(R.id.onevent_list);

        List<String> datas = new ArrayList<String>();
        // The records are read only once here, so the list does not refresh while this screen
        // stays open.
        Json []  json = DataStatistics.getAllOnEvent();
        for (int i=0;i<json.length;i++){
            datas.add(json[i].getString("path"));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.onevent_layout, datas);
        list.setAdapter(adapter);

    }
}
