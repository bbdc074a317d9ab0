/*
 * Builds and shows the settings screen. onCreate sets the layout, locks portrait, and slides in
 * from the left when asked. It then collapses the status bar, builds the row list, attaches it to
 * a SetupAdapter and syncs the feedback agent. Each row is a map carrying "vIndex" 1 to 13 in list
 * order, plus "name", "values" or "state" text. onActivityResult rebuilds the rows and refreshes
 * the tip-time row. It also passes a day-based minute count to St.shareSetToTime and hands the new
 * list to the adapter. onResume collapses the status bar on every return to the screen.
 */
package com.cy.garbagecleanup;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ListView;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.adapter.SetupAdapter;
import com.cy.garbagecleanup.control.LanguageControl;
import com.cy.garbagecleanup.service.MainService;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: SetupActivity
 * </p>
 * <p>
 * Description: 设置界面
 * </p>
 */
public class SetupActivity extends RootActivity {
    public static boolean ZM_WIDOW_SWITCH = true;
    /**
     * Created in initView and reused by onActivityResult to redraw after the row list is replaced.
     */
    SetupAdapter adapter;
    /**
     * Replaced wholesale by getSimpleData in initView and again in onActivityResult, never edited
     * in place apart from index 7.
     */
    private List<Map<String, Object>> setData;
    private LanguageControl languageControl;
    private FeedbackAgent agent;

    private TopBar topBar;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //是否有左到右的动画
        if (getIntent().getStringExtra("setupL") != null && "1".equals(getIntent().getStringExtra("setupL"))) {
            // Plays only when the "setupL" extra equals "1"; any other value or no extra keeps the
            // default transition.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        // 收起状态栏
        St.collapseStatusBar(this);
        // 初始化
        initView();

        // Runs after initView, so the list is already on screen before the feedback sync starts.
        initUM();
    }

    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        // The right button has no action; the left button simply closes this screen.
        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void rightBtnClick() {

            }

