/*
 * Adapts the public AccountInfoService to the sydator AccountInfoService: each Impl method
 * forwards to the matching static call, so login state, id and session are held only in that
 * service.
 */
package com.dradelia.news.serviceimpl;

import com.dradelia.publicservice.AccountInfoService;

@Deprecated
class AccountInfoProvider extends AccountInfoService {
    /**
     * Calls the base class's build() as soon as the adapter is constructed.
     */
    AccountInfoProvider() {
        build();
    }

    @Override
    protected boolean isLoginImpl() {
        return com.sydator.tech.service.AccountInfoService.isLogin();
    }

    @Override
    protected String getIdImpl() {
        return com.sydator.tech.service.AccountInfoService.getId();
    }

    @Override
    protected String getSessionImpl() {
        return com.sydator.tech.service.AccountInfoService.getSession();
    }

    @Override
    protected void loginImpl(String session) {
        com.sydator.tech.service.AccountInfoService.login(session);
    }

    @Override
    protected void logoutImpl() {
        com.sydator.tech.service.AccountInfoService.logout();
    }
}
