/*
 * Adapts the public AppInfoService to the sydator AppInfoService by forwarding each Impl method to
 * the matching static getter, calling build() on construction.
 */
package com.dradelia.news.serviceimpl;

import com.dradelia.publicservice.AppInfoService;

@Deprecated
class LegacyAppInfoProvider extends AppInfoService {
    LegacyAppInfoProvider() {
        build();
    }

    @Override
    protected int getAPILevelImpl() {
        // Reports a fixed API level of 1 to callers of the public service.
        return 1;
    }

    @Override
    protected String getChannelImpl() {
        return com.sydator.tech.service.AppInfoService.getChannel();
    }

    @Override
    protected String getDeviceIdImpl() {
        return com.sydator.tech.service.AppInfoService.getDeviceId();
    }

    @Override
    protected String getProductImpl() {
        return com.sydator.tech.service.AppInfoService.getProduct();
    }

    @Override
    protected String getUserAgentImpl() {
        return com.sydator.tech.service.AppInfoService.getUserAgent();
    }

    @Override
    protected String getVersionCodeImpl() {
        // The public interface takes the version code as text, so the int from the sydator service
        // is converted, for example 42 becomes "42".
        return String.valueOf(com.sydator.tech.service.AppInfoService.getVersionCode());
    }

    @Override
    protected String getVersionImpl() {
        return com.sydator.tech.service.AppInfoService.getVersion();
    }

    @Override
    protected boolean isTestImpl() {
        return com.sydator.tech.service.AppInfoService.isTest();
    }

    @Override
    protected String getSchemeImpl() {
        return com.sydator.tech.service.AppInfoService.getScheme();
    }
}
