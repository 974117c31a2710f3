package com.dradelia.news.context;

import com.sydator.tech.service.AppInfoService;
import com.netease.tech.analysis.MobileAnalysis;

/**
 * 统计分析。
 */
public class AnalysisInitializer {

    /**
     * Needs DradeLiaApplication.instance already set; onCreate calls it only in the main process.
     */
    public static void init() {
        DradeLiaApplication application = DradeLiaApplication.getInstance();

        MobileAnalysis.getInstance().setHost("srv.newsapp.example/appbi/");
        MobileAnalysis.getInstance().init(application, AppInfoService.getDeviceId(), AppInfoService.getUserAgent(), "0", AppInfoService.getChannel());
        MobileAnalysis.getInstance().addLaunchStartEvent();
    }
}
