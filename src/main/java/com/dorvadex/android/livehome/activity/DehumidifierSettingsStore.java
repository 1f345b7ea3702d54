/*
 * Caches the dehumidifier's last shown readings in the private "appliance_data" preferences file.
 * The setters fill in-memory fields, saveToPreferences writes all of them under dehumidifier_ keys
 * in one commit, and loadFromPreferences reads them straight back into the activity's views. On
 * load, mode, wind speed and timer pass through the activity's text formatters. The fields start
 * as null strings and false, so the setters should run before a save.
 */
package com.dorvadex.android.livehome.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class DehumidifierSettingsStore {

    // 首选项
    private SharedPreferences preferences;

    // 编辑器
    private SharedPreferences.Editor editor;

    // 当前的温度
    private String indoorTemp;

    // 开关状态
    private boolean powerStatus;

    // 湿度
    private String humidity;

    // 模式
    private String mode;

    // 风速
    private String windSpeed;

    // 定时开机
    private String imeValue;

    /**
     * loadFromPreferences writes into this activity's views, so a load must run only after those
     * views exist.
     */
    final DehumidifierSettingActivity activity; // 声明管理对象

    /**
     * 构造方法初始化类
     */
    @SuppressLint("CommitPrefEdits")
    public DehumidifierSettingsStore(DehumidifierSettingActivity activity, Context context) {
        this.activity = activity;
        preferences = context.getSharedPreferences("appliance_data", Context.MODE_PRIVATE);
        // One editor is created here and reused by every save.
        editor = preferences.edit();
    }

    /**
     * 保存数据到本地文件
     */
    public void saveToPreferences() {
        // All six values go out in a single commit, so a save stores them as one set.
        editor.putString("dehumidifier_indoorTemp", indoorTemp);
        editor.putBoolean("dehumidifier_PowerStatus", powerStatus);
        editor.putString("dehumidifier_humidity", humidity);
        editor.putString("dehumidifier_mode", mode);
        editor.putString("dehumidifier_windSpeed", windSpeed);
        editor.putString("dehumidifier_imeValue", imeValue);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * @param indoorTemp the indoorTemp to set
     */
    public void setIndoorTemp(String indoorTemp) {
        this.indoorTemp = indoorTemp;
    }

    /**
     * @param power the power to set
     */
    public void setPowerStatus(boolean power) {
        this.powerStatus = power;
    }

    /**
     * 从本地加载数据并显示
     */
    public void loadFromPreferences() {
        // Load defaults are "0" for temperature and humidity, false for power, and "" for mode,
        // wind and timer before they are formatted.
        activity.indoorTempText.setText(preferences.getString("dehumidifier_indoorTemp", "0"));
        activity.masterSwitch.setChecked(preferences.getBoolean("dehumidifier_PowerStatus", false));
        activity.humidityText.setText(preferences.getString("dehumidifier_humidity", "0"));

        activity.runModeText.setText(activity.getModeText(preferences.getString("dehumidifier_mode", "")));
        activity.windText.setText(activity.getWindText(preferences.getString("dehumidifier_windSpeed", "")));
        activity.openTimingText.setText(activity.formatTimingText(preferences.getString("dehumidifier_imeValue", "")));
    }

    /**
     * @param humidity the humidity to set
     */
    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * @param windSpeed the windSpeed to set
     */
    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * @param imeValue the imeValue to set
     */
    public void setImeValue(String imeValue) {
        this.imeValue = imeValue;
    }
}
