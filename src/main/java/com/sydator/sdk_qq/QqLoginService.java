/*
 * Login service that checks the SDK object is set up and accepted by tencent.b, then opens
 * QqLoginActivity. STATUS_OK from loginImpl means only that the screen was launched. The token or
 * error arrives later through LoginService.onLogin.
 */
package com.sydator.sdk_qq;

import com.sydator.sdk_component.LoginService;
import com.sydator.sdk_component.Status;
import com.sydator.tech.TechToolsSetting;
import com.tencent.tauth.c;

class QqLoginService extends LoginService {
    /**
     * 验证是否可以登录
     *
     * @return 0:可以登录 其他:不可以登录
     */
    @Override protected int verifyImpl() {
        c tencent = QqSdk.getTencent();
        if (tencent == null)
            return Status.STATUS_INIT_FAIL;
        // A false result from tencent.b for the application maps to STATUS_APP_404.
        if (!tencent.b(TechToolsSetting.getApplication()))
            return Status.STATUS_APP_404;
        return Status.STATUS_OK;
    }

    /**
     * 调起登录
     *
     * @return 0:调起成功 其他:调起失败
     */
    @Override protected int loginImpl() {
        int status = Status.STATUS_OK;
        if (QqSdk.getTencent() == null)
            status = Status.STATUS_INIT_FAIL;
        else
            QqLoginActivity.launch();
        return status;
    }
}
