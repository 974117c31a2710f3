/*
 * Builds and fills one match card from the item_hot_match layout for HallMatchContainer.
 * HallMatchViewCreator inflates the card, finds its views and attaches one shared click listener.
 * bindHolder then reads the current list type and size from HallMatchManager and lays out the card
 * for the match's state: not started, playing, ended or another state. Because cards are reused
 * across renders, a view property changed in one branch is set again in the others. A tap opens
 * the match detail page with the match and team ids and names.
 */
package com.dradelia.news.task.homepage.hallmatch;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradelia.data_cache.MatchInfo;
import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.util.TypefaceTool;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.recycler_creator.SimpleViewHolder;
import com.sydator.tech.recycler_creator.ViewCreator;
import com.sydator.tech.utils.DateTimeTools;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class HallMatchViewHolder extends SimpleViewHolder<MatchInfo> {
    public static class HallMatchViewCreator extends ViewCreator {
        /**
         * HallMatchContainer looks this creator up through ViewCreatorFactory by this name.
         */
        public static final String TAG = HallMatchViewCreator.class.getName();

        private final LayoutInflater inflater;
        /**
         * The same 5 dp value, held as an int for padding and as a float for translations.
         */
        private final int smallPadding = WeekUtils.getPixelByDip(5);
        private final float smallPaddingFloat = WeekUtils.getPixelByDip(5.0F);
        /**
         * Widths for the centre anchor: 140 dp for a compact list with one match, 20 dp for
         * compact with several matches, and 60 dp for the normal list.
         */
        private final int defaultCenterWidth = WeekUtils.getPixelByDip(140);
        private final int compactCenterWidth = WeekUtils.getPixelByDip(20);
        private final int singleCenterWidth = WeekUtils.getPixelByDip(60);
        /**
         * Offsets that move the team names up and out to the sides, used in the normal style only.
         */
        private final float nameOffsetY = WeekUtils.getPixelByDip(30.0F);
        private final float nameOffsetX = WeekUtils.getPixelByDip(65.0F);
        /**
         * Passed to TextView.setTextSize(float), which reads them as sp.
         */
        private final float compactNameTextSize = 12;
        private final float nameTextSize = 14;

        public HallMatchViewCreator() {
            // The inflater comes from the application, not from the activity passed to
            // onCreateViewHolder.
            inflater = DradeLiaApplication.getLayoutInflater();
        }

        /**
         * The cast holds because this creator's onCreateViewHolder only makes HallMatchViewHolder
         * instances.
         */
        @Override
        public void onBindView(@NonNull SimpleViewHolder viewHolder) {
            bindHolder((HallMatchViewHolder) viewHolder);
        }

        @NonNull
        @Override
        public SimpleViewHolder onCreateViewHolder(@NonNull Activity activity,
                                                   @NonNull ViewGroup parent) {
            return createHolder(activity, parent);
        }

        @NonNull
        public HallMatchViewHolder createHolder(@NonNull Activity activity,
                                                @NonNull ViewGroup parent) {
            // Inflated against parent to get its layout params but not attached;
            // HallMatchContainer adds the view itself.
            View itemView = inflater.inflate(R.layout.item_hot_match, parent, false);
            HallMatchViewHolder viewHolder = new HallMatchViewHolder(activity, itemView);
            viewHolder.leftTopText = (TextView) itemView.findViewById(R.id.left_top);
            viewHolder.topText = (TextView) itemView.findViewById(R.id.top);
            viewHolder.rightTopText = (TextView) itemView.findViewById(R.id.right_top);
            viewHolder.centerText = (TextView) itemView.findViewById(R.id.center);
            viewHolder.hostPenaltyText = (TextView) itemView.findViewById(R.id.host_penalty);
            viewHolder.guestPenaltyText = (TextView) itemView.findViewById(R.id.guest_penalty);
            viewHolder.hostNameText = (TextView) itemView.findViewById(R.id.host_name);
            viewHolder.guestNameText = (TextView) itemView.findViewById(R.id.guest_name);
            viewHolder.aiIndexText = (TextView) itemView.findViewById(R.id.ai_index);
            viewHolder.hostLogo = (ImageView) itemView.findViewById(R.id.host_logo);
            viewHolder.guestLogo = (ImageView) itemView.findViewById(R.id.guest_logo);
            viewHolder.centerAnchor = itemView.findViewById(R.id.center_anchor);
            viewHolder.playLogo = itemView.findViewById(R.id.play_logo);
            viewHolder.hitLogo = itemView.findViewById(R.id.hit);

            // Stores the holder on the view so the shared listener can find it from the clicked
            // view.
            ViewUtils.setTag(itemView, viewHolder);
            itemView.setOnClickListener(ItemClickListener.INSTANCE);

            return viewHolder;
        }

        public void bindHolder(@NonNull HallMatchViewHolder holder) {
            final int listType = HallMatchManager.getInstance().getListType();
            // This is the full list size, not the number shown, so a compact list of 5 matches
            // still takes the several-matches layout even though only 2 cells appear.
            final int count = HallMatchManager.getInstance().getMatches().size();

            // With several compact cells, the top corner labels and the play logo are pushed 5 dp
            // outward. The else branch resets them because a reused holder may have been shifted
            // in an earlier render.
            if (listType == HallMatchManager.LIST_COMPACT && count > 1) {
                holder.leftTopText.setTranslationX(-smallPaddingFloat);
                holder.rightTopText.setTranslationX(smallPaddingFloat);
                holder.playLogo.setTranslationX(smallPaddingFloat);
            } else {
                holder.leftTopText.setTranslationX(0);
                holder.rightTopText.setTranslationX(0);
                holder.playLogo.setTranslationX(0);
            }
            // Changes the existing params and sets them back so the new width takes effect.
            ViewGroup.LayoutParams params = holder.centerAnchor.getLayoutParams();
            if (listType == HallMatchManager.LIST_NORMAL) {
                params.width = singleCenterWidth;
            } else if (count > 1) {
                params.width = compactCenterWidth;
            } else {
                params.width = defaultCenterWidth;
            }
            holder.centerAnchor.setLayoutParams(params);
            // Compact keeps the names centred at 12 sp. Normal moves the host name 65 dp left and
            // the guest name 65 dp right, both 30 dp up, at 14 sp, with the text aligned toward
            // the middle.
            if (listType == HallMatchManager.LIST_COMPACT) {
                holder.hostNameText.setTranslationX(0);
                holder.guestNameText.setTranslationX(0);
                holder.hostNameText.setTranslationY(0);
                holder.guestNameText.setTranslationY(0);
                holder.hostNameText.setTextSize(compactNameTextSize);
                holder.guestNameText.setTextSize(compactNameTextSize);
                holder.hostNameText.setGravity(Gravity.CENTER);
                holder.guestNameText.setGravity(Gravity.CENTER);
            } else {
                holder.hostNameText.setTranslationX(-nameOffsetX);
                holder.guestNameText.setTranslationX(nameOffsetX);
                holder.hostNameText.setTranslationY(-nameOffsetY);
                holder.guestNameText.setTranslationY(-nameOffsetY);
                holder.hostNameText.setTextSize(nameTextSize);
                holder.guestNameText.setTextSize(nameTextSize);
                holder.hostNameText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                holder.guestNameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }

            //是否正常状态
            boolean normal = true;

            //bind数据
            MatchInfo item = holder.data;
            // Team logos fall back to the logo_team placeholder.
            ImageAgent.load(item.getHostLogo()).setPlaceholderResId(R.drawable.logo_team).setImageView(holder.hostLogo).fetch();
            ImageAgent.load(item.getGuestLogo()).setPlaceholderResId(R.drawable.logo_team).setImageView(holder.guestLogo).fetch();
            holder.hostNameText.setText(item.getHostName());
            holder.guestNameText.setText(item.getGuestName());
            // Only the normal style puts the match code description, followed by a space, before
            // the league name.
            if (listType == HallMatchManager.LIST_NORMAL && WeekUtils.notEmpty(item.getMatchCodeDesc())) {
                holder.leftTopText.setText(item.getMatchCodeDesc() + " " + item.getLeagueName());
            } else {
                holder.leftTopText.setText(item.getLeagueName());
            }
            // getSimpleStatus decides the first two branches; other matches are split by
            // matchStatus into ended and other states.
            int simpleStatus = MatchInfo.getSimpleStatus(item);
            if (simpleStatus == -1/*match not start*/) {
                // Date as MM-dd; the time of day comes separately from getTime.
                String date = DateTimeTools.parse(item.getMatchTimeMillis(), "MM-dd");
                if (listType == HallMatchManager.LIST_NORMAL) {
                    holder.topText.setTextColor(WeekUtils.getColorById(R.color.custom_text_gray));
                    // The normal style puts the date and time in the top line and a large vs in
                    // the centre.
                    holder.topText.setText(date + " " + item.getTime());
                    TypefaceTool.setTypeface(holder.centerText);
                    holder.centerText.setTextSize(23);
                    holder.centerText.setTextColor(WeekUtils.getColorById(R.color.custom_text_black));
                    holder.centerText.setText(WeekUtils.getFormattedString(R.string.match_state_vs));
                } else {
                    // The compact style clears the top line and shows the date and time in the
                    // centre instead. They go on two lines when several cells share the row, or on
                    // one line otherwise.
                    holder.topText.setText(null);
                    TypefaceTool.setTypeface(holder.centerText, null);
                    if (HallMatchManager.getInstance().getMatches().size() > 1) {
                        holder.centerText.setTextSize(10);
                        holder.centerText.setTextColor(WeekUtils.getColorById(R.color.custom_text_dark_gray));
                        holder.centerText.setText(date + "\n" + item.getTime());
                    } else {
                        holder.centerText.setTextSize(15);
                        holder.centerText.setTextColor(WeekUtils.getColorById(R.color.custom_text_dark_gray));
                        holder.centerText.setText(date + " " + item.getTime());
                    }
                }
                // A match that has not started hides the play logo; when it has a live page, the
                // right label becomes a filled green live tag.
                holder.playLogo.setVisibility(View.GONE);
                if (WeekUtils.notEmpty(item.getHtmlLiveUrl())) {
                    holder.rightTopText.setVisibility(View.VISIBLE);
                    holder.rightTopText.setPadding(smallPadding, 0, smallPadding, 0);
                    holder.rightTopText.setBackgroundColor(WeekUtils.getColorById(R.color.custom_green));
                    holder.rightTopText.setTextColor(WeekUtils.getColorById(R.color.custom_white));
                    holder.rightTopText.setTextSize(10);
                    holder.rightTopText.setText(R.string.hot_match_live);
                } else {
                    holder.rightTopText.setVisibility(View.GONE);
                }

                // bindScore is not called for this state, so penalties left from a reused holder
                // are cleared here.
                holder.hostPenaltyText.setText(null);
                holder.guestPenaltyText.setText(null);
            } else if (simpleStatus == -2/*playing*/) {
                // Playing shows the status description in green at the top. With a live page, it
                // also shows the play logo and a green playing label.
                holder.topText.setTextColor(WeekUtils.getColorById(R.color.custom_green));
                holder.topText.setText(item.getMatchStatusDesc());
                if (WeekUtils.notEmpty(item.getHtmlLiveUrl())) {
                    holder.playLogo.setVisibility(View.VISIBLE);
                    holder.rightTopText.setPadding(smallPadding, 0, 0, 0);
                    holder.rightTopText.setVisibility(View.VISIBLE);
                    holder.rightTopText.setTextColor(WeekUtils.getColorById(R.color.custom_green));
                    holder.rightTopText.setText(R.string.hot_match_playing);
                    holder.rightTopText.setTextSize(11);
                    // Clears any background set by the live or replay tag on a reused holder.
                    holder.rightTopText.setBackground(null);
                } else {
                    holder.playLogo.setVisibility(View.GONE);
                    holder.rightTopText.setVisibility(View.GONE);
                }
                bindScore(holder);
            } else if (MatchInfo.STATUS_END.equals(item.getMatchStatus())) {
                holder.topText.setTextColor(WeekUtils.getColorById(R.color.custom_text_gray));
                holder.topText.setText(item.getMatchStatusDesc());
                holder.playLogo.setVisibility(View.GONE);
                if (WeekUtils.notEmpty(item.getHtmlLiveUrl())) {
                    holder.rightTopText.setVisibility(View.VISIBLE);
                    holder.rightTopText.setPadding(smallPadding, 0, smallPadding, 0);
                    holder.rightTopText.setBackground(WeekUtils.getDrawableById(R.drawable.custom_green_rect));
                    holder.rightTopText.setTextColor(WeekUtils.getColorById(R.color.custom_green));
                    holder.rightTopText.setTextSize(10);
                    holder.rightTopText.setText(R.string.hot_match_replay);
                } else {
                    holder.rightTopText.setVisibility(View.GONE);
                }
                bindScore(holder);
            } else {
                // Any other state shows only its description and score, and marks the card as not
                // normal, which hides the AI index.
                holder.topText.setTextColor(WeekUtils.getColorById(R.color.custom_text_gray));
                holder.topText.setText(item.getMatchStatusDesc());
                holder.playLogo.setVisibility(View.GONE);
                holder.rightTopText.setVisibility(View.GONE);
                bindScore(holder);
                normal = false;
            }

            // The AI index and hit logo appear only in the normal style, and only for a
            // not-started, playing or ended match.
            if (listType == HallMatchManager.LIST_NORMAL && normal) {
                holder.aiIndexText.setText(item.getAiIndexDesc());
                // A null status is replaced before the switch because switching on a null String
                // throws NullPointerException.
                switch (item.getAiStatus() == null ? "" : item.getAiStatus()) {
                    //尚未评测
                    case MatchInfo.PREDICT_ING:
                        holder.aiIndexText.setTextColor(WeekUtils.getColorById(R.color.custom_green));
                        holder.aiIndexText.setBackground(WeekUtils.getDrawableById(R.drawable.custom_green_radius_rect));
                        holder.aiIndexText.setVisibility(View.VISIBLE);
                        holder.hitLogo.setVisibility(View.GONE);
                        break;
                    //命中
                    case MatchInfo.PREDICT_HIT:
                        holder.aiIndexText.setTextColor(WeekUtils.getColorById(R.color.custom_red));
                        holder.aiIndexText.setBackground(WeekUtils.getDrawableById(R.drawable.custom_red_radius_rect));
                        holder.aiIndexText.setVisibility(View.VISIBLE);
                        // The hit and miss cases both use hitLogo, set to a different background
                        // drawable.
                        holder.hitLogo.setBackground(WeekUtils.getDrawableById(R.drawable.logo_hit));
                        holder.hitLogo.setVisibility(View.VISIBLE);
                        break;
                    //未命中
                    case MatchInfo.PREDICT_MISS:
                        holder.aiIndexText.setTextColor(WeekUtils.getColorById(R.color.gray_D8));
                        holder.aiIndexText.setBackground(WeekUtils.getDrawableById(R.drawable.custom_gray_radius_rect));
                        holder.aiIndexText.setVisibility(View.VISIBLE);
                        holder.hitLogo.setBackground(WeekUtils.getDrawableById(R.drawable.logo_miss));
                        holder.hitLogo.setVisibility(View.VISIBLE);
                        break;
                    default:
                        holder.aiIndexText.setVisibility(View.GONE);
                        holder.hitLogo.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Compact cards and other-state matches never show the AI index or hit logo.
                holder.aiIndexText.setVisibility(View.GONE);
                holder.hitLogo.setVisibility(View.GONE);
            }
        }

        /**
         * Shared by the playing, ended and other branches. It resets the centre text style, which
         * the compact not-started branch may have changed on a reused holder. It reads indexes 0
         * and 1 (host, guest) of both score arrays, and a negative first value means no score.
         */
        private void bindScore(@NonNull HallMatchViewHolder holder) {
            MatchInfo item = holder.data;
            TypefaceTool.setTypeface(holder.centerText);
            holder.centerText.setTextSize(23);
            holder.centerText.setTextColor(WeekUtils.getColorById(R.color.custom_text_black));

            int[] allScores = item.getAllScores();
            int[] penaltyScores = item.getPenaltyScores();
            if (HallMatchManager.getInstance().getListType() == HallMatchManager.LIST_COMPACT) {
                holder.hostPenaltyText.setText(null);
                holder.guestPenaltyText.setText(null);
                // No score yet is shown as a pair of dashes.
                if (allScores[0] < 0) {
                    holder.centerText.setText("- : -");
                } else {
                    // Compact has no penalty display, so shoot-out goals are added to the totals.
                    // For example, 1 : 1 with penalties 4 and 3 shows 5 : 4.
                    if (penaltyScores[0] < 0) {
                        //没有点球战
                        holder.centerText.setText(allScores[0] + " : " + allScores[1]);
                    } else {
                        //有点球战
                        holder.centerText.setText((allScores[0] + penaltyScores[0]) + " : " + (allScores[1] + penaltyScores[1]));
                    }
                }
            } else {
                // The normal style keeps the plain score and shows penalties beside it, e.g. 1 : 1
                // with (4) and (3).
                if (allScores[0] < 0) {
                    holder.centerText.setText("- : -");
                } else {
                    holder.centerText.setText(allScores[0] + " : " + allScores[1]);
                }
                if (penaltyScores[0] < 0) {
                    holder.hostPenaltyText.setText(null);
                    holder.guestPenaltyText.setText(null);
                } else {
                    holder.hostPenaltyText.setText("(" + penaltyScores[0] + ")");
                    holder.guestPenaltyText.setText("(" + penaltyScores[1] + ")");
                }
            }
        }
    }

    /**
     * Set only by createHolder; the nested creator reads and writes these fields directly.
     */
    private TextView leftTopText;
    private TextView topText;
    private TextView rightTopText;
    private TextView centerText;
    private TextView hostPenaltyText;
    private TextView guestPenaltyText;
    private TextView hostNameText;
    private TextView guestNameText;
    private TextView aiIndexText;
    private ImageView hostLogo;
    private ImageView guestLogo;
    private View centerAnchor;
    private View playLogo;
    private View hitLogo;

    public HallMatchViewHolder(Activity activity, View itemView) {
        super(activity, itemView);
    }

    /**
     * One stateless listener shared by every card, which finds the card's holder through the view
     * tag.
     */
    private static class ItemClickListener implements View.OnClickListener {
        private static final ItemClickListener INSTANCE = new ItemClickListener();

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            // When Monitor.onViewClick returns true, the click ends here without opening the
            // detail page.
            if(Monitor.onViewClick(v)) {
                Monitor.onViewClickEnd(null);
                return;
            }

            HallMatchViewHolder holder = ViewUtils.getTag(v, HallMatchViewHolder.class);
            // Skips cards whose holder or data has not been set yet.
            if (holder != null && holder.data != null) {
                Bundle bundle = new Bundle();
                // The guest id and name go under the visitId and visitName keys.
                bundle.putString("matchId", holder.data.getMatchId());
                bundle.putString("matchCode", holder.data.getMatchCode());
                bundle.putString("hostId", holder.data.getHostId());
                bundle.putString("visitId", holder.data.getGuestId());
                bundle.putString("hostName", holder.data.getHostName());
                bundle.putString("visitName", holder.data.getGuestName());
                WeekUtils.openUri("match_detail", bundle);
            }

            // Reached on the normal path, so each call to onViewClick is paired with an
            // onViewClickEnd on both exits.
            Monitor.onViewClickEnd(null);
        }
    }
}
