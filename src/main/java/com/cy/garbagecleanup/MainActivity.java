/*
 * Home screen that starts background services, forwards launch extras to other screens and drives
 * a round gauge with a two-digit memory percentage. onCreate shows the loading layout, wires click
 * targets, then posts message 2. Message 2 hides the loading layout and calls
 * updateMemoryView(false), which animates the gauge and after two seconds posts message 0. Message
 * 0 redraws the gauge without animation and re-posts itself every second until onDestroy clears
 * the handler queue. onNewIntent swaps in the new intent so that aotuStart2Clear reads the fresh
 * extras.
 */
package com.cy.garbagecleanup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cy.cleanup.R;
import com.cy.common.ShortCat;
import com.cy.common.St;
import com.cy.garbagecleanup.control.NotoftenControl;
import com.cy.garbagecleanup.desktop.AnimationActivity;
import com.cy.garbagecleanup.service.FileSearchService;
import com.cy.garbagecleanup.service.MainService;
import com.cy.garbagecleanup.service.WindowManagerService;
import com.cy.garbagecleanup.view.RoundStatus;
import com.cy.plugin.common.UpdateApp;
import com.google.analytics.tracking.android.GAServiceManager;

public class MainActivity extends RootActivity implements View.OnClickListener {

    private AQuery aq;
    private Context context;
    private RoundStatus status;
    private int count;
    private RelativeLayout loadingLayout;
    /**
     * Message codes: 0 is the repeating refresh, 1 plays the rocket shake on the app-manager
     * image, and 2 ends the loading phase. The handler is bound to the looper of the thread that
     * builds the activity, so messages sent during onCreate run only after it returns, when aq and
     * status are set.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateMemoryView(true);
                    // Re-posting 0 from inside case 0 turns it into a one-second timer. Only
                    // removeCallbacksAndMessages in onDestroy stops it.
                    handler.sendEmptyMessageDelayed(0, 1000);

                    break;
                case 1:
                    aq.id(R.id.main_appmanager_rlt_img).animate(
                            R.anim.index_rocket_shake);
                    break;
                case 2:
                    loadingLayout.setVisibility(View.GONE);
                    updateMemoryView(false);

                    break;
            }
            // Returning false passes the message on to Handler.handleMessage, which this anonymous
            // handler does not override, so nothing more happens.
            return false;
        }
    });
    /**
     * Digit drawables indexed by value 0 to 9, read by showPercent to build the two gauge digits.
     */
    private int[] numberIds = new int[]{
            R.drawable.n0,
            R.drawable.n1,
            R.drawable.n2,
            R.drawable.n3,
            R.drawable.n4,
            R.drawable.n5,
            R.drawable.n6,
            R.drawable.n7,
            R.drawable.n8, R.drawable.n9
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 设置语言 语言
        setLanguage();

        // 启动主服务
        startService(new Intent(this, MainService.class));
        // 加载主页面
        setContentView(R.layout.activity_main);
        // 加载loading
        startLoadingPage();
        // 处理intent
        aotuStart2Clear();
        // aq must exist before any handler message runs, because every case and showPercent go
        // through it.
        aq = new AQuery(this);
        // 初始化视图
        initView();
        // 开始搜索文件
        startSearchFile();
        // 启动浮窗
        initZM();

        // Default data is set up only while the "isfirstrun" preference reads true.
        if (St.shareGetBoolean(context, "isfirstrun"))
            NotoftenControl.InitApp(getApplicationContext()); // 初始化一些默认数据

        // 创建快捷方式
        AnimationActivity.initShotCut(this);
        /**
         * 添加到桌面 桌面快捷方式
         */
        ShortCat shortCat = new ShortCat(this, R.drawable.ic_launcher);
        shortCat.addIfNotEexist();
        // 自动升级
        UpdateApp update = new UpdateApp(this, R.drawable.ic_launcher, 1);
        update.checkUpdate();
        // 加载主页面完毕
        handler.sendEmptyMessage(2);
        // 谷歌统计本地分发周期
        GAServiceManager.getInstance().setLocalDispatchPeriod(30);
    }

