/*
 * Displays one match row in a recycler list and reacts to taps on it. MatchInfoCreator inflates
 * item_match and stores each child view on a new holder. It tags the row, the like button and the
 * HTML live view with that holder so that its single click listener can find the holder again.
 * bindContent fills the row from holder.data plus three fields the list adapter sets before each
 * bind: showPlaceHolder, showDivider and tabId. From the match it derives a simple state, chooses
 * a VS label or a score, shows an AI index, prediction or return-rate badge, and toggles the live,
 * follow and hit views.
 */
package com.dradelia.news.task.matchlist;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.MatchFollowService;
import com.dradelia.tech.util.TypefaceTool;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.recycler_creator.SimpleViewHolder;
import com.sydator.tech.recycler_creator.ViewCreator;
import com.sydator.tech.utils.RichTextBuilder;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.math.BigDecimal;

public class MatchInfoViewHolder extends SimpleViewHolder<MatchInfo> {

    private ImageView hostLogo;
    private ImageView visitLogo;

    private TextView hostName;
    private TextView visitName;
    private ImageView likeButton;

    private TextView titleText;
    private TextView scoreText;
    private TextView liveText;
    private TextView stateText;
    private TextView dateText;
    private TextView jcDateText;
    private TextView htmlLiveText;

    private View placeHolder;
    /**
     * Package-visible so the list adapter's sticky-label helper can pin this row's date header.
     */
    View dateLayout;
    private View sectionDivider;

    /**
     * Set by MatchListAdapter before each bind; true when this match is the first of its day.
     */
    boolean showPlaceHolder = false;
    /**
     * Set by MatchListAdapter before each bind; true when this match is the last of its day.
     */
    boolean showDivider = false;
    /**
     * When this is "myfollow", bindContent hides the jc date, the badge and the hit view.
     */
    public String tabId;
    private View hitView;
    private TextView scoreLeft;
    private TextView scoreRight;

    /**
     * Private, so holders are built only through MatchInfoCreator.createHolder, which fills in the
     * view fields.
     */
    private MatchInfoViewHolder(Activity context, View itemView) {
        super(context, itemView);
    }

    /**
     * The list adapter binds this creator by CLASS_NAME. One instance acts as the click listener
     * for every row it creates.
     */
    public static class MatchInfoCreator extends ViewCreator implements View.OnClickListener {

        public static final String CLASS_NAME = MatchInfoCreator.class.getName();
        private final LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();


        @Override
        public void onBindView(@NonNull SimpleViewHolder holder) {
            // The cast holds because this creator only ever builds MatchInfoViewHolder instances.
            bindContent((MatchInfoViewHolder) holder);
        }

        @NonNull
        @Override
        public SimpleViewHolder onCreateViewHolder(@NonNull Activity activity, @NonNull ViewGroup parent) {
            return createHolder(activity, parent);
        }

        @NonNull
        public MatchInfoViewHolder createHolder(@NonNull Activity activity, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_match, parent, false);

            final MatchInfoViewHolder holder = new MatchInfoViewHolder(activity, view);
            holder.hostLogo = (ImageView) view.findViewById(R.id.host_logo);
            holder.visitLogo = (ImageView) view.findViewById(R.id.visit_logo);

            holder.hostName = (TextView) view.findViewById(R.id.host_name);
            holder.visitName = (TextView) view.findViewById(R.id.visit_name);
            holder.likeButton = (ImageView) view.findViewById(R.id.like);

            holder.titleText = (TextView) view.findViewById(R.id.title);
            holder.scoreText = (TextView) view.findViewById(R.id.score);
            holder.scoreLeft = (TextView) view.findViewById(R.id.score_left);
            holder.scoreRight = (TextView) view.findViewById(R.id.score_right);
            holder.stateText = (TextView) view.findViewById(R.id.state);
            holder.htmlLiveText = (TextView) view.findViewById(R.id.html_live);
            holder.liveText = (TextView) view.findViewById(R.id.live);
            holder.dateLayout = view.findViewById(R.id.date_layout);
            holder.dateText = (TextView) view.findViewById(R.id.date);
            holder.placeHolder = view.findViewById(R.id.place_holder);
            holder.hitView = view.findViewById(R.id.hit);
            holder.sectionDivider = view.findViewById(R.id.section_divider);
            holder.jcDateText = (TextView) view.findViewById(R.id.jcdate);

            // Tagging these views with the holder lets onClick recover the holder from whichever
            // view was clicked.
            ViewUtils.setTag(holder.htmlLiveText, MatchInfoViewHolder.class, holder);
            ViewUtils.setTag(holder.likeButton, MatchInfoViewHolder.class, holder);
            ViewUtils.setTag(view, MatchInfoViewHolder.class, holder);
            holder.likeButton.setOnClickListener(this);
            view.setOnClickListener(this);

