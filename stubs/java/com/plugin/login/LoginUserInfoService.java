/*
 * Stand-in for the login plugin's user info service (outside this program): the signed-in
 * account's fields, made from its id (nickname = id, avatar at <img host>/avatar/<id>.png), or
 * none when signed out.
 */
package com.plugin.login;

import com.dradelia.publicservice.UserInfoService;
import com.dradelia.tech.http.DataRequest;
import com.sydator.tech.service.AccountInfoService;

public class LoginUserInfoService extends UserInfoService {
    @Override
    protected String getNicknameImpl() {
        return AccountInfoService.getId();
    }

    @Override
    protected String getAvatarUrlImpl() {
        String id = AccountInfoService.getId();
        return id == null ? null : DataRequest.imgHostWithScheme + "/avatar/" + id + ".png";
    }

    @Override
    protected String getSexImpl() {
        return AccountInfoService.isLogin() ? SEX_SECRET : null;
    }

    @Override
    protected String getSourceImpl() {
        return SOURCE_NTES;
    }
}
