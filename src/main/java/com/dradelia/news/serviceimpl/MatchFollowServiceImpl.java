/*
 * Keeps the user's followed matches in a local preference store and mirrors them with the server.
 * Reads answer from the store at once and, at most once per minute window, start a fetch of the
 * server list, which then overwrites the local set. Follow and unfollow change the store first and
 * then send the change; if the server reports failure, the change is undone and a refresh
 * broadcast goes out. lastSyncTime is the shared throttle, pushed forward both when a fetch starts
 * and when one succeeds.
 */
package com.dradelia.news.serviceimpl;

import android.support.annotation.NonNull;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.MatchFollowService;
import com.dradelia.tech.http.DataResponse;
import com.dradelia.tech.http.SimpleDataRequest;
import com.dradelia.tech.widget.CustomToast;
import com.sydator.tech.utils.CustomPreference;

import java.util.ArrayList;
import java.util.Map;

/**
 * 赛事关注功能实现
 */

class MatchFollowServiceImpl extends MatchFollowService {

    /**
     * 用户选择记录
     */
    private final CustomPreference likePreference = CustomPreference.get("share_like");

    /**
     * 下一次允许同步的时间
     */
    private long lastSyncTime = 0;

    MatchFollowServiceImpl() {
        build();
    }

    /**
     * 判断比赛是否关注了
     *
     * @param pMatchId 比赛 ID
     * @return 是否关注
     */
    @Override
    protected boolean isFollowImpl(String pMatchId) {
        // 如果比分服务上次请求距离现在超过一定时间间隔，将会请求用户关注列表同步后台
        if (System.currentTimeMillis() > lastSyncTime) {
            // lastSyncTime holds the next time a sync is allowed. A call at t=0 sends a request
            // and sets it to 60000, a call at 30000 sends nothing, and a call at 61000 sends
            // another. The answer below does not wait for that request.
            lastSyncTime = System.currentTimeMillis() + 60 * 1000;

            // 发送请求同步收藏
            new FollowListRequest().send();
        }

        return likePreference.get(pMatchId, false);
    }

    /**
     * 设置比赛关注与否
     *
     * @param pMatchId  比赛 ID
     * @param pFollowed 比赛关注与否，关注为 true, 取消关注为 false
     * @return 固定返回 0
     */
    @Override
    protected int setFollowImpl(String pMatchId, boolean pFollowed) {
        // An empty match ID only shows a toast; nothing is stored or sent. The method returns 0 in
        // every case.
        if (WeekUtils.isEmpty(pMatchId)) {
            CustomToast.show(WeekUtils.getFormattedString(R.string.toast_set_mark_without_match_id));
        } else {
            if (pFollowed) {  // 收藏赛事
                // 本地保存选择
                likePreference.put(pMatchId, true);

                // 发送服务器请求
                new FollowToggleRequest(pMatchId, true).sendRequest();
            } else {  // 取消收藏赛事
                // 本地删除选择
                likePreference.remove(pMatchId);

                // 发送服务器请求
                new FollowToggleRequest(pMatchId, false).sendRequest();
            }
        }

        return 0;
    }

    /**
     * 同步关注信息
     *
     * @param pFollowIds 关注列表
     */
    private void syncFollowList(@NonNull ArrayList<String> pFollowIds) {
        // 服务器新增、本地尚未记录的
        ArrayList<String> localMatchIds = new ArrayList<>(pFollowIds);

        // 服务器已删除的
        ArrayList<String> removedMatchIds = new ArrayList<>(5);

        // 分拣本地已收藏的赛事
        for (Map.Entry entry : likePreference.getAll()) {
            // Every key in the store counts as followed, whatever its value. ArrayList.remove
            // drops just one occurrence, so an ID the server lists twice still counts as new.
            String matchId = (String) entry.getKey();

            // 如果服务器包涵本地已有的，表示一致，无需再处理
            if (pFollowIds.contains(matchId)) {
                localMatchIds.remove(matchId);
                continue;
            }

            // 记录服务器已删除的
            removedMatchIds.add(matchId);
        }

        // 增加服务器新添加的
        for (String matchId : localMatchIds) {
            // For example, server [a, b] and stored {b, c} add a, remove c and send one refresh
            // broadcast. The changes are applied only after the loop over the store has finished.
            likePreference.put(matchId, true);
        }

        // 删除其它在服务端没有的
        for (String matchId : removedMatchIds) {
            likePreference.remove(matchId);
        }

        // 通知刷新界面
        if (localMatchIds.size() > 0 || removedMatchIds.size() > 0) {
            WeekUtils.sendBroadcast(MatchFollowService.BC_REFRESH);
        }
    }

    /**
     * On success only a toast is shown, since the store already holds the change. On failure the
     * server's text is shown, the early store change is reversed, and BC_REFRESH is broadcast.
     */
    private void onToggleResult(int pCode, String pDesc, String pMatchId, boolean pFollow) {
        // 请求成功
        if (pCode == DataResponse.STATUS_SUCCESS) {
            // 操作关注
            if (pFollow) {
                CustomToast.show(WeekUtils.getFormattedString(R.string.attention_success));
            } else { // 取消关注
                CustomToast.show(WeekUtils.getFormattedString(R.string.attention_cancel));
            }
        } else {
            // 请求失败
            CustomToast.show(pDesc);

            // 还原收藏动作
            if (pFollow) {
                likePreference.remove(pMatchId);
            } else {
                likePreference.put(pMatchId, true);
            }
            WeekUtils.sendBroadcast(MatchFollowService.BC_REFRESH);
        }
    }

    /**
     * 获取关注赛事列表请求
     */
    private class FollowListRequest extends SimpleDataRequest<ArrayList<String>> {

        /**
         * 请求完成响应信息
         *
         * @param pCode 返回码
         * @param pDesc 描述
         * @param pData 以队列形式返回的关注赛事 ID
         */
        @Override
        public void onRequestCompleted(int pCode, String pDesc, ArrayList<String> pData) {
            onFollowListReceived(pCode, pDesc, pData);
        }

        private FollowListRequest() {
            path = "favorite/getFollowMatchList";
        }

        /**
         * Only a successful reply changes state: the throttle window restarts from the reply time
         * and the server list replaces the stored set. A failure leaves both as they were.
         */
        public void onFollowListReceived(int pCode, String pDesc, ArrayList<String> pFollowIds) {
            if (pCode == STATUS_SUCCESS) {
                lastSyncTime = System.currentTimeMillis() + 60 * 1000;
                syncFollowList(pFollowIds);
            }
        }
    }

    /**
     * 关注赛事请求发送与回调
     */
    private class FollowToggleRequest extends SimpleDataRequest<Object> {

        private final String matchId;

        private final boolean follow;

        /**
         * 设置赛事关注
         *
         * @param pMatchId 比赛 ID
         * @param pFollow  关注与否
         */
        FollowToggleRequest(String pMatchId, boolean pFollow) {
            // The direction picks the add or remove path, and the match ID is sent as entityId.
            // Both are kept for the result callback.
            matchId = pMatchId;
            follow = pFollow;

            // 请求路径
            if (follow) {
                path = "favorite/addFollow";
            } else {
                path = "favorite/removeFollow";
            }

            // 比赛 ID
            params.put("entityId", matchId);
        }

        public void sendRequest() {
            send();
        }

        /**
         * 请求完成时调用
         *
         * @param pCode 结果码
         * @param pDesc 结果描述
         * @param pData 数据
         */
        @Override
        public void onRequestCompleted(int pCode, String pDesc, Object pData) {
            onToggleResult(pCode, pDesc, matchId, follow);
        }
    }
}
