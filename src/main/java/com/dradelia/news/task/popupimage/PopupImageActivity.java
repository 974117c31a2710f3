/*
 * Shows a popup image loaded from the imgAddr intent extra. Tapping the image opens the link extra
 * through WeekUtils.openUri and closes the popup; tapping the close view only closes it.
 */
package com.dradelia.news.task.popupimage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.dradelia.news.R;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.app.v7.BaseActivity;
import com.sydator.tech.image.ImageAgent;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

public class PopupImageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private View closeView;
    private String link;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popup_image);

        imageView = (ImageView) findViewById(R.id.image_view);
        closeView = findViewById(R.id.v_close);

        closeView.setOnClickListener(this);
        imageView.setOnClickListener(this);

        // These extra names match the bundle keys PopupImageManager passes when it starts this
        // activity.
        String imgAddr = getIntent().getStringExtra("imgAddr");
        link = getIntent().getStringExtra("link");

        ImageAgent.load(imgAddr)
                .setImageView(imageView)
                .fetch();
    }

    @Override
    @TransformedDCSDK
    public void onClick(View v) {
        // Clicks for which Monitor.onViewClick returns true skip the switch; ids other than the
        // two views fall through and do nothing.
        if (Monitor.onViewClick(v)) {
            Monitor.onViewClickEnd(null);
        } else {
            switch (v.getId()) {
                case R.id.v_close: {
                    finish();
                    break;
                }
                case R.id.image_view: {
                    WeekUtils.openUri(link);
                    finish();
                    break;
                }
            }
            Monitor.onViewClickEnd(null);
        }
    }
}
