/*
 * Exercises the coupon screens with a signed-in account: loading the usable list, exchanging a
 * code, paging while pages remain, and CouponListModel's state when a refresh overtakes a
 * load-more. Requests are checked through secureParams, which decrypts the params field with a key
 * made from the account id. Row binding is tested apart from the list by building
 * CouponInfoViewHolder through its creator on a plain Activity. The test then reads which status,
 * expiry and description texts are visible.
 */
package com.dradelia.news.task.couponlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.sydator.tech.json.JsonAgent;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.DateTimeTools;
import com.sydator.tech.utils.Encrypt;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupons: the two lists, paging, exchanging a code, the row texts, the secure parameters. */
public class CouponJobsTest extends AppTestBase {
    /**
     * Milliseconds in a day, used to put endTime a whole number of days from now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * A one-coupon page; %d sets the page count, so 1 stops paging while 2 or 5 leaves more pages
     * to load.
     */
    private static final String PAGE = "{\"pageNum\":1,\"pages\":%d,\"list\":[{\"status\":1,\"title\":\"Welcome coupon\",\"amount\":5,\"endTime\":4102444800000}]}";

    /**
     * Each test starts signed in, with the user type and detail replies set before login and a
     * settle for the login requests.
     */
    @Before
    public void signedIn() throws Exception {
        reply("uo/getUserType", "\"1\"");
        reply("business/user/getUserDetailInfo", "{\"useableCoupon\":1}");
        AccountInfoService.login();
        settle(300);
    }

    /** The form parameters of a secure request, decrypted with the account's key (MD5 hex of its id). */
    private static HttpUrl secureParams(RecordedRequest request) {
        // The body is read as a query string with exactly two fields: the account id in clear and
        // params encrypted.
        HttpUrl body = HttpUrl.parse("http://x/?" + request.getBody().readUtf8());
        assertEquals("stub_user", body.queryParameter("id"));
        assertEquals(2, body.querySize());
        String key = Encrypt.getMD5String("stub_user").toLowerCase();
        // The key is lower-cased before use, and the decrypted text is itself a query string,
        // parsed the same way.
        return HttpUrl.parse("http://x/?" + Encrypt.decryptHex(key, body.queryParameter("params")));
    }

    @Test
    public void anExchangedCodeReloadsTheListAndTheBalance() throws Exception {
        reply("business/coupon/getCouponList", String.format(PAGE, 1));
        Activity page = launch(CouponListActivity.class, null);
        assertNotNull(request("business/coupon/getCouponList"));
        assertTrue(texts(page.getWindow().getDecorView()).contains("可用(1)"));

        // result 100 with data 100 counts as success; the rejected-code test uses data 0 with the
        // same result.
        replyRaw("business/coupon/exchangeCoupon", "{\"result\":100,\"resultDesc\":\"Exchanged\",\"data\":100}");
        ((EditText) page.findViewById(R.id.coupon_code)).setText(" CODE1 ");
        page.findViewById(R.id.exchange).performClick();
        settle(500);
        assertEquals("CODE1", secureParams(request("business/coupon/exchangeCoupon")).queryParameter("code"));
        // A successful exchange reloads both the balance and the list, shows resultDesc in a toast
        // with no dialog, and empties the input.
        assertNotNull(request("business/user/getUserDetailInfo"));
        assertNotNull(request("business/coupon/getCouponList"));
        assertEquals("Exchanged", texts(ShadowToast.getLatestToast().getView()).get(0));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", ((EditText) page.findViewById(R.id.coupon_code)).getText().toString());
    }

    @Test
    public void aRejectedCodeShowsTheServersMessageAndKeepsTheList() throws Exception {
        reply("business/coupon/getCouponList", String.format(PAGE, 1));
        Activity page = launch(CouponListActivity.class, null);
        // Same result 100 but data 0: resultDesc is shown in a dialog and the typed code stays in
        // the field.
        replyRaw("business/coupon/exchangeCoupon", "{\"result\":100,\"resultDesc\":\"Code used\",\"data\":0}");
        ((EditText) page.findViewById(R.id.coupon_code)).setText("CODE2");
        page.findViewById(R.id.exchange).performClick();
        settle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Code used"));
        assertEquals("CODE2", ((EditText) page.findViewById(R.id.coupon_code)).getText().toString());
    }

