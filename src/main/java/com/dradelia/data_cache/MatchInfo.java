/*
 * Holds one football match as read by Jackson from JSON, and turns its raw strings into display
 * values: scores, a status label, a match-code label and an AI prediction line. Several getters
 * first ask getCache(); when it returns an object they read from it, otherwise they work from this
 * object's fields. Derived values are computed on first call and kept in the unannotated fields
 * below, and nothing here resets them. Static helpers parse "a:b" score strings, map status and
 * bet codes to labels or coarse categories, and pick one bet code from a multi-code prediction.
 * Cache entries are keyed by matchId.
 */
package com.dradelia.data_cache;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.dradelia.publicservice.CacheService;
import com.sydator.tech.utils.DateTimeTools;
import com.sydator.tech.utils.Tools;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@Keep
public class MatchInfo extends CacheService.Cache<MatchInfo> {

    /**
     * Values of aiStatus, tested in getAiIndexDesc.
     */
    public static final String PREDICT_NONE = "0";//无预测
    public static final String PREDICT_ING = "1";//预测中
    public static final String PREDICT_HIT = "2";//预测命中
    public static final String PREDICT_MISS = "3";//预测不命中

    /**
     * Values of matchStatus; getMatchStatusDesc and getSimpleStatus switch on these strings.
     */
    public static final String STATUS_NOT_START = "1";//未开赛
    public static final String STATUS_CANCEL = "2";//取消
    public static final String STATUS_DELAY = "3";//延期
    public static final String STATUS_GOING = "4";//进行中
    public static final String STATUS_BREAK = "5";//中断
    public static final String STATUS_END = "6";//已结束
    public static final String STATUS_FIRST_HALF = "7";//上半场
    public static final String STATUS_SECOND_HALF = "8";//下半场
    public static final String STATUS_HALF_TIME = "9";//中场
    public static final String STATUS_FIRST_EXTRA_HALF = "10";//加时上半场
    public static final String STATUS_SECOND_EXTRA_HALF = "11";//加时下半场
    public static final String STATUS_HALF_EXTRA_TIME = "12";//加时赛中场
    public static final String STATUS_PENALTY = "13";//点球大战中

    /**
     * Single-digit codes are one match outcome; two-digit codes join two of them, so
     * getFirstRecommendCode tests each digit with contains.
     */
    public static final String BET_CODE_F = "0";//主负
    public static final String BET_CODE_P = "1";//平局
    public static final String BET_CODE_S = "3";//主胜
    public static final String BET_CODE_PF = "10";//平负
    public static final String BET_CODE_SF = "30";//胜负
    public static final String BET_CODE_SP = "31";//胜平

    /**
     * Coarse categories returned by getSimpleStatus.
     */
    public static final int STATUS_MATCH_NO_START = -1;//未开赛
    public static final int STATUS_MATCH_UNDERWAY = -2;//进行中
    public static final int STATUS_MATCH_END = -3;//已结束
    public static final int STATUS_MATCH_EXCEPTION = -4;//异常

    /**
     * Labels for getMatchStatusDesc; several in-play statuses share the same label.
     */
    public static final String STATUS_DESC_NOT_START = "未开赛";//未开赛
    public static final String STATUS_DESC_CANCEL = "取消";//取消
    public static final String STATUS_DESC_DELAY = "延期";//延期
    public static final String STATUS_DESC_GOING = "进行中";//进行中
    public static final String STATUS_DESC_BREAK = "中断";//中断
    public static final String STATUS_DESC_END = "已结束";//已结束
    public static final String STATUS_DESC_FIRST_HALF = "进行中";//上半场
    public static final String STATUS_DESC_SECOND_HALF = "进行中";//下半场
    public static final String STATUS_DESC_HALF_TIME = "中场";//中场
    public static final String STATUS_DESC_FIRST_EXTRA_HALF = "加时中";//加时上半场
    public static final String STATUS_DESC_SECOND_EXTRA_HALF = "加时中";//加时下半场
    public static final String STATUS_DESC_HALF_EXTRA_TIME = "加时中";//加时赛中场
    public static final String STATUS_DESC_PENALTY = "点球中";//点球大战中
    /**
     * Indexed by the weekday digit in matchCode, with 0 for Sunday through 6 for Saturday.
     */
    private static final String[] MATCH_CODE_DAYS = new String[]{
            "周日","周一","周二","周三","周四","周五","周六"
    };

