/*
 * Drives the share, login and pay services through their static entry points and checks two
 * things: the status each call returns and the exact order of callbacks. Each listener appends
 * "type:state" to one list. The login listener also appends its extra array. WeChat replies are
 * faked by rebuilding the SDK response as a bundle and sending it with MMessageActV2 to the app's
 * wxapi entry activity, after which the test calls next and settle. The QQ case installs a QQ
 * package into Robolectric's package manager first.
 */
package com.sydator.sdk_wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.SparseArray;

import com.dradelia.news.AppTestBase;
import com.sydator.sdk_component.LoginService;
import com.sydator.sdk_component.PayService;
import com.sydator.sdk_component.ShareService;
import com.sydator.sdk_component.Status;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The share, login and pay channels as AppConfigurator registers them; no such app is installed. */
public class SdkChannelsTest extends AppTestBase {
    /**
     * JUnit builds a new instance for each test, so each test gets an empty list. Because the
     * listeners are static, listen must re-point them at this list before every test.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void listen() {
        ShareService.setShareListener((type, state) -> results.add(type + ":" + state));
        // Arrays.toString renders the extra, so an empty array gives "type_wx:103[]" and a code
        // gives "type_wx:0[auth_code_1]".
        LoginService.setLoginListener((type, state, extra) -> results.add(type + ":" + state + Arrays.toString(extra)));
        PayService.setPayListener((type, state) -> results.add(type + ":" + state));
    }

    /** WeChat answers the app as its own channel does: to `entry` with the response's bundle. */
    private void wechatReplies(String entry, BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        // The bundle carries the response's own fields, so the entry activity can rebuild the same
        // response subtype.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // For example this gives "<package>.wxapi.WXEntryActivity" for login and share replies,
        // and WXPayEntryActivity for pay replies.
        args.targetClassName = args.targetPkgName + ".wxapi." + entry;
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + WxApiHolder.appId;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        next(null, 1000);
        settle(200);
    }

    @Test
    public void aWebPageShareReportsEachChannelsStatus() throws Exception {
        SparseArray<Object> page = new SparseArray<>();
        page.put(ShareService.PARAMS_TITLE, "Derby tonight");
        page.put(ShareService.PARAMS_LINK, "https://wap.example/news/1");
        // The QQ session type reports as "type_qq" rather than its own name. Weibo is the only one
        // of the five expected to report 1 instead of 103.
        for (String type : new String[]{ShareService.TYPE_WX_SESSION, ShareService.TYPE_WX_TIMELINE,
                ShareService.TYPE_QQ_SESSION, ShareService.TYPE_QQ_ZONE, ShareService.TYPE_WEI_BO}) {
            ShareService.share(type, page);
        }
        next(null, 1000);
        assertEquals(Arrays.asList("type_wx_session:103", "type_wx_timeline:103", "type_qq:103",
                "type_qq_zone:103", "type_wei_bo:1"), results);
    }

    @Test
    public void aWeChatLoginReplyReachesTheLoginListener() throws Exception {
        assertEquals(Status.STATUS_APP_404, LoginService.login(LoginService.TYPE_WX));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth_code_1";
        // The state must match WxLogin.loginState. The refusal test shows that a reply with any
        // other state adds nothing to the results.
        resp.state = WxLogin.loginState;
        wechatReplies("WXEntryActivity", resp);
        // The first entry comes from the login call itself, with no extra. The second comes from
        // the faked reply and carries its code.
        assertEquals(Arrays.asList("type_wx:103[]", "type_wx:0[auth_code_1]"), results);
    }

    @Test
    public void aWeChatShareReplyReachesTheShareListener() throws Exception {
        // What a share that reached WeChat leaves for its reply.
        WxResponseHandler.pendingShareType = ShareService.TYPE_WX_TIMELINE;
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // -2 is the WeChat SDK's user-cancel code. It reaches the share listener as state 3, under
        // the pending timeline type.
        resp.errCode = -2;
        wechatReplies("WXEntryActivity", resp);
        assertEquals(Arrays.asList("type_wx_timeline:3"), results);
    }

    @Test
    public void aPayIsNeverReportedPaid() throws Exception {
        // The call is accepted even though the Alipay stub always answers with a failed status.
        // The listener then hears type_ali:1, never a paid state.
        assertEquals(Status.STATUS_OK, PayService.pay(PayService.TYPE_ALI, "order_info=1"));
        next(null, 1000);
        settle(500);
        assertEquals(Status.STATUS_APP_404, PayService.pay(PayService.TYPE_WX, new java.util.HashMap<>()));
        PayResp resp = new PayResp();
        resp.errCode = -2;
        wechatReplies("WXPayEntryActivity", resp);
        assertEquals(Arrays.asList("type_ali:1", "type_wx:103", "type_wx:3"), results);
    }

    @Test
    public void requestsAndRepliesThatCannotGoOnAreRefused() throws Exception {
        SparseArray<Object> empty = new SparseArray<>();
        // An unknown type is refused with STATUS_404, and the listener hears state -1 for that
        // same type.
        assertEquals(Status.STATUS_404, ShareService.share("type_unknown", empty));
        // Weibo with no parameters is refused as invalid data, and the listener hears state 2.
        assertEquals(Status.STATUS_INVALID_DATA, ShareService.share(ShareService.TYPE_WEI_BO, empty));
        // A pay order that is an Integer rather than a String is invalid for Alipay, and the
        // listener hears state 2.
        assertEquals(Status.STATUS_INVALID_DATA, PayService.pay(PayService.TYPE_ALI, 42));
        SendAuth.Resp foreign = new SendAuth.Resp();
        foreign.state = "not_ours";
        wechatReplies("WXEntryActivity", foreign);
        // Only the three refusals appear, which confirms the foreign reply reached no listener.
        assertEquals(Arrays.asList("type_unknown:-1", "type_wei_bo:2", "type_ali:2"), results);
    }

    @Test
    public void withQqPresentItsScreensRelayTheSdksAnswer() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installing the package makes QQ appear present, so its share and login return STATUS_OK
        // instead of reporting the app as missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        SparseArray<Object> page = new SparseArray<>();
        page.put(ShareService.PARAMS_LINK, "https://wap.example/news/1");
        assertEquals(Status.STATUS_OK, ShareService.share(ShareService.TYPE_QQ_ZONE, page));
        next(null, 1000);
        assertEquals(Status.STATUS_OK, LoginService.login(LoginService.TYPE_QQ));
        next(null, 1000);
        assertEquals("type_qq_zone:1", results.get(0));
        // Only the prefix is checked, and the message shows the whole list if the check fails.
        assertTrue(results.toString(), results.get(1).startsWith("type_qq:1["));
    }
}
