/*
 * Wraps a set of device switches behind one object built from a Context: Wi-Fi, GPS status, ringer
 * mode, auto-rotation, flashlight, mobile data, SIM presence and screen brightness. The
 * constructor caches the system services, and the flash-support check runs only once. The toggle
 * methods read the current state and then write its opposite, or the next state in a cycle. Mobile
 * data goes through hidden ConnectivityManager methods found by reflection. The handler checks one
 * second later that the change took; if it did not, the context, which must then implement
 * IDataServiceException, is asked to show its dialog.
 */
package com.cy.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import com.cy.garbagecleanup.MainActivity;
import com.cy.garbagecleanup.desktop.WhiteActivity;
import com.cy.garbagecleanup.service.FlashService;

import java.lang.reflect.Method;

/**
 * 系统相关设置
 *
 */
public class PhoneSettings
{
    public boolean isOpenFlash;
    /**
     * Message code for the delayed check of mobile data that setMobileDataStatus schedules.
     */
    private final int SET_DATA_STATUS = 1;
    /**
     * The last mobile data state asked for through setMobileDataStatus, which the handler compares
     * against the state the device reports.
     */
    private boolean dataStatus = false;
    private Context context;
    ConnectivityManager cm;
    private boolean isSupportLight;
    WifiManager wifiManager;
    LocationManager locationManager;
    PackageManager pm;
    /**
     * A Handler made without an explicit Looper binds to the constructing thread's looper, so
     * PhoneSettings must be created on a looper thread such as the main thread.
     */
    Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SET_DATA_STATUS:
                    // Reached one second after setMobileDataStatus; a mismatch casts the context
                    // to IDataServiceException, so a context without that interface throws
                    // ClassCastException here.
                    if (getMobileDataStatus() != dataStatus)
                    {
                        ((IDataServiceException) context).showDataServiceExceptionDialog();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after the callback.
            return false;
        }
    });

    public PhoneSettings(Context c)
    {
        this.context = c;
        wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        pm = c.getPackageManager();
        // Computed once, so setShanguang always uses the answer found at construction.
        isSupportLight = isShanGuang();
    }

    /**
     * 设置Gps
     */

    public void openSystemGpsActivity(Activity activity)
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The stored context starts the settings screen with no new-task flag, so it is expected
        // to be an Activity.
        context.startActivity(intent);
        activity.finish();

    }

    /**
     * 获得位置信息
     *
     * @return
     */
    public boolean getGps()
    {
        boolean enabled = false;
        try
        {
            // Any exception from the provider query leaves the result false.
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception e)
        {
        }
        return enabled;
    }

    /**
     * 打开系统相机
     */

    public void openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        context.startActivity(intent);
    }

    /**
     * 设置wifi状态 enabled：true 打开 fale 关闭
     */

    public void setWifi(boolean enabled)
    {
        // Fetches a fresh WifiManager instead of the cached field; a failure is only logged, so
        // the caller cannot tell whether Wi-Fi changed.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
        {
            try
            {
                wifiManager.setWifiEnabled(enabled);
            } catch (Exception e)
            {
                Debug.outPutLog("wifi ");
            }
        }
    }

    /**
     * 设置Wi-Fi
     */

    public void setwifi()
    {
        // Inverts the current state: if Wi-Fi reads enabled, this calls setWifi(false).
        setWifi(!getWifi());
    }

    /**
     * 返回手机的wifi状态
     */

    public boolean getWifi()
    {
        if (wifiManager != null)
        {
            return wifiManager.isWifiEnabled();
        }
        return false;
    }

    /**
     * 设置声音模式 AudioManager.RINGER_MODE_SILENT 静音模式 AudioManager.RINGER_MODE_VIBRATE 震动模式
     * AudioManager.RINGER_MODE_NORMAL 正常模式
     */

    public void setRingMethod(int method)
    {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setRingerMode(method);
    }

    /**
     * 获取声音模式
     *
     * @return
     */
    public int getRingMethod()
    {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return mAudioManager.getRingerMode();
    }

    /**
     * 设置声音模式
     */

    public void setRingMethod()
    {
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Steps through the cycle NORMAL → VIBRATE → SILENT → NORMAL; any other value leaves the
        // mode unchanged.
        int method = mAudioManager.getRingerMode();
        if (method == AudioManager.RINGER_MODE_NORMAL)
        {
            setRingMethod(AudioManager.RINGER_MODE_VIBRATE);
        } else if (method == AudioManager.RINGER_MODE_VIBRATE)
        {
            setRingMethod(AudioManager.RINGER_MODE_SILENT);
        } else if (method == AudioManager.RINGER_MODE_SILENT)
        {
            setRingMethod(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    /**
     * 是否设置自动旋转true 打开 false关闭
     */

    public void setScreenDirection(boolean isToDo)
    {
        // 判断是否打开自动旋转
        int status = 0;
        Uri uri = android.provider.Settings.System.getUriFor("accelerometer_rotation");
        if (isToDo)
        {
            status = 1;// 打开
        } else
        {
            status = 0;// 关闭
        }
        // Writes the system-wide setting, which needs the WRITE_SETTINGS permission; notifyChange
        // then tells observers of that URI.
        android.provider.Settings.System.putInt(context.getContentResolver(), "accelerometer_rotation", status);
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * 设置是否自动旋转
     */

    public void setScreenDirection()
    {
        setScreenDirection(!getScreenDirection());
    }

    /**
     * 判断是否开启了自动旋转
     */
    public boolean getScreenDirection()
    {
        boolean rotateOn = true;// 是否开启了自动旋转
        int status = 0;
        try
        {
            // A missing setting prints the stack trace and leaves status 0, so the method returns
            // false despite rotateOn's initial true.
            status = android.provider.Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation");
        } catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }
        if (status == 1)
        {
            rotateOn = true;
        } else
        {
            rotateOn = false;
        }
        return rotateOn;
    }

    public void openMySettings()
    {
        Intent intent = new Intent(context, MainActivity.class);
        // Passes the value 3 under the "autostart" key for MainActivity to read.
        intent.putExtra("autostart", 3);
        context.startActivity(intent);
    }

    /**
     * 设置闪光灯开关
     *
     * @param FlashState
     */

    public void setShanguang(Boolean FlashState)
    {
        // 该机型使用白色半透明的activity用来达到闪光效果，否则不能实现闪光的效果
        if (!isSupportLight || Build.MODEL.indexOf("GT-S7562C") >= 0)
        {
            // Chosen when the device lacks the camera-flash feature or the model string matches.
            // FlashState is ignored here and IsOpening is set true either way. The new-task flag
            // lets a non-Activity context start it.
            Intent intent = new Intent(context, WhiteActivity.class);
            FlashService.IsOpening = true;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else
        {
            if (FlashState)
            {
                context.startService(new Intent(context, FlashService.class));
            } else
            {
                context.stopService(new Intent(context, FlashService.class));
            }
            // Mirrors the requested state so other code can read whether the light is on.
            FlashService.IsOpening = FlashState;
        }
    }

    /**
     * 是否支持闪光
     *
     * @return
     */
    private boolean isShanGuang()
    {
        // Scans the system's feature list for the camera flash; if no entry matches, the result
        // stays false.
        FeatureInfo[] fea = pm.getSystemAvailableFeatures();
        boolean isShanguang = false;
        for (FeatureInfo f : fea)
        {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name))
            {
                isShanguang = true;
                break;
            }

        }
        return isShanguang;
    }

    /**
     * 设置移动网络状态
     *
     * @param ON
     */
    public void setMobileDataStatus(boolean ON)
    {
        // Stored before the call so the delayed check compares against the requested value.
        dataStatus = ON;
        try
        {
            Class<?> cmClass = cm.getClass();
            Class<?>[] argClass = { boolean.class };
            // The hidden setter is found by reflection; any failure is swallowed, and the check
            // below is still scheduled. A failed call therefore shows up only as the dialog.
            Method method = cmClass.getMethod("setMobileDataEnabled", argClass);
            method.invoke(cm, ON);
        } catch (Exception ex)
        {
        }
        // The check runs after 1000 ms, giving the change time to apply before getMobileDataStatus
        // reads it back.
        handler.sendEmptyMessageDelayed(SET_DATA_STATUS, 1000);
    }

    /**
     * 获得移动网络状态
     *
     * @return
     */

    public boolean getMobileDataStatus()
    {
        Class<?> conMgrClass = cm.getClass();
        boolean status = false;
        try
        {
            // Any reflection failure prints the trace and returns false.
            Method method = conMgrClass.getMethod("getMobileDataEnabled");
            status = (Boolean) method.invoke(cm);
            return status;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 判断SIM卡
     *
     * @return
     */
    public boolean getSIM()
    {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        // Any state other than absent, including unknown or locked, counts as having a SIM.
        return simState != TelephonyManager.SIM_STATE_ABSENT;
    }

    public int getScreenMode()
    {
        int mode = 0;
        try
        {
            // If the read fails, mode stays 0.
            mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e)
        {
        }
        return mode;
    }

    public int getScreenBrightness()
    {
        int brightness = 255;
        try
        {
            // Falls back to 255 when the setting cannot be read.
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

        } catch (Exception e)
        {

        }
        return brightness;
    }

    public void setScreenBrightness(int value)
    {

        // The context must be an Activity. This changes only this window's brightness, not the
        // system setting. A 0–255 value is scaled to 0–1, for example 128 / 255 ≈ 0.502.
        Window localWindow = ((Activity) context).getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        localLayoutParams.screenBrightness = value / 255.0F;
        localWindow.setAttributes(localLayoutParams);

    }

    /**
     * The context implements this to be told, by the delayed data check, that a mobile data change
     * did not take.
     */
    public interface IDataServiceException
    {
        void showDataServiceExceptionDialog();
    }
}