    /**
     * Order decides ties in getFirstRecommendCode, because a later code must have a strictly
     * higher probability to replace an earlier one.
     */
    private static final String[] FIRST_RECOMMEND_CODE = new String[]{
            BET_CODE_S,BET_CODE_F,BET_CODE_P
    };

    //=============================================================================================
    //JsonProperty

    @JsonProperty("matchId")
    private String matchId;

    @JsonProperty("matchCode")
    private String matchCode;//编码

    @JsonProperty("matchTimeMillis")
    private long matchTimeMillis;//毫秒

    @JsonProperty("leagueId")
    private String leagueId;//联赛id

    @JsonProperty("leagueName")
    private String leagueName;//联赛名称

    @JsonProperty("roundName")
    private String roundName;//轮次信息

    @JsonProperty("aiBet")
    private String aiBet;

    @JsonProperty("aiRatio")
    private String aiRatio;

    /**
     * 1：显示预测中
     * 2：显示预测命中
     * 3：显示预测不命中
     */
    @JsonProperty("aiStatus")
    String aiStatus;

    /**
     * Only code inside MatchInfo can create an instance, because the constructor is private.
     */
    @Deprecated
    @Keep
    public static class Cache extends MatchInfoCache {
        private Cache() {
        }
    }

    @JsonProperty("hint")
    private String hint;//如球队分布等信息

    @JsonProperty("hostId")
    private String hostId;
    @JsonProperty("guestId")
    private String guestId;

    @JsonProperty("hostName")
    private String hostName;
    @JsonProperty("guestName")
    private String guestName;

    @JsonProperty("hostLogo")
    private String hostLogo;
    @JsonProperty("guestLogo")
    private String guestLogo;

    @JsonProperty("hostRank")
    private String hostRank;
    @JsonProperty("guestRank")
    private String guestRank;

    @JsonProperty("htmlLiveUrl")
    private String htmlLiveUrl;

    @JsonProperty("matchMinute")
    int matchMinute;//比赛分钟数

    @JsonProperty("injuryMinute")
    int injuryMinute;//伤停补时

    @JsonProperty("score")
    String score;

    @JsonProperty("extraScore")
    String extraScore;//加时比分

    @JsonProperty("penaltyScore")
    String penaltyScore;//点球大战比分

    @JsonProperty("halfScore")
    String halfScore;//半场对阵

    @JsonProperty("matchStatus")
    String matchStatus;//比赛状态

    @JsonProperty("aiIndex")
    String aiIndex;//AI指数

    /**
     * 胜平负的SP
     * 	支持 3 1 0三种对阵结果
     */
    @JsonProperty("allBetSp")
    HashMap<String, String> allBetSp;

    /**
     * 胜平负的概率
     * 	支持 3 1 0三种对阵结果
     */
    @JsonProperty("allBetPro")
    HashMap<String, String> allBetPro;

    //=============================================================================================
    //自定义成员变量

    String matchCodeDesc;

    /**
     * Each array holds {host, guest} and is filled once by the getters below; -1 in both slots
     * means the source string was missing or unreadable.
     */
    int[] allScores;
    int[] scores;
    int[] extraScores;
    int[] penaltyScores;
    int[] halfScores;

    /**
     * Empty until getMatchStatusDesc runs.
     */
    String matchStatusDesc;

    String aiIndexDesc;
    //=============================================================================================
    //getter

    public String getMatchId() {
        return matchId;
    }

    public String getMatchCode() {
        return matchCode;
    }

    public long getMatchTimeMillis() {
        return matchTimeMillis;
    }

