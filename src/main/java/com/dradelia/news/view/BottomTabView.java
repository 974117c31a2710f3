/*
 * Builds one image tab per UrlModel and switches its icon between a focused and a normal drawable,
 * looked up by the model's URL in two static maps. Tabs can only be built through create. They
 * take equal weight in a LinearLayout and hold no image until setChecked is first called.
 */
package com.dradelia.news.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.widget.LinearLayout;

import com.dradelia.news.R;
import com.dradelia.news.context.DradeLiaApplication;
import com.dradelia.news.model.UrlModel;
import com.dradelia.news.utils.WeekUtils;

import java.util.HashMap;

public class BottomTabView extends AppCompatImageView {
    private final UrlModel item;
    /**
     * Both maps are filled once when the class loads and are shared by every tab.
     */
    private static final HashMap<String, Integer> focusIcons =  new HashMap();
    private static final HashMap<String, Integer> normalIcons =  new HashMap();

    static {
        focusIcons.put("dradelia://hall", R.drawable.logo_hall_focus);
        focusIcons.put("dradelia://match_list", R.drawable.logo_predict_focus);
        focusIcons.put("dradelia://find", R.drawable.logo_find_focus);
        focusIcons.put("dradelia://mine", R.drawable.logo_mine_focus);

        normalIcons.put("dradelia://hall", R.drawable.logo_hall_normal);
        normalIcons.put("dradelia://match_list", R.drawable.logo_predict_normal);
        normalIcons.put("dradelia://find", R.drawable.logo_find_normal);
        normalIcons.put("dradelia://mine", R.drawable.logo_mine_normal);
    }

    private BottomTabView(UrlModel item) {
        super(DradeLiaApplication.getInstance());
        this.item = item;
        // Weight 1 on every tab makes sibling tabs share the layout's space evenly.
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        setScaleType(ScaleType.FIT_CENTER);
    }

    public static @NonNull BottomTabView create(@NonNull UrlModel item) {
        return new BottomTabView(item);
    }

    public String getUrl() {
        return item.getUrl();
    }

    public void setChecked(boolean value) {
        HashMap<String, Integer> agent = value ? focusIcons : normalIcons;
        // A URL missing from the chosen map leaves the current image as it was, so such a tab can
        // stay blank.
        if (agent.containsKey(item.getUrl())) {
            setImageDrawable(WeekUtils.getDrawableById(agent.get(item.getUrl())));
        }
    }
}
