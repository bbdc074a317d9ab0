/*
 * Hosts an app manager fragment and an APK manager fragment on one screen, switched by a radio
 * group that shows one list, hides the other and swaps the button text colors. Both fragments get
 * this activity as their callback, so their showProgress and hideProgress calls toggle a loading
 * overlay. Lifecycle events are forwarded by hand: resume reaches both fragments, pause reaches
 * only the APK fragment, and activity results reach only the app manager fragment. When the stored
 * "appmanagertoast" flag reads true, a toast is shown and the flag is cleared.
 */
package com.cy.garbagecleanup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cy.cleanup.R;
import com.cy.common.St;
import com.cy.garbagecleanup.callback.MyFragmentCallBack;
import com.cy.garbagecleanup.fragment.ApkManagerFragment;
import com.cy.garbagecleanup.fragment.AppManagerFragment;

public class AppApkManagerActivity extends RootActivity implements
        RadioGroup.OnCheckedChangeListener, MyFragmentCallBack {
    private RadioGroup group;
    private ApkManagerFragment apkFragment;
    private AppManagerFragment amFragment;
    private LinearLayout loadLayout;
    /**
     * Preference key holding the System.currentTimeMillis value saved when the first-visit toast
     * is shown.
     */
    public static final String showAppManagerZuEnableKey = "appcountshowenable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_apk_manager);
        group = (RadioGroup) findViewById(R.id.app_apk_rg);
        group.setOnCheckedChangeListener(this);
        loadLayout = (LinearLayout) findViewById(R.id.app_apk_load_llt);
        // 加载层拦截点击
        loadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        apkFragment = new ApkManagerFragment(this);
        amFragment = new AppManagerFragment(this);
        // Callbacks are attached before MyOnCreate runs on either fragment.
        amFragment.setCallback(this);
        apkFragment.setCallback(this);
        apkFragment.MyOnCreate();
        amFragment.MyOnCreate();

        initTopBar();
        // Starts on the app manager tab by hiding the APK list and coloring the buttons directly;
        // the group's check is not changed, so onCheckedChanged does not run here.
        apkFragment.hideList();
        updataRadioButtonColor(group, R.id.app_apk_am_rbtn);

        boolean isFirst = St.shareGetBoolean(this, "appmanagertoast");
        if (isFirst) {
            St.showLongToast(this,
                    getResources().getString(R.string.am_first_toast));
            St.shareSetLong(this, showAppManagerZuEnableKey, System.currentTimeMillis());
            // Writing false means the toast and timestamp happen only once while the flag stays
            // false.
            St.shareSetBoolean(this, "appmanagertoast", false);
        }

    }

    private void initTopBar() {
        ImageView title_left = (ImageView) findViewById(R.id.appapk_title_left_img);
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppApkManagerActivity.this.finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        apkFragment.MyOnResume();
        amFragment.MyOnResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the APK fragment gets a pause call.
        apkFragment.MyonPasue();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        amFragment.MyActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id falls to default and leaves both lists unchanged.
        switch (checkedId) {
            case R.id.app_apk_am_rbtn:
                amFragment.showList();
                apkFragment.hideList();
                updataRadioButtonColor(group, checkedId);
                break;

            case R.id.app_apk_apk_rbtn:
                apkFragment.showList();
                amFragment.hideList();
                updataRadioButtonColor(group, checkedId);
                break;

            default:
                break;
        }

    }

    /**
     * Any checkId other than the app manager button, the APK button included, highlights the APK
     * button; the selected button gets index_bg and the other white.
     */
    private void updataRadioButtonColor(RadioGroup group, int checkId) {
        RadioButton amRbut = (RadioButton) group
                .findViewById(R.id.app_apk_am_rbtn);
        RadioButton apkRbut = (RadioButton) group
                .findViewById(R.id.app_apk_apk_rbtn);
        if (checkId == R.id.app_apk_am_rbtn) {
            amRbut.setTextColor(getResources().getColor(R.color.index_bg));
            apkRbut.setTextColor(getResources().getColor(R.color.white));
        } else {
            amRbut.setTextColor(getResources().getColor(R.color.white));
            apkRbut.setTextColor(getResources().getColor(R.color.index_bg));
        }

    }

    @Override
    public void showProgress() {
        // While visible, the overlay's empty click listener absorbs taps.
        loadLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideProgress() {
        loadLayout.setVisibility(View.GONE);

    }

    public void updataClearButton(Button but, long size) {

        // apkFragment is assigned in onCreate, so the check only matters for calls made before
        // that.
        if (apkFragment != null) {
            apkFragment.updataClearButton(but, size);
        }

    }

}