    public String getLeagueId() {
        return leagueId;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public String getRoundName() {
        return roundName;
    }

    public String getAiBet() {
        return aiBet;
    }

    public String getAiRatio() {
        return aiRatio;
    }

    public String getAiStatus() {
        // Live fields such as status, minutes and AI status come from getCache() when it returns
        // an object, so they can differ from the values parsed into this object.
        return getCache() != null ? getCache().getAiStatus() : aiStatus;
    }

    public String getHint() {
        return hint;
    }

    public String getHostId() {
        return hostId;
    }

    public String getGuestId() {
        return guestId;
    }

    public String getHostName() {
        return hostName;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getHostLogo() {
        return hostLogo;
    }

    public String getGuestLogo() {
        return guestLogo;
    }

    public String getHostRank() {
        return hostRank;
    }

    public String getGuestRank() {
        return guestRank;
    }

    public String getHtmlLiveUrl() {
        return htmlLiveUrl;
    }

    public int getMatchMinute() {
        return getCache() != null ? getCache().getMatchMinute() : matchMinute;
    }

    public int getInjuryMinute() {
        return getCache() != null ? getCache().getInjuryMinute() : injuryMinute;
    }

    public String getMatchStatus() {
        return getCache() != null ? getCache().getMatchStatus() : matchStatus;
    }

    public String getAiIndex() {
        return aiIndex;
    }

    public Map<String, String> getAllBetSp() {
        // Creates an empty map on first call so callers never get null; the map returned is the
        // field itself, so entries put into it stay on this object.
        if (allBetSp == null) {
            allBetSp = new HashMap<>();
        }
        return allBetSp;
    }

    public Map<String, String> getAllBetPro() {
        if (allBetPro == null) {
            allBetPro = new HashMap<>();
        }
        return allBetPro;
    }

    //=============================================================================================
    //辅助的取值接口

    @JsonIgnore
    @NonNull
    public String getDateOfYear() {
        // Without a cache object, the date is formatted from matchTimeMillis.
        return getCache() != null ? getCache().getDateOfYear() : DateTimeTools.parse(matchTimeMillis, "yyyy-MM-dd");
    }

    @JsonIgnore
    @NonNull
    public String getTime() {
        return getCache() != null ? getCache().getTime() : DateTimeTools.parse(matchTimeMillis, "HH:mm");
    }

    @JsonIgnore
    public int getDay() {
        return getCache() != null ? getCache().getDay() : DateTimeTools.getDay(matchTimeMillis);
    }

    /**
     * Jackson skips these derived getters, so they add no JSON properties.
     */
    @JsonIgnore
    @NonNull
    public int[] getAllScores() {
        if (getCache() != null) {
            return getCache().getAllScores();
        } else if (allScores == null) {
            // parseScores returns a new array on each call, so adding extra time below changes
            // allScores but not the array that getScores keeps.
            allScores = parseScores(score);
            // Extra time is added only when the regular score parsed, e.g. score "2:1" and
            // extraScore "1:0" give {3, 1}; an unreadable extraScore leaves {2, 1}.
            if (allScores[0] >= 0) {
                int[] extraScores = getExtraScores();
                if (extraScores[0] > -1) {
                    allScores[0] += extraScores[0];
                    allScores[1] += extraScores[1];
                }
            }
        }
        return allScores;
    }

    @JsonIgnore
    @NonNull
    public int[] getScores() {
        // Regular-time score only; getAiIndexDesc compares these numbers to work out the result.
        if (getCache() != null) {
            return getCache().getScores();
        } else if (scores == null) {
            scores = parseScores(score);
        }
        return scores;
    }

    @JsonIgnore
    @NonNull
    public int[] getExtraScores() {
        if (getCache() != null) {
            return getCache().getExtraScores();
        } else if (extraScores == null) {
            extraScores = parseScores(extraScore);
        }
        return extraScores;
    }

    @JsonIgnore
    @NonNull
    public int[] getPenaltyScores() {
        if (getCache() != null) {
            return getCache().getPenaltyScores();
        } else if (penaltyScores == null) {
            penaltyScores = parseScores(penaltyScore);
        }
        return penaltyScores;
    }

    @JsonIgnore
    @NonNull
    public int[] getHalfScores() {
        if (getCache() != null) {
            return getCache().getHalfScores();
        } else if (halfScores == null) {
            halfScores = parseScores(halfScore);
        }
        return halfScores;
    }

    /**
     * The label is computed once from matchStatus, matchMinute and injuryMinute as read from this
     * object's own fields, not through the getters that can read from getCache().
     */
    @JsonIgnore
    @NonNull
    public String getMatchStatusDesc() {
        if (getCache() != null) {
            return getCache().getMatchStatusDesc();
        } else if (Tools.isEmpty(matchStatusDesc)) {
            switch (matchStatus == null ? "" : matchStatus) {
                case STATUS_NOT_START:
                    matchStatusDesc = STATUS_DESC_NOT_START;
                    break;
                case STATUS_CANCEL:
                    matchStatusDesc = STATUS_DESC_CANCEL;
                    break;
                case STATUS_DELAY:
                    matchStatusDesc = STATUS_DESC_DELAY;
                    break;
                case STATUS_GOING:
                case STATUS_FIRST_HALF:
                case STATUS_SECOND_HALF:
                case STATUS_FIRST_EXTRA_HALF:
                case STATUS_SECOND_EXTRA_HALF:
                case STATUS_HALF_EXTRA_TIME:
                    // 进行中的比赛显示比赛分钟数及伤停补时
                    if (matchMinute < 0) {
                        matchStatusDesc = STATUS_DESC_GOING;
                    } else if (injuryMinute < 0) {
                        matchStatusDesc = matchMinute + "'";
                    } else {
                        matchStatusDesc = matchMinute + "'+" + injuryMinute + "'";
                    }
                    break;
                case STATUS_BREAK:
                    matchStatusDesc = STATUS_DESC_BREAK;
                    break;
                case STATUS_END:
                    matchStatusDesc = STATUS_DESC_END;
                    break;
                case STATUS_HALF_TIME:
                    matchStatusDesc = STATUS_DESC_HALF_TIME;
                    break;
                case STATUS_PENALTY:
                    matchStatusDesc = STATUS_DESC_PENALTY;
                    break;
                default:
                    // A null or unknown status gets the not-started label.
                    matchStatusDesc = STATUS_DESC_NOT_START;
                    break;
            }
        }
        return matchStatusDesc;
    }

    /**
     * Unlike the other derived getters, this one never consults getCache().
     */
    @JsonIgnore
    @NonNull
    public String getMatchCodeDesc() {
        if (matchCodeDesc == null) {
            int length = matchCode == null ? 0 : matchCode.length();
            if (length >= 4) {
                // 倒数第四位为星期几，其后三位为场次编号
                int day = Tools.parseInt(matchCode.substring(length - 4, length - 3));
                matchCodeDesc = MATCH_CODE_DAYS[day % MATCH_CODE_DAYS.length]
                        + matchCode.substring(length - 3);
            } else {
                // Codes shorter than four characters give an empty label, which is kept like any
                // other.
                matchCodeDesc = "";
            }
        }
        return matchCodeDesc;
    }

    /**
     * Built once from getAiStatus, so a later change of status does not change the kept text.
     */
    @JsonIgnore
    @NonNull
    public String getAiIndexDesc() {
        if (aiIndexDesc == null) {
            String aiStatusValue = getAiStatus();
            switch (aiStatusValue == null ? "" : aiStatusValue) {
                case PREDICT_ING:
                    aiIndexDesc = "AI指数 " + getAiIndex();
                    break;
                case PREDICT_HIT:
                    int[] scores = getScores();
                    // Both scores -1, as when no score is known, compare equal and pick the draw
                    // code.
                    String code = scores[0] > scores[1] ? BET_CODE_S : (scores[0] == scores[1] ? BET_CODE_P : BET_CODE_F);
                    // The SP of the actual result decides the text: with an SP it shows the SP
                    // times 100 passed through Tools.round5, e.g. "1.85" gives round5(185)
                    // followed by "%"; with none it falls back to naming the AI prediction.
                    String sp = getAllBetSp().get(code);
                    if (Tools.isEmpty(sp)) {
                        aiIndexDesc = "AI预测 " + MatchInfo.getAiBetDesc(getAiBet());
                    } else {
                        aiIndexDesc = "回报率 " + Tools.round5(Tools.parseDouble(sp) * 100) + "%";
                    }
                    break;
                case PREDICT_MISS:
                    // On a miss, the label names the single code getFirstRecommendCode picks, not
                    // the full aiBet string.
                    aiIndexDesc = "AI预测 " + MatchInfo.getAiBetDesc(getFirstRecommendCode(this));
                    break;
                default:
                    // No status or PREDICT_NONE gives an empty string.
                    aiIndexDesc = "";
                    break;
            }
        }
        return aiIndexDesc;
    }

    //=============================================================================================
    //cache

    @Deprecated
    void setCache(MatchInfo cache) {
        //donothing
    }

    /**
     * Always false, and setCache stores nothing, so neither changes what getCache() returns.
     */
    @Deprecated
    boolean hasCache() {
        return false;
    }

    /**
     * Cache entries for this model are keyed by matchId, so a null matchId gives a null key.
     */
    @Override
    protected String getCacheKey() {
        return matchId;
    }

    //=============================================================================================
    //辅助方法

    @NonNull
    public static int[] parseScores(String str) {
        // Results are {host, guest}: "2:1" gives {2, 1}, "2" gives {2, -1}, "2:1:5" ignores the
        // third part, and null or empty gives {-1, -1}.
        int[] result = new int[]{-1, -1};
        if (Tools.notEmpty(str)) {
            String[] ss = str.split(":");
            for (int i = 0; i < result.length && ss.length > i; i++) {
                result[i] = Tools.parseInt(ss[i], -1);
                // A part that parses below zero resets both slots, so "2:x" gives {-1, -1} and
                // never a half-filled pair.
                if (result[i] < 0) {
                    Arrays.fill(result, -1);//清洗
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Reads the status through getMatchStatus, so a value from getCache() is used when present;
     * null input gives the not-started label.
     */
    @Deprecated
    public static String getMatchStatusDesc(MatchInfo matchInfo) {
        return getMatchStatusDesc(matchInfo == null ? null : matchInfo.getMatchStatus());
    }

    /**
     * Unlike the instance getter, every in-play status gets a fixed label here and no minute is
     * shown.
     */
    @Deprecated
    public static String getMatchStatusDesc(String status) {
        if (status == null) {
            status = "";
        }
        switch (status) {
            case STATUS_NOT_START:
                return STATUS_DESC_NOT_START;
            case STATUS_CANCEL:
                return STATUS_DESC_CANCEL;
            case STATUS_DELAY:
                return STATUS_DESC_DELAY;
            case STATUS_GOING:
                return STATUS_DESC_GOING;
            case STATUS_BREAK:
                return STATUS_DESC_BREAK;
            case STATUS_END:
                return STATUS_DESC_END;
            case STATUS_FIRST_HALF:
                return STATUS_DESC_FIRST_HALF;
            case STATUS_SECOND_HALF:
                return STATUS_DESC_SECOND_HALF;
            case STATUS_HALF_TIME:
                return STATUS_DESC_HALF_TIME;
            case STATUS_FIRST_EXTRA_HALF:
                return STATUS_DESC_FIRST_EXTRA_HALF;
            case STATUS_SECOND_EXTRA_HALF:
                return STATUS_DESC_SECOND_EXTRA_HALF;
            case STATUS_HALF_EXTRA_TIME:
                return STATUS_DESC_HALF_EXTRA_TIME;
            case STATUS_PENALTY:
                return STATUS_DESC_PENALTY;
            default:
                return STATUS_DESC_NOT_START;
        }
    }

    /**
     * Null match or status, and unknown codes, all count as not started.
     */
    public static int getSimpleStatus(MatchInfo matchInfo) {
        return getSimpleStatus(matchInfo == null ? null : matchInfo.getMatchStatus());
    }

    /**
     * Cancelled, delayed and interrupted matches count as exceptions; half time and penalties
     * count as underway.
     */
    public static int getSimpleStatus(String status) {
        if (status == null) {
            status = "";
        }
        switch (status) {
            case STATUS_NOT_START:
                return STATUS_MATCH_NO_START;
            case STATUS_CANCEL:
                return STATUS_MATCH_EXCEPTION;
            case STATUS_DELAY:
                return STATUS_MATCH_EXCEPTION;
            case STATUS_GOING:
                return STATUS_MATCH_UNDERWAY;
            case STATUS_BREAK:
                return STATUS_MATCH_EXCEPTION;
            case STATUS_END:
                return STATUS_MATCH_END;
            case STATUS_FIRST_HALF:
                return STATUS_MATCH_UNDERWAY;
            case STATUS_SECOND_HALF:
                return STATUS_MATCH_UNDERWAY;
            case STATUS_HALF_TIME:
                return STATUS_MATCH_UNDERWAY;
            case STATUS_FIRST_EXTRA_HALF:
                return STATUS_MATCH_UNDERWAY;
            case STATUS_SECOND_EXTRA_HALF:
                return STATUS_MATCH_UNDERWAY;
            case STATUS_HALF_EXTRA_TIME:
                return STATUS_MATCH_UNDERWAY;
            case STATUS_PENALTY:
                return STATUS_MATCH_UNDERWAY;
            default:
                return STATUS_MATCH_NO_START;
        }
    }

    /**
     * Reads the aiBet field directly instead of getAiBet.
     */
    public static String getAiBetDesc(MatchInfo info) {
        return info == null ? getAiBetDesc("") : getAiBetDesc(info.aiBet);
    }

    /**
     * Null and empty input, BET_CODE_SF and any unknown code all give the same default label.
     */
    public static String getAiBetDesc(String aiBetSource) {
        if (Tools.isEmpty(aiBetSource)) {
            aiBetSource = "";
        }
        switch (aiBetSource) {
            case BET_CODE_F:
                return "主负";
            case BET_CODE_P:
                return "平";
            case BET_CODE_S:
                return "主胜";
            case BET_CODE_PF:
                return "主不胜";
            case BET_CODE_SP:
                return "主不负";
            case BET_CODE_SF:
            default:
                return "分胜负";
        }
    }

    /**
     * Empty aiBet gives BET_CODE_S, a one-character aiBet is returned as is, and longer values
     * keep the listed code with the highest probability from allBetPro.
     */
    public static String getFirstRecommendCode(@NonNull MatchInfo matchInfo) {
        String reversedCode;
        String aiBet = matchInfo.getAiBet();
        if (Tools.isEmpty(aiBet)) {
            reversedCode = BET_CODE_S;
        } else if (aiBet.length() == 1) {
            reversedCode = aiBet;
        } else {
            // 多选时取概率最高的结果
            reversedCode = BET_CODE_S;
            double maxPro = 0D;
            for (String code : FIRST_RECOMMEND_CODE) {
                if (aiBet.contains(code)) {
                    double pro;
                    String proString = matchInfo.getAllBetPro().get(code);
                    if (Tools.notEmpty(proString)) {
                        if (proString.endsWith("%")) {
                            // Probabilities can be percent text or fractions, both put on a 0 to
                            // 100 scale: "45%" gives 45 and "0.45" gives 45.
                            pro = Tools.parseDouble(proString.substring(0, proString.length() - 1));
                        } else {
                            pro = Tools.parseDouble(proString) * 100;
                        }
                    } else {
                        pro = 0D;
                    }
                    // A strict comparison keeps BET_CODE_S when no probability is above zero; e.g.
                    // aiBet "10" with 0.3 for "1" and 0.5 for "0" gives "0".
                    if (pro > maxPro) {
                        maxPro = pro;
                        reversedCode = code;
                    }
                }
            }
        }
        return reversedCode;
    }
}