    /**
     * Reads the int extra "autostart": 1 opens GroupListActivity, 2 opens AppApkManagerActivity
     * and 3 opens SetupActivity, each with FLAG_ACTIVITY_CLEAR_TOP. Any other value, including the
     * -1 default, opens nothing and this screen stays.
     */
    private void aotuStart2Clear() {
        if (getIntent().hasExtra("autostart")) {
            // 1=清理 2=软件管理 3=设置
            int value = getIntent().getIntExtra("autostart", -1);
            switch (value) {
                case 1:

                    Intent goup = new Intent(this, GroupListActivity.class);
                    goup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goup);
                    break;
                case 2:
                    Intent goapp = new Intent(this, AppApkManagerActivity.class);
                    goapp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(goapp);
                    break;
                case 3:
                    Intent gosetup = new Intent(this, SetupActivity.class);
                    gosetup.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(gosetup);
                    break;
            }
        }
    }

    /**
     * 语言选择
     */
    private void setLanguage() {
        // 是否是语言设置界面
        Intent intent = getIntent();
        // Only when the string extra "setupL" is exactly "1" is the incoming intent itself reused.
        // It gets "mode"=true and is retargeted to SetupActivity, so its other extras go along
        // with it.
        if (intent.getStringExtra("setupL") != null
                && "1".equals(intent.getStringExtra("setupL"))) {
            overridePendingTransition(0, 0);
            intent.putExtra("mode", true);
            intent.setClass(MainActivity.this, SetupActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 开始监听文件
     */
    private void startSearchFile() {
        startService(new Intent(this, FileSearchService.class));
    }

    /**
     * 智能浮窗是否显示
     */
    private void initZM() {
        // The floating window service starts only when MainService.isShowFloat returns true for
        // this context.
        if (MainService.isShowFloat(this)) {
            startService(new Intent(this, WindowManagerService.class));
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 安装更多
        findViewById(R.id.main_install_btn).setOnClickListener(this);
        // 加速清理
        findViewById(R.id.index_clean_main).setOnClickListener(this);
        // 数字圆盘
        findViewById(R.id.index_round_status).setOnClickListener(this);
        // 软件管理
        findViewById(R.id.main_appmanager_rlt).setOnClickListener(this);
        // 硬件信息
        findViewById(R.id.main_hardinfo_rlt).setOnClickListener(this);
        // 存储空间
        findViewById(R.id.main_sdmanager_rlt).setOnClickListener(this);

        // The same view was registered as a click target above, so taps on the gauge open the
        // cleanup list.
        status = (RoundStatus) findViewById(R.id.index_round_status);
        // 加载控制
        if (St.shareGetBoolean(context, "rocketanim")) {// 火箭小动画
            // The shake plays twice, at one and four seconds. The flag is cleared at once, so
            // later launches skip it until something sets "rocketanim" again.
            handler.sendEmptyMessageDelayed(1, 1000);
            handler.sendEmptyMessageDelayed(1, 4000);
            St.shareSetBoolean(context, "rocketanim", false);
        }
        // 调试模式界面
        if (St.getDebugMode(this)) {
            // main_rlt becomes a tap target only in debug mode. onClick counts these taps.
            RelativeLayout maint = (RelativeLayout) findViewById(R.id.main_rlt);
            maint.setOnClickListener(this);
        }
        TextView maintitle = (TextView) findViewById(R.id.main_title_tv);
        St.installTextShadow(this, maintitle);
    }

    /**
     * 加载loading画面
     */
    private void startLoadingPage() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_page_rlt);

        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化内存及数字圆盘信息
     */
    private void updateMemoryView(boolean isNow) {
        // The initial pass scales the memory percent by the cleared percent. For example, 60 × 80
        // / 100 = 48. The gauge animates toward that value, and when the animation ends the
        // Runnable shows whatever percent the gauge reports. The refresh timer is then started.
        if (!isNow) {
            float fen = St.getMemoryPercent(this)
                    * WindowManagerService.getClearedPercent(this) / 100.0F;
            status.toPercent(fen, isNow, null, new Runnable() {
                @Override
                public void run() {
                    showPercent(status.getPercent());
                }
            });
            aq.id(R.id.index_txt_memory_phone).text(St.getPhoneSizeString());// 手机内存
            aq.id(R.id.index_txt_memory_sd).text(St.getSDSizeString());// SD卡
            handler.sendEmptyMessageDelayed(0, 2000);// 启动计时器
        } else {// 刷新显示
            int paddingPercent = WindowManagerService
                    .getClearedPercent(this);
            float percent = St.getMemoryPercent(this) * paddingPercent / 100.0F;
            // The refresh pass gives no callback and updates the digits at once. The float is
            // truncated, so 47.9 shows as 47.
            status.toPercent(percent, isNow, null, null);
            showPercent((int) percent);
        }

    }

    /**
     * 圆盘中间百分比显示
     */
    private void showPercent(int i) {
        // Clamping to 0–99 keeps both digit indexes inside numberIds. For example, 47 gives ten =
        // 4 and second = 47 − 40 = 7, while 120 shows as 99.
        if (i < 0) {
            i = 0;
        } else if (i > 99) {
            i = 99;
        }
        int ten = i / 10;
        aq.id(R.id.index_number_first).image(numberIds[ten]);
        aq.id(R.id.index_number_second).image(
                numberIds[i - (ten * 10)]);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_rlt:
                // Each tap on main_rlt adds one. The tenth tap (count > 9) resets the counter and
                // opens OnEventActivity. The count lives as long as this activity instance.
                count++;
                if (count > 9) {
                    count = 0;
                    startActivity(new Intent(this, OnEventActivity.class));
                }
                break;
            case R.id.main_install_btn:
                // 安装更多
                Intent gosetup = new Intent(this, SetupActivity.class);
                gosetup.putExtra("mode", true);
                startActivity(gosetup);
                break;
            case R.id.index_round_status:
                // 前往加速清理
                startActivity(new Intent(this, GroupListActivity.class));
                // The event value is the memory percent truncated to a long.
                St.onEvent(this, "主页", "数字圆盘", null,
                        (long) St.getMemoryPercent(this));
                break;
            case R.id.index_clean_main:
                // 前往清理
                startActivity(new Intent(this, GroupListActivity.class));
                St.onEvent(this, "主页", "下方清理垃圾", null, null);
                break;
            case R.id.main_appmanager_rlt:
                // 前往应用管理
                startActivity(new Intent(this, AppApkManagerActivity.class));
                St.onEvent(this, "主页", "软件管理", null, null);
                break;
            case R.id.main_sdmanager_rlt:
                // 前往卡管理
                startActivity(new Intent(this, PieChartActivity.class));
                St.onEvent(this, "主页", "存储空间", null, null);
                break;
            case R.id.main_hardinfo_rlt:
                // 硬件信息
                startActivity(new Intent(this, HardwareInfoActivity.class));
                St.onEvent(this, "主页", "硬件信息", null, null);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first because aotuStart2Clear reads getIntent(). Without it the
        // extras of the launch intent would be handled again. setLanguage is not re-run here.
        setIntent(intent);
        super.onNewIntent(intent);
        aotuStart2Clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        St.collapseStatusBar(this);
    }

    @Override
    protected void onDestroy() {
        // 停止刷新内存的计时器
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
