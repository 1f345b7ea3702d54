/*
 * Background request that asks the portal to find the password for one account, sending the
 * account as a mobile number or as an email depending on its format. The returned element goes to
 * the activity's handleResponse.
 */
package com.dorvadex.android.livehome.activity;

import com.belnerel.request.BossUserRequest;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.util.ValidateUtil;

// 请求找回密码
class ForgotPasswordRequestTask implements Runnable {
    final ForgotPasswordActivity activity;
    final String account;
    final String appId;

    ForgotPasswordRequestTask(ForgotPasswordActivity activity, String account, String appId) {
        this.activity = activity;
        this.account = account;
        this.appId = appId;
    }

    @Override
    public void run() {
        // 如果是手机号则给mobile赋值
        String mobile = "";
        String email = "";

        // Exactly one of mobile and email carries the account and the other stays empty, so
        // anything that fails the mobile check is sent as an email.
        if (ValidateUtil.isMobile(account)) {
            mobile = account;
        } else {
            email = account;
        }
        xml.element.Element response = UserSession2.queryRow(BossUserRequest
                .findPassword("", "APP", "", "", "", "", appId, email, mobile), "http://portal.example:6819/PortalServer/Server");
        activity.handleResponse(response);
    }
}
