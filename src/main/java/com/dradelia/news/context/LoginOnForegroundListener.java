/*
 * Sends the login-finished broadcast once per listener, at the first switch to foreground, when
 * the user is logged in.
 */
package com.dradelia.news.context;

import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.service.AccountInfoService;

public class LoginOnForegroundListener implements ActivityStateMonitor.ForegroundListener {

    private boolean firstForeground = true;

    @Override
    public void onForeground() {
        // Called on both switches, so it checks the flag; firstForeground clears even when logged
        // out, so no broadcast follows a later login.
        if (ActivityStateMonitor.onForeground() && firstForeground) {
            firstForeground = false;

            if (AccountInfoService.isLogin()) {
                WeekUtils.sendBroadcast("com.sydator.tech.LOGIN_FINISH");
            }
        }
    }
}
