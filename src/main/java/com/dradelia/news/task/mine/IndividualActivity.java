/*
 * Shows the signed-in user's profile and keeps it current: onCreate inflates the layout, sets up
 * the title bar, looks up the six views and fills them once through updateViews. addFilters
 * registers a receiver for UserInfoService.USER_INFO_UPDATED that calls updateViews again, so
 * later profile changes redraw the screen. Every shown value is read from UserInfoService's static
 * getters at each refresh; the activity keeps no copy of them.
 */
package com.dradelia.news.task.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.publicservice.UserInfoService;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.content.BaseBroadcastFilter;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.widget.RichImageView;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 * 个人信息: the signed-in user's avatar, nickname, sex, name, mobile and days of use.
 */
public class IndividualActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up once in onCreate; updateViews writes to all six, so it must not run before those
     * lookups.
     */
    private RichImageView avatarView;
    private TextView nicknameText;
    private TextView sexText;
    private TextView nameText;
    private TextView mobileText;
    private TextView useDaysText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual);

        CustomTitleLayout titleLayout = (CustomTitleLayout) findViewById(R.id.title_layout);
        titleLayout.setTitle(WeekUtils.getFormattedString(R.string.mine_individual));
        titleLayout.setLeftBtn(R.drawable.icon_back);
        titleLayout.setOnClickListener(this);

        avatarView = (RichImageView) findViewById(R.id.iv_avatar);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        sexText = (TextView) findViewById(R.id.tv_sex);
        nameText = (TextView) findViewById(R.id.tv_name);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        useDaysText = (TextView) findViewById(R.id.tv_use_days);
        // The avatar is drawn as a circle; this is set before the first updateViews, so the first
        // image load already uses it.
        avatarView.setCircleImageEnable(true);

        // Fills the views once at start; later changes arrive through the USER_INFO_UPDATED
        // filter.
        updateViews();
    }

    @Override
    protected void addFilters() {
        // Each broadcast redraws every field, not only the one that changed.
        addFilter(UserInfoService.USER_INFO_UPDATED, new BaseBroadcastFilter() {
            @Override
            public boolean onReceiver(@NonNull Bundle extras) {
                updateViews();
                return true;
            }
        });
    }

    @Override
    @TransformedDCSDK
    public void onClick(View v) {
        // When Monitor.onViewClick returns true the click is not handled here; both branches end
        // with Monitor.onViewClickEnd(null), so each click that enters this method is closed off
        // once.
        if (Monitor.onViewClick(v)) {
            Monitor.onViewClickEnd(null);
        } else {
            switch (v.getId()) {
                case R.drawable.icon_back:
                    finish();
                    break;
                default:
                    break;
            }
            Monitor.onViewClickEnd(null);
        }
    }

    private void updateViews() {
        // The placeholder icon is set before the target view and the fetch, so it is in place
        // while the avatar loads.
        ImageAgent.load(UserInfoService.getAvatarUrl())
                .setPlaceholderDrawable(WeekUtils.getDrawableById(R.drawable.icon_mine))
                .setImageView(avatarView)
                .fetch();
        nicknameText.setText(UserInfoService.getNickname());
        String sex = UserInfoService.getSex();
        // equals is called on the constants, so a null sex from UserInfoService falls through to
        // the secret text instead of throwing.
        if (UserInfoService.SEX_MALE.equals(sex)) {
            sexText.setText(R.string.mine_sex_male);
        } else if (UserInfoService.SEX_FEMALE.equals(sex)) {
            sexText.setText(R.string.mine_sex_female);
        } else {
            // Any value other than the two known constants, including null or empty, shows as
            // secret.
            sexText.setText(R.string.mine_sex_secret);
        }
        nameText.setText(UserInfoService.getName());
        mobileText.setText(UserInfoService.getMobile());
        // The day count is formatted into the mine_use_days string, so a count of 12 fills that
        // string's placeholder with 12.
        useDaysText.setText(WeekUtils.getFormattedString(R.string.mine_use_days, UserInfoService.getUseDays()));
    }
}
