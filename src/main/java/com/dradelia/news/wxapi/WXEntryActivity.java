/*
 * A subclass of BaseWxEntryActivity with no members, so it inherits all of that class's behavior
 * unchanged.
 */
package com.dradelia.news.wxapi;

import com.sydator.sdk_wx.BaseWxEntryActivity;

public class WXEntryActivity extends BaseWxEntryActivity {
}
