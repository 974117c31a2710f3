/*
 * Declares the app's push service by subclassing the library's PushCallBackService without
 * changes.
 */
package com.dradelia.news.push;

import com.sydator.tech.push.PushCallBackService;

public class PushService extends PushCallBackService{
}
