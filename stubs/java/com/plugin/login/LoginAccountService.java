/*
 * Stand-in for the login plugin's account service (outside this program). Sign-in shows no
 * screen: login(..) signs in the account that the system property "stub.account" names (default
 * "stub_user"; empty: the sign-in is cancelled), sends LOGIN_FINISH (or LOGIN_CANCEL) and then
 * opens the link it was given; logout() signs out. The session is "session_<id>", the AES id the
 * account id and the AES key the MD5 hex of the account id.
 */
package com.plugin.login;

import android.os.Handler;
import android.os.Looper;

import com.dradelia.publicservice.UserInfoService;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.Tools;

import java.math.BigInteger;
import java.security.MessageDigest;

public class LoginAccountService extends AccountInfoService {
    public static final String ACCOUNT_PROPERTY = "stub.account";
    public static final String DEFAULT_ACCOUNT = "stub_user";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String accountId;

    @Override
    protected void loginImpl(final String link) {
        // Completes later on the main thread, as a sign-in screen would.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String account = System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT);
                if (Tools.isEmpty(account)) {
                    Tools.sendBroadcast(LOGIN_CANCEL);
                    return;
                }
                accountId = account;
                Tools.sendBroadcast(LOGIN_FINISH);
                Tools.sendBroadcast(UserInfoService.USER_INFO_UPDATED);
                if (Tools.notEmpty(link)) {
                    Tools.openUri(link);
                }
            }
        });
    }

    @Override
    protected void logoutImpl() {
        accountId = null;
    }

    @Override
    protected boolean isLoginImpl() {
        return accountId != null;
    }

    @Override
    protected String getIdImpl() {
        return accountId;
    }

    @Override
    protected String getSessionImpl() {
        return accountId == null ? null : "session_" + accountId;
    }

    @Override
    protected String getAESIdImpl() {
        return accountId;
    }

    @Override
    protected String getAESKeyImpl() {
        if (accountId == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(accountId.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return null;
        }
    }
}