            return holder;
        }

        public void bindContent(@NonNull MatchInfoViewHolder holder) {
            final MatchInfo data = holder.data;
            // The placeholder marks the first row of a day and the divider marks the last, using
            // the flags set by MatchListAdapter.
            if (holder.showPlaceHolder) {
                holder.placeHolder.setVisibility(View.VISIBLE);
            } else {
                holder.placeHolder.setVisibility(View.GONE);
            }

            if (holder.showDivider) {
                holder.sectionDivider.setVisibility(View.VISIBLE);
            } else {
                holder.sectionDivider.setVisibility(View.GONE);
            }

            // The date line is the match's date of year, then a space, then a relative day name
            // for its day value.
            holder.dateText.setText(data.getDateOfYear() + " " + WeekUtils.getRelativeDayName(data.getDay()));
            // Both team logos show logo_team while loading and when loading fails.
            ImageAgent.load(data.getHostLogo()).setErrorResId(R.drawable.logo_team).setPlaceholderResId(R.drawable.logo_team).setImageView(holder.hostLogo).fetch();
            ImageAgent.load(data.getGuestLogo()).setErrorResId(R.drawable.logo_team).setPlaceholderResId(R.drawable.logo_team).setImageView(holder.visitLogo).fetch();

            holder.hostName.setText(data.getHostName());
            holder.visitName.setText(data.getGuestName());
            holder.jcDateText.setText(WeekUtils.formatWeekdayDate(data.getMatchCode()));
            // This simple state drives the score style, the live labels and the like button below;
            // -1, -2 and -3 are the values the method branches on.
            int state = MatchInfo.getSimpleStatus(data);
            String status = data.getMatchStatusDesc();
            RichTextBuilder text = new RichTextBuilder();
            text.add(data.getTime() + " " + data.getLeagueName());
            // Title suffix rule: an ended match gets its status text in the default colour, and
            // any other match that has started gets it in green. A not-started match gets no
            // suffix, so its title is just time and league name.
            if (MatchInfo.STATUS_END.equals(data.getMatchStatus())) {
                text.add("  " + status);
            } else if (!MatchInfo.STATUS_NOT_START.equals(data.getMatchStatus())) {
                text.addColor("  " + status, WeekUtils.getColorById(R.color.custom_green));
            }
            holder.titleText.setText(text.build());

            // 比分显示
            if (state == -1) {
                holder.scoreText.setTypeface(null);
                holder.scoreText.setTextSize(23);
                holder.scoreText.getPaint().setFakeBoldText(true);
                holder.scoreText.setTextColor(WeekUtils.getColorById(R.color.custom_text_black));
                holder.scoreText.setText(WeekUtils.getFormattedString(R.string.match_state_vs));
            } else {
                TypefaceTool.setTypeface(holder.scoreText);
                holder.scoreText.setTextSize(23);
                holder.scoreText.getPaint().setFakeBoldText(true);
                holder.scoreText.setTextColor(WeekUtils.getColorById(R.color.custom_text_black));
                int[] scores = data.getAllScores();
                // A negative first score means no score is available, so "- : -" is shown; for
                // example, scores {2, 1} give "2 : 1".
                if (scores[0] > -1) {
                    holder.scoreText.setText(scores[0] + " : " + scores[1]);
                } else {
                    holder.scoreText.setText("- : -");
                }
            }

            // 推荐信息
            if (!MatchInfo.STATUS_END.equals(data.getMatchStatus())) {
                // 显示AI指数
                if (WeekUtils.notEmpty(data.getAiIndex())) {
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.stateText.setText(WeekUtils.getFormattedString(R.string.ai_index, data.getAiIndex()));
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.stateText.setBackground(WeekUtils.getDrawableById(R.drawable.custom_green_radius_rect));
                    holder.stateText.setTextColor(WeekUtils.getColorById(R.color.custom_green));
                } else {
                    holder.stateText.setVisibility(View.GONE);
                }
            } else {
                // 不显示
                if (MatchInfo.PREDICT_NONE.equals(data.getAiStatus())) {
                    holder.stateText.setVisibility(View.GONE);
                } else if (MatchInfo.PREDICT_MISS.equals(data.getAiStatus())) {
                    String aiBet = MatchInfo.getFirstRecommendCode(data);
                    // An unrecognised recommendation code falls back to the same text as
                    // BET_CODE_S.
                    switch (aiBet) {
                        case MatchInfo.BET_CODE_S:
                            holder.stateText.setText(WeekUtils.getFormattedString(R.string.match_info_s));
                            break;
                        case MatchInfo.BET_CODE_P:
                            holder.stateText.setText(WeekUtils.getFormattedString(R.string.match_info_p));
                            break;
                        case MatchInfo.BET_CODE_F:
                            holder.stateText.setText(WeekUtils.getFormattedString(R.string.match_info_f));
                            break;
                        default:
                            holder.stateText.setText(WeekUtils.getFormattedString(R.string.match_info_s));
                            break;
                    }
                    holder.stateText.setVisibility(View.VISIBLE);
                    holder.stateText.setBackground(WeekUtils.getDrawableById(R.drawable.custom_gray_radius_rect));
                    holder.stateText.setTextColor(WeekUtils.getColorById(R.color.gray_be));
                } else if (MatchInfo.PREDICT_ING.equals(data.getAiStatus())) {
                    // 显示AI指数
                    if (WeekUtils.notEmpty(data.getAiIndex())) {
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText(WeekUtils.getFormattedString(R.string.ai_index, data.getAiIndex()));
                        if (MatchInfo.PREDICT_ING.equals(data.getAiStatus())) {
                            holder.stateText.setBackground(WeekUtils.getDrawableById(R.drawable.custom_green_radius_rect));
                            holder.stateText.setTextColor(WeekUtils.getColorById(R.color.custom_green));
                        } else {
                            holder.stateText.setBackground(WeekUtils.getDrawableById(R.drawable.custom_gray_radius_rect));
                            holder.stateText.setTextColor(WeekUtils.getColorById(R.color.gray_be));
                        }
                    } else {
                        holder.stateText.setVisibility(View.GONE);
                    }
                } else if (MatchInfo.PREDICT_HIT.equals(data.getAiStatus())) {
                    // 显示ROI
                    int[] allScores = data.getScores();
                    //result = 胜("3")，result = 平("1")，result = 负("0")
                    String result;
                    // The actual outcome comes from the regular scores and is used as the key into
                    // the odds map: {2, 1} gives BET_CODE_S, {1, 1} gives BET_CODE_P and {0, 2}
                    // gives BET_CODE_F.
                    if (allScores[0] > allScores[1]) {
                        result = MatchInfo.BET_CODE_S;
                    } else if (allScores[0] == allScores[1]) {
                        result = MatchInfo.BET_CODE_P;
                    } else {
                        result = MatchInfo.BET_CODE_F;
                    }
                    // With no odds at all, the badge shows the AI's predicted bet in red. With
                    // odds for the actual outcome, it shows those odds as a percentage. Otherwise
                    // the badge is hidden.
                    if (data.getAllBetSp() == null || data.getAllBetSp().size() == 0) {
                        holder.stateText.setText(WeekUtils.getFormattedString(R.string.ai_predict, MatchInfo.getAiBetDesc(data.getAiBet())));
                        holder.stateText.setBackground(WeekUtils.getDrawableById(R.drawable.custom_red_radius_rect));
                        holder.stateText.setTextColor(WeekUtils.getColorById(R.color.custom_red));
                        holder.stateText.setVisibility(View.VISIBLE);
                    } else if (data.getAllBetSp() != null && data.getAllBetSp().containsKey(result)) {
                        String rate = data.getAllBetSp().get(result);
                        // BigDecimal multiplies exactly and intValue then truncates, so a rate of
                        // "1.85" becomes 185 and is shown as "185%". A rate that is not numeric
                        // makes the BigDecimal constructor throw NumberFormatException.
                        String r = new BigDecimal(rate).multiply(new BigDecimal(100)).intValue() + "%";
                        holder.stateText.setText(WeekUtils.getFormattedString(R.string.rate_of_return, r));
                        holder.stateText.setBackground(WeekUtils.getDrawableById(R.drawable.custom_red_radius_rect));
                        holder.stateText.setTextColor(WeekUtils.getColorById(R.color.custom_red));
                        holder.stateText.setVisibility(View.VISIBLE);
                    } else {
                        holder.stateText.setVisibility(View.GONE);
                    }
                }
            }

            // Live labels appear only when an HTML live URL exists. State -1 shows liveText, state
            // -3 shows the replay text, state -2 hides both, and other states change neither view.
            if (WeekUtils.isEmpty(data.getHtmlLiveUrl())) {
                holder.htmlLiveText.setVisibility(View.GONE);
                holder.liveText.setVisibility(View.GONE);
            } else {
                switch (state) {
                    case -2:
                        holder.liveText.setVisibility(View.GONE);
                        holder.htmlLiveText.setVisibility(View.GONE);
                        break;
                    case -1:
                        holder.liveText.setVisibility(View.VISIBLE);
                        holder.htmlLiveText.setVisibility(View.GONE);
                        break;
                    case -3:
                        holder.liveText.setVisibility(View.GONE);
                        holder.htmlLiveText.setVisibility(View.VISIBLE);
                        holder.htmlLiveText.setText(WeekUtils.getFormattedString(R.string.replay_live));
                        break;
                }
            }
            // State -3 hides the like button. Otherwise its icon shows the current follow state
            // from MatchFollowService.
            if (state == -3) {
                holder.likeButton.setVisibility(View.GONE);
            } else {
                holder.likeButton.setVisibility(View.VISIBLE);
                if (MatchFollowService.isFollow(data.getMatchId())) {
                    holder.likeButton.setImageDrawable(WeekUtils.getDrawableById(R.drawable.logo_like));
                } else {
                    holder.likeButton.setImageDrawable(WeekUtils.getDrawableById(R.drawable.logo_unlike));
                }
            }
            // A null AI status is mapped to "" because switching on a null String throws. Any
            // status other than miss or hit keeps the hit view's space but hides it.
            switch (data.getAiStatus() == null ? "" : data.getAiStatus()) {
                case MatchInfo.PREDICT_MISS:
                    holder.hitView.setVisibility(View.VISIBLE);
                    holder.hitView.setBackground(WeekUtils.getDrawableById(R.drawable.logo_miss));
                    break;
                case MatchInfo.PREDICT_HIT:
                    holder.hitView.setVisibility(View.VISIBLE);
                    holder.hitView.setBackground(WeekUtils.getDrawableById(R.drawable.logo_hit));
                    break;
                default:
                    holder.hitView.setVisibility(View.INVISIBLE);
                    break;
            }
            int[] penaltyScores = data.getPenaltyScores();
            // Penalty scores appear in parentheses beside the main score only when the first is
            // non-negative; for example, {4, 3} gives "(4)" and "(3)".
            if (penaltyScores[0] > -1) {
                holder.scoreLeft.setVisibility(View.VISIBLE);
                holder.scoreRight.setVisibility(View.VISIBLE);
                holder.scoreLeft.setText("(" + penaltyScores[0] + ")");
                holder.scoreRight.setText("(" + penaltyScores[1] + ")");
            } else {
                holder.scoreLeft.setVisibility(View.GONE);
                holder.scoreRight.setVisibility(View.GONE);
            }

            // Runs last so that, in the followed tab, it overrides the visibility set above for
            // these three views.
            if ("myfollow".equals(holder.tabId)) {
                holder.jcDateText.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.GONE);
                holder.hitView.setVisibility(View.GONE);
            }
        }

        @Override
        @TransformedDCSDK
        public void onClick(View view) {
            // When Monitor.onViewClick returns true, the click is not handled, but the monitor
            // call is still closed before returning.
            if (Monitor.onViewClick(view)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            // The tag set in createHolder maps the clicked view back to its holder; null means the
            // view carries no such tag.
            MatchInfoViewHolder holder = (MatchInfoViewHolder) ViewUtils.getTag(view, MatchInfoViewHolder.class);
            if (holder != null) {
                // A tap on the row puts the match and team ids and names in a bundle and opens the
                // match_detail route.
                if (view == holder.itemView) {
                    Bundle b = new Bundle();
                    b.putString("matchId", holder.data.getMatchId());
                    b.putString("matchCode", holder.data.getMatchCode());
                    b.putString("hostId", holder.data.getHostId());
                    b.putString("visitId", holder.data.getGuestId());
                    b.putString("hostName", holder.data.getHostName());
                    b.putString("visitName", holder.data.getGuestName());
                    WeekUtils.openUri("match_detail", b);
                } else if (view == holder.likeButton) {
                    String matchId = holder.data.getMatchId();
                    // Flips the follow state, then reads it again so the icon shows the stored
                    // state rather than the intended one.
                    if (MatchFollowService.isFollow(matchId)) {
                        MatchFollowService.setFollow(matchId, false);
                    } else {
                        MatchFollowService.setFollow(matchId, true);
                    }
                    if (MatchFollowService.isFollow(matchId)) {
                        holder.likeButton.setImageDrawable(WeekUtils.getDrawableById(R.drawable.logo_like));
                    } else {
                        holder.likeButton.setImageDrawable(WeekUtils.getDrawableById(R.drawable.logo_unlike));
                    }
                }
            }
            // Every path through onClick ends with onViewClickEnd.
            Monitor.onViewClickEnd(null);
        }
    }
}
