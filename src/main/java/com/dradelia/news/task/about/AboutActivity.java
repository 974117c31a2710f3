/*
 * Shows the about screen: a title bar with a back icon, the app version text, and a hidden toggle
 * where each tap on the about view flips a boolean saved under the preference key "god". One
 * shared ClickListener serves both the title layout and the about view. The flag is loaded in
 * onCreate before any click can flip it.
 */
package com.dradelia.news.task.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;
import com.dradelia.tech.widget.CustomTitleLayout;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.service.AppInfoService;
import com.sydator.tech.utils.CustomPreference;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

/**
 * 关于页
 */
public class AboutActivity extends BaseActivity {

    private final ClickListener clickListener = new ClickListener();
    private final CustomPreference preferences = CustomPreference.get();
    private boolean godMode = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_about);

        CustomTitleLayout titleLayout = (CustomTitleLayout) findViewById(R.id.title);
        titleLayout.setTitle(WeekUtils.getFormattedString(R.string.about));
        titleLayout.setLeftBtn(R.drawable.icon_back);
        titleLayout.setOnClickListener(clickListener);

        TextView version = (TextView) findViewById(R.id.version);
        version.setText(WeekUtils.getFormattedString(R.string.version,
                AppInfoService.getVersion()));

        findViewById(R.id.about).setOnClickListener(clickListener);

        // Starting from the saved value means taps continue from the last persisted state; with
        // nothing stored the flag starts false.
        this.godMode = preferences.get("god", false);
    }

    private class ClickListener implements View.OnClickListener {

        @Override
        @TransformedDCSDK
        public void onClick(View v) {
            // When Monitor.onViewClick returns true the click goes no further, yet onViewClickEnd
            // still runs, so each onViewClick call is matched by an end call on both paths.
            if (Monitor.onViewClick(v))  {
                Monitor.onViewClickEnd(null);
                return;
            }

            switch (v.getId()) {
                // The view id is compared with R.drawable.icon_back, and a match finishes the
                // activity.
                case R.drawable.icon_back:
                    finish();
                    break;
                case R.id.about:
                    // Flip, then persist at once, so two taps restore the first value and the
                    // change outlives this screen.
                    godMode = !godMode;
                    preferences.put("god", godMode);
                    break;
            }
            Monitor.onViewClickEnd(null);
        }
    }
}
