/*
 * Runs the account features through app links, opened from MainActivity or through
 * UiBusService.openUri, and checks screens, toasts, stored preferences and the request paths sent.
 * Each test starts signed out, with replies set for the user type and user detail calls that a
 * sign-in asks for; tests that need a session call signIn first. sentPaths drains the server's
 * request queue, so calling it early throws away older requests and later checks see only newer
 * ones. The paging test drives SystemNotificationRepository directly to check how a late result is
 * treated.
 */
package com.dradelia.news.task.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.dradelia.news.task.about.AboutActivity;
import com.dradelia.news.task.couponlist.CouponListActivity;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.news.task.notification.SystemNotificationActivity;
import com.dradelia.news.task.notification.SystemNotificationItem;
import com.dradelia.news.task.notification.SystemNotificationRepository;
import com.dradelia.news.task.vip.VIPDetailActivity;
import com.plugin.login.LoginAccountService;
import com.plugin.pay.PayRouter;
import com.sydator.tech.json.JsonAgent;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.service.UiBusService;
import com.sydator.tech.utils.CustomPreference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account side: mine tab, sign-in and session expiry, personal page, notifications, VIP. */
public class AccountJobsTest extends AppTestBase {

    @Before
    public void signedOut() throws Exception {
        // Logging out first makes each test start signed out, whatever the test before left
        // behind.
        AccountInfoService.logout();
        // The user type reply 1 is what the login test later finds stored under user_type.
        reply("uo/getUserType", "\"1\"");
        reply("business/user/getUserDetailInfo", "{\"useableBalance\":120,\"useableCoupon\":1,\"vipType\":0}");
    }

    private void signIn() throws Exception {
        AccountInfoService.login();
        settle(500);
    }

