/*
 * Keeps one shared cache of MatchInfo objects keyed by matchId; updates go through CacheService.
 */
package com.dradelia.data_cache;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dradelia.publicservice.CacheService;

@Deprecated
@Keep
public class MatchInfoCache extends BaseCache<MatchInfo> {

    private static MatchInfoCache instance = new MatchInfoCache();

    public static MatchInfoCache getInstance() {
        return instance;
    }

    /**
     * Passes the match to CacheService; null handling is left to that service.
     */
    public void updateCache(@Nullable MatchInfo matchInfo) {
        CacheService.getInstance().updateCache(matchInfo);
    }

    @Override
    public String getKey(@NonNull MatchInfo matchInfo) {
        return matchInfo.getMatchId();
    }

}
