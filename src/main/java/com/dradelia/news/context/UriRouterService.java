/*
 * Opens in-app URIs by host name and web links by scheme. Http and https links go to an external
 * viewer, and two hosts have fixed actions. Other hosts are looked up in a router table, which
 * starts the mapped activity with the query parameters as extras; for login-only pages it asks for
 * login first. Unknown hosts open an update page and report failure.
 */
package com.dradelia.news.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dradelia.news.task.about.AboutActivity;
import com.dradelia.news.task.boughtlist.BoughtMatchListActivity;
import com.dradelia.news.task.couponlist.CouponListActivity;
import com.dradelia.news.task.favorite.ChooseFollowActivity;
import com.dradelia.news.task.favorite.FavoriteActivity;
import com.dradelia.news.task.mine.IndividualActivity;
import com.dradelia.news.task.notification.SystemNotificationActivity;
import com.dradelia.news.task.rankinglist.RankingListActivity;
import com.dradelia.news.task.vip.VIPDetailActivity;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.service.UiBusService;
import com.sydator.tech.utils.RouterManager;

public class UriRouterService extends UiBusService {

    /**
     * Holds two host tables: pages open to everyone and pages that need login.
     */
    private final RouterManager router = new RouterManager();

    /**
     * Both tables are filled once per service instance, before any URI is handled.
     */
    public UriRouterService() {
        router.addHost("about", AboutActivity.class);
        router.addHost("ranking_list", RankingListActivity.class);
        router.addHost("favorite", FavoriteActivity.class);

        // Need login.
        router.addHostNeedLogin("coupon_list", CouponListActivity.class);
        router.addHostNeedLogin("bought_match_list", BoughtMatchListActivity.class);
        router.addHostNeedLogin("individual", IndividualActivity.class);
        router.addHostNeedLogin("system_notification", SystemNotificationActivity.class);
        router.addHostNeedLogin("choose_favorite", ChooseFollowActivity.class);
        router.addHostNeedLogin("vip_detail", VIPDetailActivity.class);
    }

    @Override
    protected boolean openUri(@NonNull Uri uri, Bundle ignore) {
        // Uses the application context, which is why every start adds FLAG_ACTIVITY_NEW_TASK.
        Context context = DradeLiaApplication.getInstance();

        String scheme = uri.getScheme();
        String host = uri.getHost();
        boolean success = true;

        // 开启http链接。
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);

            context.startActivity(intent);
        } else if ("open_http".equals(host)) {
            // Success here is whatever WeekUtils.openUri returns for the url query parameter.
            success = WeekUtils.openUri(WeekUtils.getQueryParams(uri.toString(), ignore).getString("url"));
        } else if ("relogin".equals(host)) {
            AccountInfoService.logout();
            AccountInfoService.login();
        } else {
            // Login-only hosts are checked first, so a host in both tables would still need login.
            Class clazz = router.getClassByHostNeedLogin(host);
            if (clazz != null) {
                Bundle bundle = WeekUtils.getQueryParams(uri.toString(), ignore);

                if (AccountInfoService.isLogin()) {
                    startActivity(clazz, bundle);
                } else {
                    // The page is not started here; the full URI with its parameters is passed to
                    // login instead.
                    String loginBundle = WeekUtils.buildQueryParams(uri.toString(), bundle);

                    AccountInfoService.login(loginBundle);
                }
            } else {
                clazz = router.getClassByHost(host);
                if (clazz != null) {
                    Bundle bundle = WeekUtils.getQueryParams(uri.toString(), ignore);

                    startActivity(clazz, bundle);
                } else {
                    // 指向升级地址。
                    WeekUtils.openUri("https://wap.newsapp.example/nfop/update/index.htm");
                    // Only an unknown host returns false; known hosts return true even when login
                    // is required.
                    success = false;
                }
            }
        }

        return success;
    }

    @Override
    protected int getPriority() {
        return 1000;
    }

    /**
     * The bundle may be null, in which case the activity starts without extras.
     */
    public static void startActivity(Class<? extends Activity> clazz, Bundle bundle) {
        Context context = DradeLiaApplication.getInstance();

        Intent intent = new Intent(context, clazz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }

}