    @Test
    public void listRequestsAreSecureAndPageOnWhileMorePagesRemain() throws Exception {
        // Two pages: after page 1 loads, the list asks for pageNum 2 without further input.
        reply("business/coupon/getCouponList", String.format(PAGE, 2));
        launch(CouponListActivity.class, null);
        // The first request asks for status 1, page 1, and carries the account and session ids
        // inside the encrypted params.
        HttpUrl first = secureParams(request("business/coupon/getCouponList"));
        assertEquals("1", first.queryParameter("status"));
        assertEquals("1", first.queryParameter("pageNum"));
        assertEquals("stub_user", first.queryParameter("accountId"));
        assertEquals("session_stub_user", first.queryParameter("sessionId"));
        settle(500);
        assertEquals("2", secureParams(request("business/coupon/getCouponList")).queryParameter("pageNum"));
    }

    @Test
    public void aRefreshThatOvertakesALoadMoreLeavesPagingWorking() throws Exception {
        // Drives the model directly: pages 1 and 2 load, loadMore asks for more, and refresh
        // starts over before that answer. Page 1 arrives, then the late page 3. The model must end
        // not loading more and hold only the one coupon of the refreshed page.
        CouponListModel model = new CouponListModel(true);
        CouponPage page = JsonAgent.deserialize(String.format(PAGE, 5), CouponPage.class);
        model.onResult(1, 100, "", page);
        model.onResult(2, 100, "", page);
        model.loadMore();
        model.refresh();
        model.onResult(1, 100, "", page);
        model.onResult(3, 100, "", page);
        assertFalse(model.isLoadingMore());
        assertEquals(1, model.getCoupons().size());
    }

    /**
     * Builds a row holder through the creator with a throwaway parent, sets its data from JSON,
     * then binds it.
     */
    private static CouponInfoViewHolder bind(Activity activity, String json) {
        CouponInfoViewHolder.CouponInfoCreator creator = new CouponInfoViewHolder.CouponInfoCreator();
        CouponInfoViewHolder holder = creator.createHolder(activity, new FrameLayout(activity));
        holder.data = JsonAgent.deserialize(json, CouponData.class);
        creator.bindHolder(holder);
        return holder;
    }

    /**
     * Gives the view's text, or null when the view is not visible, so a null assertion means the
     * field is hidden.
     */
    private static String text(CouponInfoViewHolder holder, int id) {
        TextView view = holder.itemView.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? String.valueOf(view.getText()) : null;
    }

    @Test
    public void rowsTellTheStatusAndHowSoonAUsableCouponExpires() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 0 is padding so that statuses 1 to 5 index straight into the array; status 1 shows
        // no status tip.
        String[] statuses = {null, "去使用", "未生效", "已过期", "已用完", "已失效"};
        for (int status = 1; status <= 5; status++) {
            assertEquals(statuses[status], text(bind(activity, "{\"status\":" + status + "}"), R.id.status_tips));
        }
        long now = System.currentTimeMillis();
        String[] expiry = {"今天到期", "明天到期", "后天到期"};
        // endTime 0, 1 or 2 days ahead each gets its own expiry wording; 5 days gives a day count;
        // 8 days shows nothing; status 3 shows nothing even when due now.
        for (int days = 0; days < 3; days++) {
            assertEquals(expiry[days], text(bind(activity, "{\"status\":1,\"endTime\":" + (now + days * DAY) + "}"), R.id.expired_tips));
        }
        assertEquals("5天后到期", text(bind(activity, "{\"status\":1,\"endTime\":" + (now + 5 * DAY) + "}"), R.id.expired_tips));
        assertNull(text(bind(activity, "{\"status\":1,\"endTime\":" + (now + 8 * DAY) + "}"), R.id.expired_tips));
        assertNull(text(bind(activity, "{\"status\":3,\"endTime\":" + now + "}"), R.id.expired_tips));

        // A status 2 coupon adds a second line after its title: start and end dates as yyyy-MM-dd
        // joined by 至. A status 1 coupon gets no date range.
        CouponInfoViewHolder pending = bind(activity, "{\"status\":2,\"title\":\"Spring\",\"startTime\":" + now + ",\"endTime\":" + (now + 8 * DAY) + "}");
        assertEquals("Spring\n" + DateTimeTools.parse(now, "yyyy-MM-dd") + " 至 " + DateTimeTools.parse(now + 8 * DAY, "yyyy-MM-dd"),
                text(pending, R.id.coupon_desc));
        assertFalse(text(bind(activity, "{\"status\":1,\"endTime\":" + now + "}"), R.id.coupon_desc).contains(" 至 "));
    }
}
