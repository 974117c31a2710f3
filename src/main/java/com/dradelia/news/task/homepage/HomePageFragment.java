/*
 * Builds the home screen: a pull-to-refresh layout holding a gallery, an extend image, shortcuts,
 * a bulletin flipper, matches, a news list and a floating image, each driven by its own holder
 * object. Every fragment start and every pull-to-refresh runs reloadData. It asks the stores and
 * managers to fetch, and has each holder render its cached data at once. Each later broadcast
 * re-renders only the holders tied to its source. Layout and scroll listeners keep the list sized
 * below the title bar and fade the title in while a gallery is visible.
 */
package com.dradelia.news.task.homepage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradelia.news.R;
import com.dradelia.news.task.homepage.hallmatch.HallMatchContainer;
import com.dradelia.news.task.homepage.hallmatch.HallMatchManager;
import com.dradelia.news.task.homepage.newslist.NewsListCache;
import com.dradelia.news.task.homepage.newslist.NewsListController;
import com.dradelia.news.task.homepage.presenter.AdImageHolder;
import com.dradelia.news.task.homepage.presenter.BannerImageHolder;
import com.dradelia.news.task.homepage.presenter.BulletinFlipper;
import com.dradelia.news.task.homepage.presenter.GalleryHolder;
import com.dradelia.news.task.homepage.presenter.ShortcutHolder;
import com.dradelia.news.task.popupimage.PopupImageManager;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.refresh.LoadMoreRecyclerView;
import com.sydator.tech.refresh.NestedRefreshLayout;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class HomePageFragment extends BaseFragment {

    /**
     * The 75dp threshold is converted to pixels once, when the class loads.
     */
    private static final float TITLE_FADE_DISTANCE = WeekUtils.getPixelByDip(75.0F);

    /**
     * The listeners are created in the constructor so that one instance of each is reused across
     * view recreations.
     */
    private final ScrollListener scrollListener;
    private final RefreshListener refreshListener;
    private final LayoutChangeListener layoutChangeListener;
    private CustomTitleLayout titleLayout;
    private NestedRefreshLayout refreshLayout;
    private RelativeLayout galleryLayout;
    private GalleryHolder galleryPresenter;
    private BannerImageHolder extendPresenter;
    private ShortcutHolder shortcutPresenter;
    private BulletinFlipper bulletinPresenter;
    private HallMatchContainer matchPresenter;
    private LoadMoreRecyclerView recyclerView;
    private NewsListController newsListPresenter;
    private AdImageHolder floatPresenter;

    public HomePageFragment() {
        this.scrollListener = new ScrollListener();
        this.refreshListener = new RefreshListener();
        this.layoutChangeListener = new LayoutChangeListener();
    }

    @NonNull
    @Override
    @TransformedDCSDK
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        view.addOnLayoutChangeListener(layoutChangeListener);
        titleLayout = view.findViewById(R.id.title_layout);
        refreshLayout = view.findViewById(R.id.pull_to_refresh_home);
        refreshLayout.addOnRefreshListener(refreshListener);
        refreshLayout.addOnScrollListener(scrollListener);
        galleryLayout = view.findViewById(R.id.gallery_layout);
        galleryPresenter = new GalleryHolder(galleryLayout);
        ImageView extendImage = view.findViewById(R.id.extend_view);
        extendPresenter = new BannerImageHolder(extendImage);
        LinearLayout shortcutLayout = view.findViewById(R.id.shortcut_layout);
        shortcutPresenter = new ShortcutHolder(shortcutLayout);
        View bulletinLayout = view.findViewById(R.id.bulletin_layout);
        bulletinPresenter = new BulletinFlipper(bulletinLayout);
        LinearLayout matchLayout = view.findViewById(R.id.match_layout);
        // activity is inherited from BaseFragment.
        matchPresenter = new HallMatchContainer(activity, matchLayout);
        recyclerView = view.findViewById(R.id.recycler_view);
        newsListPresenter = new NewsListController(activity, refreshLayout, recyclerView);
        ImageView floatView = view.findViewById(R.id.float_info);
        floatPresenter = new AdImageHolder(floatView);
        return Monitor.onFragmentViewCreated(view, this, "com.dradelia.news.task.homepage.HomePageFragment", null, null,
                null);
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        // The gallery autoplays only between start and stop, so it does not cycle while the
        // fragment is stopped.
        galleryPresenter.setAutoPlay(true);
        this.reloadData();
    }

    @Override
    protected void onFragmentStop() {
        galleryPresenter.setAutoPlay(false);
        super.onFragmentStop();
    }

    @Override
    protected void addFilters() {
        addFilter(HomePageStore.BC_REFRESH, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle extras) {
                galleryPresenter.refresh();
                extendPresenter.refresh();
                shortcutPresenter.refresh();
                bulletinPresenter.refresh();
                // The toast queued by a failed hall info result is shown once here and then
                // cleared by the store.
                HomePageStore.getInstance().showPendingToast();
                // Every hall info result broadcasts, whether it succeeded or failed, so this
                // always ends the pull-to-refresh spinner started by onRefresh.
                refreshLayout.finish();
                return true;
            }
        });
        addFilter(HallMatchManager.REFRESH_ACTION, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle extras) {
                matchPresenter.render();
                HallMatchManager.getInstance().showMessage();
                return true;
            }
        });
        addFilter(NewsListCache.REFRESH_ACTION, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle extras) {
                newsListPresenter.refresh();
                NewsListCache.getInstance().showError();
                return true;
            }
        });
        addFilter(PopupImageManager.ACTION, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle extras) {
                PopupImageManager.getInstance().checkAndShow();
                return true;
            }
        });
        addFilter(HallFloatRequest.BC_REFRESH, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle extras) {
                // This arrives only when the store received a non-null banner.
                floatPresenter.refresh();
                return true;
            }
        });
    }

    /**
     * The fetches are started first. The holders then refresh immediately from cached data, so the
     * previous content stays visible until the new broadcasts arrive.
     */
    private void reloadData() {
        HomePageStore.getInstance().requestHomeData();
        HallMatchManager.getInstance().refresh();
        NewsListCache.getInstance().startLoading();
        galleryPresenter.refresh();
        extendPresenter.refresh();
        shortcutPresenter.refresh();
        bulletinPresenter.refresh();
        newsListPresenter.refresh();
        floatPresenter.refresh();
        PopupImageManager.getInstance().checkAndShow();
    }

    private int getGalleryHeight() {
        // An INVISIBLE gallery still counts its height; only a null or GONE gallery gives 0.
        return galleryLayout == null || galleryLayout.getVisibility() == View.GONE
                ? 0 :
                galleryLayout.getHeight();
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // 列表高度保持为刷新布局高度减去标题栏高度
            ViewGroup.LayoutParams recyclerLayoutParams = recyclerView.getLayoutParams();
            int recyclerHeight = recyclerLayoutParams.height;
            final int realParentHeight = refreshLayout.getMeasuredHeight();
            final int baseHeight = titleLayout.getMeasuredHeight();
            // For example, with the refresh layout at 1800px, the title at 150px and the list at
            // 1650, nothing changes. If the layout grows to 1900, the list height becomes 1750.
            if (realParentHeight != recyclerHeight + baseHeight) {
                int height = realParentHeight - baseHeight;
                // MATCH_PARENT is -1, so any smaller result is clamped to it. For example, -50
                // becomes -1, and 0 stays 0.
                recyclerLayoutParams.height = height < ViewGroup.LayoutParams.MATCH_PARENT ? -1 : height;
                recyclerView.setLayoutParams(recyclerLayoutParams);
            }
            // 没有可见轮播图时，刷新布局顶部留出标题栏的高度
            final int padding = getGalleryHeight() == 0 ? baseHeight : 0;
            ViewGroup.MarginLayoutParams refreshLayoutParams = (ViewGroup.MarginLayoutParams) refreshLayout.getLayoutParams();
            // Params are set only on a change, because setLayoutParams requests another layout
            // pass that runs this listener again.
            if (refreshLayoutParams.topMargin != padding) {
                refreshLayoutParams.topMargin = padding;
                refreshLayout.setLayoutParams(refreshLayoutParams);
            }
        }
    }

    private class ScrollListener extends NestedRefreshLayout.OnScrollListener {
        @Override
        public void onScrolled(@NonNull NestedRefreshLayout root) {
            // 获取刷新布局滚动的y坐标
            int scrollY = root.getScrollY();
            // 有轮播图且滚动未超过阈值时，标题栏按比例渐显且不可点击
            if (scrollY < TITLE_FADE_DISTANCE && getGalleryHeight() > 0) {
                // The division is in float because the threshold is a float. For example, a
                // scrollY of 0 gives full transparency, and half the threshold gives an alpha of
                // 0.5.
                final float alpha = scrollY / TITLE_FADE_DISTANCE;
                titleLayout.setAlpha(alpha);
                titleLayout.setClickable(false);
            } else {
                titleLayout.setAlpha(1);
                titleLayout.setClickable(true);
            }
        }
    }

    private class RefreshListener implements NestedRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(NestedRefreshLayout refreshLayout) {
            // A pull reloads every section, the same as a fragment start.
            reloadData();
        }
    }
}
