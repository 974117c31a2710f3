/*
 * Runs the app's one-time start-up wiring from a single static entry point, initialize(). It first
 * creates the tool settings and a series of provider and service objects whose constructors do
 * their own registration. It then registers the two URI routers, starts the social and payment
 * SDKs, and runs AppServiceSetup for the HTTP layer. After that it writes default look-and-feel
 * values into static fields of shared widgets and registers the list view creators by type key.
 */
package com.dradelia.news.serviceimpl;

import android.graphics.drawable.BitmapDrawable;

import com.dradelia.news.R;
import com.dradelia.news.context.UriRouterService;
import com.dradelia.news.task.couponlist.CouponInfoViewHolder;
import com.dradelia.news.task.favorite.match.TeamMatchViewHolder;
import com.dradelia.news.task.favorite.news.NewsListViewHolder;
import com.dradelia.news.task.homepage.hallmatch.HallMatchViewHolder;
import com.dradelia.news.task.homepage.newslist.NewsListSeeMoreViewHolder;
import com.dradelia.news.task.homepage.newslist.NewsListSimpleViewHolder;
import com.dradelia.news.task.main.SchemeUriRouter;
import com.dradelia.news.task.matchlist.MatchInfoViewHolder;
import com.dradelia.news.task.notification.SystemNotificationViewHolder;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.refresh.EmptyOrErrorView;
import com.dradelia.tech.refresh.RefreshTools;
import com.dradelia.tech.widget.CustomDialog;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.dradelia.tech.widget.TabLayout;
import com.sydator.sdk.sdk_wei_bo.WeiBoSdk;
import com.sydator.sdk_ali.AliPayRegistrar;
import com.sydator.sdk_qq.QqSdk;
import com.sydator.sdk_wx.WxApiHolder;
import com.sydator.tech.recycler_creator.ViewCreatorFactory;

/**
 * 应用配置入口
 */
public class AppConfigurator {

    /**
     * 初始化
     */
    public static void initialize() {
        // tool
        new AppToolsSetting();

        // log
        new LogProvider();

        // amount
        new AmountInfoProvider();

        // legacy
        new LegacyAppInfoProvider();

        // account
        new AccountInfoProvider();

        // web-view
        new LegacyWebViewProvider();

        // app info
        new AppInfoProvider();

        // mark
        new MatchFollowServiceImpl();

        // framework
        new FrameworkProvider();

        // scheme router
        new SchemeUriRouter().register();

        // 基础导航功能
        new UriRouterService().register();

        // 微信注册
        WxApiHolder.init("YOUR_WECHAT_APP_ID");

        // qq 初始化
        QqSdk.init("YOUR_QQ_APP_ID");

        // 微博注册
        WeiBoSdk.initialize("YOUR_WEIBO_APP_KEY");

        // 支付宝
        AliPayRegistrar.register();

        // 服务初始化
        new AppServiceSetup();

        // 以下为基础组件的默认设置

        // 下拉刷新
        RefreshTools.init();
        // The cast assumes both refresh logos resolve to bitmap drawables. Any other drawable type
        // would throw ClassCastException here and abort the rest of initialize(). Each bitmap is
        // taken once and kept in a static field.
        RefreshTools.headerBitmapDown = ((BitmapDrawable) WeekUtils.getDrawableById(R.drawable.logo_refresh_down)).getBitmap();
        RefreshTools.headerBitmapUp = ((BitmapDrawable) WeekUtils.getDrawableById(R.drawable.logo_refresh_up)).getBitmap();

        // 空页面
        EmptyOrErrorView.emptyViewRes = R.drawable.logo_empty_match;
        // Unlike the refresh bitmaps above, the empty-page defaults are stored as resource IDs
        // rather than loaded objects.
        EmptyOrErrorView.netErrorRes = R.drawable.logo_net_error;
        EmptyOrErrorView.emptyBtnBackground = R.drawable.custom_btn_empty;
        EmptyOrErrorView.emptyBtnTextColor = R.color.custom_btn_empty_text;

        // 切换栏
        TabLayout.defaultTabLength = -1;
        // Indicator length and border are passed through WeekUtils.getPixelByDip before being
        // stored, while the text sizes below are stored as plain numbers.
        TabLayout.defaultIndicatorLength = WeekUtils.getPixelByDip(18);
        TabLayout.defaultIndicatorBorder = WeekUtils.getPixelByDip(2);
        TabLayout.defaultIndicatorColor = WeekUtils.getColorById(R.color.custom_green);
        // Normal and focused tabs share the same text size and background, so a focused tab
        // differs only in text color: green instead of dark gray.
        TabLayout.defaultTextSize = 14;
        TabLayout.defaultTextFocusedSize = 14;
        TabLayout.defaultTextColor = WeekUtils.getColorById(R.color.custom_text_dark_gray);
        TabLayout.defaultTextFocusedColor = WeekUtils.getColorById(R.color.custom_green);
        TabLayout.defaultTabBackgroundColor = WeekUtils.getColorById(R.color.custom_white);
        TabLayout.defaultTabFocusedBackgroundColor = WeekUtils.getColorById(R.color.custom_white);

        // 标题栏
        CustomTitleLayout.TEXT_SIZE = 14;

        // 自定义弹窗
        CustomDialog.dialogBigCardAnim = R.style.custom_dialog_big_card;
        CustomDialog.dialogSmallCardAnim = R.style.custom_dialog_small_card;

        // Each registration pairs a key constant declared on the holder's creator class with one
        // creator instance. The key fields have different names (TAG, CLASS_NAME, typeName,
        // VIEW_TYPE), but each is passed as the key.
        ViewCreatorFactory.register(HallMatchViewHolder.HallMatchViewCreator.TAG,
                new HallMatchViewHolder.HallMatchViewCreator());

        /**
         * 新闻列表
         */
        ViewCreatorFactory.register(NewsListSimpleViewHolder.SimpleViewCreator.CLASS_NAME, new NewsListSimpleViewHolder.SimpleViewCreator());

        /**
         * 新闻列表查看更多
         */
        ViewCreatorFactory.register(NewsListSeeMoreViewHolder.SeeMoreViewCreator.CLASS_NAME, new NewsListSeeMoreViewHolder.SeeMoreViewCreator());

        /**
         * 赛事信息
         */
        ViewCreatorFactory.register(MatchInfoViewHolder.MatchInfoCreator.CLASS_NAME, new MatchInfoViewHolder.MatchInfoCreator());

        ViewCreatorFactory.register(NewsListViewHolder.NewsListViewCreator.CLASS_NAME,
                new NewsListViewHolder.NewsListViewCreator());

        ViewCreatorFactory.register(TeamMatchViewHolder.MatchViewCreator.typeName,
                new TeamMatchViewHolder.MatchViewCreator());

        ViewCreatorFactory.register(SystemNotificationViewHolder.SystemNotificationViewCreator.typeName,
                new SystemNotificationViewHolder.SystemNotificationViewCreator());

        // 优惠券
        ViewCreatorFactory.register(CouponInfoViewHolder.CouponInfoCreator.VIEW_TYPE, new CouponInfoViewHolder.CouponInfoCreator());


    }
}
