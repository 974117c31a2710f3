/*
 * Receives batches of push message texts from the push library's callback and shows each one as a
 * notification, in the order given.
 */
package com.dradelia.news.push;

import com.dradelia.news.context.PushManager;
import com.sydator.tech.push.MessageCallBackReceiver;

public class MessageReceiver extends MessageCallBackReceiver {
    @Override
    protected void onMessages(String[] messageList) {
        for (String messageText : messageList) {
            PushManager.showNotification(messageText);
        }
    }
}