    /** The paths of the requests sent so far, in order. */
    private List<String> sentPaths() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        // Polls with a 500 ms timeout until a poll comes back empty. Each call takes at least half
        // a second and removes what it reads from the queue.
        for (RecordedRequest r = server.getServer().takeRequest(500, TimeUnit.MILLISECONDS); r != null;
                r = server.getServer().takeRequest(500, TimeUnit.MILLISECONDS)) {
            paths.add(r.getRequestUrl().encodedPath());
        }
        return paths;
    }

    private static List<String> lastToast() {
        // Reads the texts of the latest toast's view, so a toast must have been shown before this
        // is called.
        return texts(ShadowToast.getLatestToast().getView());
    }

    @Test
    public void mineTabListsTheAccountLinksAndOpensOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("URL", "dradelia://mine");
        Activity main = launch(MainActivity.class, intent);
        // The mine screen is a fragment tagged with its own link, which is how its view is found
        // here.
        View mine = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("dradelia://mine").getView();
        // The five account rows are matched by their labels. Clicking the about row must open
        // AboutActivity within two seconds.
        assertTrue(texts(mine).containsAll(java.util.Arrays.asList("个人信息", "我的会员", "优惠券", "系统通知", "关于")));
        find(mine, "关于").performClick();
        assertEquals(AboutActivity.class, next(main, 2000).getClass());
    }

    @Test
    public void aLinkBehindLoginSignsInFirstAndTheLoginReceiversRun() throws Exception {
        // Opening the coupon list while signed out is expected to sign in first. The coupon's
        // title and its formatted end date then show together as one two-line text.
        reply("business/coupon/getCouponList", "{\"pageNum\":1,\"pages\":1,\"list\":[{\"status\":1,\"title\":\"Welcome coupon\",\"amount\":5,\"endTime\":4102444800000}]}");
        UiBusService.openUri("dradelia://coupon_list", null);
        settle(300);
        Activity coupons = next(null, 3000);
        assertEquals(CouponListActivity.class, coupons.getClass());
        assertTrue(AccountInfoService.isLogin());
        settle(1000);
        assertTrue(texts(coupons.getWindow().getDecorView()).contains("Welcome coupon\n有效期至 2100-01-01"));
        // Paths are read only after the settle, so the requests sent once the sign-in completes
        // have arrived: user type, user detail, device registration and the coupon list.
        List<String> paths = sentPaths();
        assertTrue(paths.toString(), paths.containsAll(java.util.Arrays.asList("/uo/getUserType",
                "/business/user/getUserDetailInfo", "/regDevice", "/business/coupon/getCouponList")));
        // The user type reply from the setup is stored in preferences once the sign-in completes.
        assertEquals("1", CustomPreference.get().get("user_type", String.class));
    }

    @Test
    public void anExpiredSessionAndTheReloginLinkSignOutAndInAgain() throws Exception {
        signIn();
        // Draining here drops the sign-in's own requests, so the getUserType check below proves
        // that a second sign-in happened.
        sentPaths();
        // The sign-in that follows the expiry takes another account.
        System.setProperty(LoginAccountService.ACCOUNT_PROPERTY, "other_user");
        // replyRaw sets the whole envelope, here result -103 with a description, for the notice
        // list that the notification page asks for when it launches.
        replyRaw("user/notice/getNoticeList", "{\"result\":-103,\"resultDesc\":\"Session expired\",\"data\":null}");
        launch(SystemNotificationActivity.class, null);
        settle(500);
        // Cleared before the assertions, so the relogin below and later tests do not sign in as
        // other_user even if an assertion fails.
        System.clearProperty(LoginAccountService.ACCOUNT_PROPERTY);
        // The toast shows the envelope's description, and the id after the automatic sign-in is
        // the one taken from the property.
        assertEquals("Session expired", lastToast().get(0));
        assertEquals("other_user", AccountInfoService.getId());
        assertTrue(sentPaths().contains("/uo/getUserType"));

        UiBusService.openUri("dradelia://relogin", null);
        // The relogin link signs out at once and signs back in only after the settle, which the
        // two isLogin checks bracket.
        assertFalse(AccountInfoService.isLogin());
        settle(500);
        assertTrue(AccountInfoService.isLogin());
        assertTrue(sentPaths().contains("/uo/getUserType"));
    }

    @Test
    public void personalPageShowsTheSignedInUsersFields() throws Exception {
        signIn();
        UiBusService.openUri("dradelia://individual", null);
        Activity page = next(null, 2000);
        assertEquals(IndividualActivity.class, page.getClass());
        List<String> texts = texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("个人信息", "stub_user", "保密")));
    }

    @Test
    public void notificationsShowTheirRowsOpenALinkAndSaveTheNewestId() throws Exception {
        signIn();
        // n2 comes first and carries a link. n1 has only a title, so a row must also render when
        // fields are missing.
        reply("user/notice/getNoticeList", "[{\"id\":\"n2\",\"title\":\"Match reminder\",\"dateTime\":\"05-02 18:00\","
                + "\"content\":\"Starts soon\",\"link\":\"dradelia://about\"},{\"id\":\"n1\",\"title\":\"Welcome\"}]");
        UiBusService.openUri("dradelia://system_notification", null);
        Activity page = next(null, 2000);
        RecordedRequest request = request("user/notice/getNoticeList");
        // The body is form-encoded. Turning it into the query of a URL lets HttpUrl read the
        // sessionId parameter.
        assertEquals("session_stub_user", HttpUrl.parse("http://x/?" + request.getBody().readUtf8()).queryParameter("sessionId"));
        List<String> texts = texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Match reminder", "Starts soon", "Welcome")));
        // The id of the first row, n2, is saved as the newest notice id.
        assertEquals("n2", CustomPreference.get().get("notice_last_message_id", String.class));

        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Clicking the first row's root opens that row's link, here the about page.
        list.getChildAt(0).findViewById(R.id.root).performClick();
        assertEquals(AboutActivity.class, next(page, 2000).getClass());
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<SystemNotificationItem> notices(String... ids) {
        StringBuilder json = new StringBuilder();
        for (String id : ids) {
            // The first element opens the array, and each later element is preceded by a comma.
            json.append(json.length() == 0 ? "[" : ",").append("{\"id\":\"").append(id).append("\"}");
        }
        return (ArrayList<SystemNotificationItem>) JsonAgent.deserialize(json + "]", ArrayList.class, SystemNotificationItem.class);
    }

    @Test
    public void aRefreshThatOvertakesALoadMoreLeavesPagingWorking() throws Exception {
        SystemNotificationRepository notifications = new SystemNotificationRepository();
        // Trace: the first page n9 n8 lands, and loadMore starts a page after it. refresh starts a
        // new first load, whose result n10 replaces the list. The late page anchored at n8 no
        // longer fits and is dropped, leaving one item and no load-more in progress.
        notifications.handleResult(null, 100, "", notices("n9", "n8"));
        notifications.loadMore();
        notifications.refresh();
        notifications.handleResult(null, 100, "", notices("n10"));
        notifications.handleResult("n8", 100, "", notices("n7"));
        assertFalse(notifications.isLoadingMore());
        assertEquals(1, notifications.getItems().size());
    }

    @Test
    public void vipShowsProductsAndStateAndBuyingAnswersUnpaid() throws Exception {
        signIn();
        // The expected date is formatted in the JVM's default time zone, followed by two spaces
        // and the expiry label.
        long expiry = 1798761600000L;
        // Set after signIn, so the VIP page's own request gets this detail rather than the one
        // from the setup.
        reply("business/user/getUserDetailInfo", "{\"vipType\":1,\"vipExpiredTimeMillis\":" + expiry + "}");
        reply("business/product/getVipProduct", "[{\"productName\":\"One month\",\"price\":30,\"vipPrice\":25,\"productId\":\"vip1\"}]");
        UiBusService.openUri("dradelia://vip_detail", null);
        Activity page = next(null, 2000);
        assertEquals(VIPDetailActivity.class, page.getClass());
        settle(1000);
        List<String> texts = texts(page.getWindow().getDecorView());
        String state = new SimpleDateFormat("yyyy-MM-dd").format(new Date(expiry)) + "  到期";
        // The VIP price shows as a bare number and the normal price with a coin suffix. For this
        // account with vipType 1 the button reads 续费.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(state, "One month", "25", "30金币", "续费")));

        find(page.getWindow().getDecorView(), "续费").performClick();
        settle(300);
        // The purchase answers with a toast of PayRouter's UNPAID text.
        assertEquals(PayRouter.UNPAID, ShadowToast.getTextOfLatestToast());
    }
}
