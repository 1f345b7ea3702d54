/*
 * Opens a device's official account in the WeChat app from a background thread. It loads the
 * module detail for the activity's appliance and reads its weixin_qrcode. A JumpToBizProfile
 * request carrying that value is sent through BaseApplication.api. A missing code and any thrown
 * error both end in the same failure toast.
 */
package com.dorvadex.android.livehome.activity;

import android.text.TextUtils;

import com.sd.android.livehome.wxapi.BaseApplication;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;

import java.util.Map;

class WeixinJumpRunnable implements Runnable {
    WeixinJumpRunnable(AirconSettingActivity airconsettingactivity) {
        activity = airconsettingactivity;
    }

    public void run() {
        android.util.Log.i("AirconSettingActivity", new StringBuilder().append("微信跳转 applianceId:").append(activity.applianceId).toString());
        try {
            Map map = activity.userSession.loadModuleDetail(activity.applianceId);
            String s = (String)map.get("weixin_qrcode");
            // An empty or missing code sends the failure toast; no request is sent.
            if (TextUtils.isEmpty(s)) {
                activity.sendToast("微信跳转失败,该设备未授权!", 50);
            } else {
                android.util.Log.i("AirconSettingActivity", new StringBuilder().append("微信跳转 applianceId:").append(activity.applianceId).append(",qrcode:").append(s).toString());
                JumpToBizProfile.Req req = new JumpToBizProfile.Req();
                // The QR code value travels in extMsg, and profileType 1 selects the profile kind
                // for the jump request.
                req.extMsg = s;
                req.toUserName = "YOUR_WECHAT_BIZ_USERNAME";
                req.profileType = 1;
                BaseApplication.api.sendReq(req);
            }
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            activity.sendToast("微信跳转失败,该设备未授权!", 50);
            android.util.Log.e("AirconSettingActivity", new StringBuilder().append("微信跳转失败 applianceId:").append(activity.applianceId).append(" errormsg=").append(throwable.getMessage()).toString());
        }
    }

    final AirconSettingActivity activity;
}
