/*
 * Registry of fragment providers, looked up by URL. getFragment first starts each non-empty plugin
 * name through FrameworkService, then asks registered providers in registration order and returns
 * the first non-null fragment, or a plain BaseFragment if none answers. Every construction reports
 * a RuntimeException through CustomLogService.exception without throwing.
 */
package com.sydator.tech.service;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sydator.tech.app.BaseFragment;
import com.sydator.tech.utils.Tools;

import java.util.ArrayList;

/**
 * 自定义Fragment服务。
 */
@Deprecated
@Keep
public class CustomFragmentService {
    /**
     * Shared by all instances; order of register calls sets lookup order.
     */
    private static final ArrayList<CustomFragmentService> services = new ArrayList<>(5);

    /**
     * The exception is only passed to the log handler, so construction still succeeds.
     */
    public CustomFragmentService() {
        CustomLogService.exception(new RuntimeException("Deprecated"));
    }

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
        // Never null: an empty registry or no match yields a new empty BaseFragment.
        return new BaseFragment();
    }

    /**
     * Base returns null, so an unoverridden provider is skipped.
     */
    protected @Nullable
    BaseFragment getFragment(@NonNull String url) {
        return null;
    }

    /**
     * An instance already present, by equals, is not added twice.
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