            @Override
            public void leftBtnClick() {
                finish();
            }
        });
    }

    private void initUM() {
        agent = new FeedbackAgent(this);
        agent.sync();
    }

    /**
     * The language control must exist before getSimpleData runs, because the language row reads
     * the current language from it.
     */
    private void initView() {
        initTopBar();
        // 初始化语言功能
        languageControl = new LanguageControl(this);
        // 初始化listview
        ListView settingsListView = (ListView) findViewById(R.id.setup_list);

        // 设置数据源
        setData = getSimpleData();
        // The adapter receives the same list object that setData refers to.
        adapter = new SetupAdapter(setData, this);
        settingsListView.setAdapter(adapter);

    }

    /**
     * Returns thirteen rows in a fixed order whose vIndex equals list position plus one. Group
     * header rows (vIndex 1, 3, 5) carry only "values". Switch rows carry a "name" and an empty
     * "values". onActivityResult depends on this order, since it overwrites position 7 assuming it
     * is the tip-time row.
     */
    private List<Map<String, Object>> getSimpleData() {
        List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
        Map<String, Object> zu1 = new HashMap<String, Object>();
        zu1.put("values", getString(R.string.notification_more_line1_title));
        zu1.put("vIndex", 1);
        mylist.add(zu1);

        Map<String, Object> switch5 = new HashMap<String, Object>();
        switch5.put("name", getString(R.string.notification_more_line1_content_title));
        switch5.put("values", "");
        switch5.put("vIndex", 2);
        mylist.add(switch5);

        Map<String, Object> zu6 = new HashMap<String, Object>();
        zu6.put("values", getString(R.string.notification_more_line2_title));
        zu6.put("vIndex", 3);
        mylist.add(zu6);

        Map<String, Object> switch6 = new HashMap<String, Object>();
        switch6.put("name", getString(R.string.notification_more_line2_content_title));
        switch6.put("values", "");
        switch6.put("vIndex", 4);
        mylist.add(switch6);

        Map<String, Object> zu2 = new HashMap<String, Object>();
        zu2.put("values", getString(R.string.setup_group_title_junk));
        zu2.put("vIndex", 5);
        mylist.add(zu2);

        Map<String, Object> switch1 = new HashMap<String, Object>();
        switch1.put("name", getString(R.string.setup_item_name_space));
        switch1.put("values", "");
        switch1.put("vIndex", 6);
        mylist.add(switch1);

        Map<String, Object> switch2 = new HashMap<String, Object>();
        switch2.put("name", getString(R.string.setup_item_name_junktip));
        switch2.put("values", "");
        switch2.put("vIndex", 7);
        mylist.add(switch2);

        Map<String, Object> switch3 = new HashMap<String, Object>();
        switch3.put("name", getString(R.string.setup_item_name_tiptime));
        switch3.put("values", "");
        switch3.put("vIndex", 8);
        mylist.add(switch3);

        Map<String, Object> switch4 = new HashMap<String, Object>();
        switch4.put("name", getString(R.string.setup_item_name_notoften));
        switch4.put("values", "");
        switch4.put("vIndex", 9);
        mylist.add(switch4);


        // This row carries only its vIndex and no text.
        Map<String, Object> backgroud = new HashMap<String, Object>();
        backgroud.put("vIndex", 10);
        mylist.add(backgroud);

        Map<String, Object> mmap1 = new HashMap<String, Object>();
        mmap1.put("name", getString(R.string.setup_name_language));
        // The language and version rows use "state" instead of "values" for their right-hand text.
        mmap1.put("state", languageControl.getCurrentLanguage());
        mmap1.put("vIndex", 11);
        mylist.add(mmap1);

        Map<String, Object> mmap2 = new HashMap<String, Object>();
        mmap2.put("name", getString(R.string.setup_name_version));
        mmap2.put("state", getVersion());
        mmap2.put("vIndex", 12);
        mylist.add(mmap2);

        Map<String, Object> mmap3 = new HashMap<String, Object>();
        mmap3.put("name", getString(R.string.setup_name_idea));
        mmap3.put("state", "");
        mmap3.put("vIndex", 13);
        mylist.add(mmap3);

        return mylist;
    }

    /**
     * Returns the package versionName followed by the setup_name_version_value string. For
     * example, versionName "1.2" gives "1.2" plus that suffix.
     */
    private String getVersion() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        String vername;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            vername = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the fallback is this same string, so the result is the
            // suffix repeated twice.
            vername = getString(R.string.setup_name_version_value);
        }

        return vername + getString(R.string.setup_name_version_value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 0 or below is ignored and leaves the list untouched.
        if (requestCode > 0) {
            if (resultCode == RESULT_CANCELED) {
                // RESULT_CANCELED is 0, so without this a cancelled pick would pass 0 minutes; it
                // becomes 3, giving 3 * 24 * 60 = 4320 below.
                resultCode = 3;
            }

            // Rebuilds every row so the language and version text are also fresh, then replaces
            // only the tip-time row.
            setData = getSimpleData();

            Map<String, Object> switch3 = new HashMap<String, Object>();
            switch3.put("name", getString(R.string.setup_item_name_tiptime));
            switch3.put("values", MainService.GetJunkTipTime(this));
            switch3.put("vIndex", 8);
            // Position 7 is the eighth row, vIndex 8, the tip-time row in getSimpleData's order;
            // its "values" now shows MainService.GetJunkTipTime instead of being empty.
            setData.set(7, switch3);

            // Converts the result code from days to minutes under the key "junk_lasttip"; for
            // example, result code 2 gives 2 * 24 * 60 = 2880.
            St.shareSetToTime(this, "junk_lasttip", resultCode * 24 * 60);
            // 设置数据源
            SetupAdapter.SetData(setData);
            // SetupAdapter.SetData is static, so the new list goes through the class rather than
            // this instance, and only then is the redraw requested.
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        St.collapseStatusBar(this);
    }


}
