/*
 * Registry of fragment providers returning v7 BaseFragment instances, kept apart from the other
 * CustomFragmentService list, so providers registered in one are not seen by the other.
 * getFragment starts each non-empty plugin name through FrameworkService, then asks providers in
 * registration order and returns the first non-null fragment, falling back to a new empty
 * BaseFragment. Unlike the other registry, construction reports nothing.
 */
package com.sydator.tech.service.v7;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sydator.tech.app.v7.BaseFragment;
import com.sydator.tech.service.FrameworkService;
import com.sydator.tech.utils.Tools;

import java.util.ArrayList;

/**
 * 自定义Fragment服务。
 */
@Keep
public class CustomFragmentService {
    /**
     * Static and shared; registration order sets lookup order.
     */
    private static final ArrayList<CustomFragmentService> services = new ArrayList<>(5);

    @NonNull
    public static BaseFragment getFragment(@NonNull String url, @Nullable String... pluginNames) {
        if (null != pluginNames) {
            for (String pluginName : pluginNames) {
                if (!Tools.isEmpty(pluginName)) {
                    FrameworkService.startPlugin(pluginName);
                }
            }
        }
        for (int i = 0; i < services.size(); i++) {
            BaseFragment fragment = services.get(i).getFragment(url);
            if (null != fragment) {
                return fragment;
            }
        }
        // Never null: no registered provider, or no match, yields a new BaseFragment.
        return new BaseFragment();
    }

    /**
     * Base returns null, so an unoverridden provider is passed over.
     */
    protected @Nullable
    BaseFragment getFragment(@NonNull String url) {
        return null;
    }

    /**
     * An instance already present, by equals, is not added a second time.
     */
    public final void register() {
        if (!services.contains(this)) {
            services.add(this);
        }
    }

    public final void unregister() {
        if (services.contains(this)) {
            services.remove(this);
        }
    }
}
