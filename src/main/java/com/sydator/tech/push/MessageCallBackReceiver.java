/*
 * Handles the package-local broadcast sent by PushCallBackService: it takes the encrypted message
 * array, decrypts each entry with the stored push token and hands the plaintext array to a
 * subclass through onMessages.
 */
package com.sydator.tech.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydator.tech.utils.Tools;

/**
 * 消息接收器.
 */
public abstract class MessageCallBackReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action built from this app's package name is handled; any other intent is
        // ignored.
        if (Tools.equals(intent.getAction(), context.getPackageName() + ".ACTION_RECEIVER")) {
            String[] messages = intent.getStringArrayExtra("PARAM_MESSAGES");
            if (messages != null) {
                String[] plainMessages = new String[messages.length];
                for (int i = 0; i < messages.length; i++) {
                    // An entry that fails to decrypt is passed on unchanged, since aesDecrypt
                    // returns its input on error.
                    plainMessages[i] = CryptoUtils.aesDecrypt(PushConfig.getInstance().getPushToken(context), messages[i]);
                }
                // The array keeps the order and length of the received one.
                onMessages(plainMessages);
            }
        }
    }

    /**
     * 接收推送消息回调.
     *
     * @param messages 解密后的消息列表.
     */
    protected abstract void onMessages(String[] messages);
}
