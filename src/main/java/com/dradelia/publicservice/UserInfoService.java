/*
 * A static user-profile facade: each getter, request and update forwards to a hook on one shared
 * instance, and subclasses override those hooks to supply data. The constructor installs every new
 * object, so the latest constructed subclass receives calls; the deprecated build() repeats the
 * same assignment. With no subclass, getInstance() creates a plain UserInfoService whose getters
 * return null, except useDays and source, which return "0", and whose request, update and removal
 * hooks do nothing. Profile updates take a TYPE_* key, and sex values are the SEX_* digit strings,
 * not ints.
 */
package com.dradelia.publicservice;

import android.support.annotation.Keep;

/**
 * 用户信息
 */
@Keep
public class UserInfoService {
    /**
     * 广播：用户信息已更新，需要动态注册
     */
    public static final String USER_INFO_UPDATED = "com.sydator.tech.USER_INFO_UPDATED";
    /**
     * 性别：未知
     *
     * @see #SEX_MALE
     * @see #SEX_FEMALE
     */
    public static final String SEX_SECRET = "0";
    /**
     * 性别：男
     *
     * @see #SEX_SECRET
     * @see #SEX_FEMALE
     */
    public static final String SEX_MALE = "1";
    /**
     * 性别：女
     *
     * @see #SEX_SECRET
     * @see #SEX_MALE
     */
    public static final String SEX_FEMALE = "2";
    /**
     * 昵称
     */
    public static final String TYPE_NICKNAME = "nickname";
    /**
     * 头像
     */
    public static final String TYPE_AVATAR_URL = "avatarUrl";
    /**
     * 性别
     */
    public static final String TYPE_SEX = "sex";
    /**
     * 平台标识
     *
     * @see #getSource()
     */
    public static final String SOURCE_WX = "0";
    /**
     * These are further values getSource() can return alongside SOURCE_WX; like the SEX_* codes,
     * they are digit strings.
     */
    public static final String SOURCE_QQ = "1";
    public static final String SOURCE_NTES = "2";
    private static UserInfoService instance;

    @Deprecated
    protected final void build() {
        // This repeats what the constructor already did; it matters only if another instance was
        // constructed in between, in which case it reinstalls this object.
        instance = this;
    }

    /**
     * 获取昵称
     */
    public static String getNickname() {
        return getInstance().getNicknameImpl();
    }

    protected String getNicknameImpl() {
        return null;
    }

    /**
     * 获取头像，图片地址
     */
    public static String getAvatarUrl() {
        return getInstance().getAvatarUrlImpl();
    }

    protected String getAvatarUrlImpl() {
        return null;
    }

    /**
     * 获取性别
     *
     * @see #SEX_SECRET
     * @see #SEX_MALE
     * @see #SEX_FEMALE
     */
    public static String getSex() {
        return getInstance().getSexImpl();
    }

    protected String getSexImpl() {
        return null;
    }

    /**
     * 真实姓名
     */
    public static String getName() {
        return getInstance().getNameImpl();
    }

    protected String getNameImpl() {
        return null;
    }

    /**
     * 绑定的手机
     */
    public static String getMobile() {
        return getInstance().getMobileImpl();
    }

    protected String getMobileImpl() {
        return null;
    }

    /**
     * 已用户时长
     */
    public static String getUseDays() {
        return getInstance().getUseDaysImpl();
    }

    protected String getUseDaysImpl() {
        // The default is the string "0", not null, so callers see zero days without any subclass.
        return "0";
    }

    /**
     * 获取他人登录后的授权平台标识
     */
    public static String getSource() {
        return getInstance().getSourceImpl();
    }

    protected String getSourceImpl() {
        // The default "0" equals SOURCE_WX, so without a subclass every user reports that
        // platform.
        return "0";
    }

    /**
     * 请求用户信息
     *
     * @see #USER_INFO_UPDATED
     */
    public static void requestUserInfo() {
        getInstance().requestUserInfoImpl();
    }

    /**
     * 请求更新用户信息
     *
     * @param type     更新类型
     * @param value    更新内容
     * @param listener 监听器
     * @see #TYPE_NICKNAME
     * @see #TYPE_AVATAR_URL
     * @see #TYPE_SEX
     * @see #SEX_SECRET
     * @see #SEX_MALE
     * @see #SEX_FEMALE
     */
    public static void updateUserInfo(String type, String value, OnUserInfoChangedListener listener) {
        getInstance().updateUserInfoImpl(type, value, listener);
    }

    /**
     * The default does nothing and never calls the listener; a subclass that wants callers
     * notified must call onUserInfoChanged itself.
     */
    protected void updateUserInfoImpl(String type, String value, OnUserInfoChangedListener listener) {
    }

    protected void requestUserInfoImpl() {
    }

    @Deprecated
    public static String getIdentityNo() {
        return getInstance().getIdentityNoImpl();
    }

    @Deprecated
    public String getIdentityNoImpl() {
        return null;
    }

    @Deprecated
    public static String getIsWybIdentify() {
        return getInstance().getIsWybIdentifyImpl();
    }

    @Deprecated
    public String getIsWybIdentifyImpl() {
        return null;
    }

    /**
     * 清除用户相关所有缓存
     *
     * @deprecated 使用{@link AccountInfoService#logout}
     */
    @Deprecated
    public static void removeAll() {
        getInstance().removeAllImpl();
    }

    @Deprecated
    public void removeAllImpl() {
    }

    // SingleTon
    private static UserInfoService getInstance() {
        if (instance == null) {
            // build() here repeats the assignment the constructor has just made.
            new UserInfoService().build();
        }
        return instance;
    }

    protected UserInfoService() {
        instance = this;
    }

    /**
     * This is the callback for updateUserInfo. No status codes are defined in this class, and the
     * default update hook never invokes it.
     */
    @Keep
    public static interface OnUserInfoChangedListener {
        /**
         * 用户信息更新回调
         *
         * @param type   更新内容类型
         * @param status 更新结果
         * @param msg    描述
         */
        void onUserInfoChanged(String type, int status, String msg);
    }

}
