/*
 * Gives the tech tools library the application instance by building itself on construction and
 * returning the DradeLiaApplication singleton when asked.
 */
package com.dradelia.news.serviceimpl;

import android.app.Application;

import com.dradelia.news.context.DradeLiaApplication;
import com.sydator.tech.TechToolsSetting;

/**
 * 工具类库
 */

class AppToolsSetting extends TechToolsSetting {
    AppToolsSetting() {
        build(this);
    }

    /**
     * 应用上下文
     *
     * @return 应用实例
     */
    @Override
    protected Application getApplicationImpl() {
        return DradeLiaApplication.getInstance();
    }
}
