package com.dradelia.publicservice;

import android.support.annotation.Keep;

/**
 * BC_REFRESH joins the class name and suffix with no separator, giving
 * "com.dradelia.publicservice.MatchFollowServiceBC_REFRESH"; moving or renaming the class changes
 * the action.
 */
@Keep
public class MatchFollowService {
    private static MatchFollowService instance;
    /**
     * 广播刷新标识,赛事关注信息需要刷新
     */
    public static final String BC_REFRESH = MatchFollowService.class.getName() + "BC_REFRESH";

    /**
     * A subclass must call this to be used; the last call wins.
     */
    protected final void build() {
        instance = this;
    }

    protected boolean isFollowImpl(String matchId) {
        return false;
    }

    /**
     * The default returns 0, which is failure, and every match reports as not followed.
     */
    protected int setFollowImpl(String mathcId, boolean follow) {
        return 0;
    }//0失败 1 成功

    /**
     * 查询赛事是否关注
     *
     * @param matchId 赛事id
     */
    public static boolean isFollow(String matchId) {
        return getInstance().isFollowImpl(matchId);
    }

    /**
     * 设置赛事关注
     *
     * @param matchId 赛事id
     * @param follow  true 关注 false 取消关注
     * @return 0失败 1 成功
     */
    public static int setFollow(String matchId, boolean follow) {
        return getInstance().setFollowImpl(matchId, follow);
    }

    // SingleTon
    private static MatchFollowService getInstance() {
        if (instance == null) {
            new MatchFollowService().build();
        }
        return instance;
    }

    protected MatchFollowService() {
    }
}
