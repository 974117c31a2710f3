/*
 * Shows HomePageStore's bulletin list as single text lines that a ViewFlipper slides upward one at
 * a time, each opening its href when tapped. refresh reuses a growing cache of inflated views: it
 * attaches one view per bulletin, fills in titles and tags, detaches the rest, then starts a
 * TimeCounter. Each time-up advances the flipper only while it is visible and then rearms the
 * counter.
 */
package com.dradelia.news.task.homepage.presenter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.model.Bulletin;
import com.dradelia.news.task.homepage.HomePageStore;
import com.dradelia.news.utils.WeekUtils;
import com.sydator.tech.utils.TimeCounter;
import com.sydator.tech.utils.ViewUtils;
import com.netease.lede.bytecode.monitor.Monitor;
import com.netease.lede.bytecode.rewriter.TransformedDCSDK;

import java.util.ArrayList;

public class BulletinFlipper {

    private final LayoutInflater inflater = DradeLiaApplication.getLayoutInflater();
    private final TimeCounter timeCounter = new TimeCounter();
    private final BulletinClickListener clickListener = new BulletinClickListener();

    private final ViewFlipper viewFlipper;
    private final View rootView;
    /**
     * Cache indexed like the bulletin list. It only grows, and views past the current list size
     * stay here detached so a longer list can reuse them.
     */
    private final ArrayList<View> views = new ArrayList<>();

    public BulletinFlipper(View rootView){
        this.rootView = rootView;
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.view_flipper);
        // The new line slides in from one parent height below and the old one slides out to one
        // height above, each over 500 ms, which gives an upward scroll.
        TranslateAnimation inAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        inAnim.setDuration(500);
        TranslateAnimation outAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, -1f);
        outAnim.setDuration(500);
        viewFlipper.setInAnimation(inAnim);
        viewFlipper.setOutAnimation(outAnim);
        // The first start uses a left time of 0; each later tick resets it to 2000.
        timeCounter.setOnTimeUpListener(new FlipTimeUpListener()).setLeftTimeMillis(0).setInterval(2000);
        timeCounter.setBindView(rootView);
    }

    public void refresh(){
        ArrayList<Bulletin> bulletins = HomePageStore.getInstance().getBanners();
        if (bulletins.size() == 0){
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            //添加缺少的View
            if (bulletins.size() > views.size()){
                for (int i = views.size(); i < bulletins.size(); i++) {
                    View view = inflater.inflate(R.layout.item_bulletin_view, viewFlipper, false);
                    view.setOnClickListener(clickListener);
                    views.add(view);
                }
            }

            // Example: going from 3 bulletins to 2 refills views 0 and 1, and the loop below
            // detaches view 2. Going later to 4 re-adds view 2 and inflates view 3, and since
            // addView appends, the children keep list order.
            for (int i = 0; i < bulletins.size(); i++){
                View view = views.get(i);
                Bulletin bulletin = bulletins.get(i);

                // Adding a view that already has a parent would throw, so only detached views are
                // attached.
                if (view.getParent() != viewFlipper){
                    viewFlipper.addView(view);
                }

                TextView textView = (TextView) view.findViewById(R.id.text_view);
                textView.setText(bulletin.getTitle());
                ViewUtils.setTag(view, Bulletin.class, bulletin);
            }
            for (int i = bulletins.size(); i < views.size(); i++){
                View view = views.get(i);
                if (view.getParent() == viewFlipper){
                    viewFlipper.removeView(view);
                }
            }
            if (bulletins.size() > 0){
                timeCounter.start();
            }
        }
    }

    private class BulletinClickListener implements View.OnClickListener{
        @Override
        @TransformedDCSDK
        public void onClick(View view) {
            if (Monitor.onViewClick(view)) {
                Monitor.onViewClickEnd(null);
                return;
            }
            Bulletin bulletin = (Bulletin) ViewUtils.getTag(view, Bulletin.class);
            if (bulletin != null){
                WeekUtils.openUri(bulletin.getHref());
            }
            Monitor.onViewClickEnd(null);
        }
    }

    private class FlipTimeUpListener implements TimeCounter.OnTimeUpListener{
        @Override
        public void onTimeUp(TimeCounter counter) {
            // With zero or one child the counter is not restarted, so flipping pauses until the
            // next refresh starts it again.
            if (viewFlipper.getChildCount() > 1){
                Rect rect = new Rect();
                viewFlipper.getLocalVisibleRect(rect);
                // The flip is skipped when the flipper is shifted horizontally or has no visible
                // height, but the counter is still rearmed.
                if (rect.left == 0 && rect.top < rect.bottom){
                    viewFlipper.showNext();
                }
                timeCounter.setLeftTimeMillis(2000).start();
            }
        }
    }
}
