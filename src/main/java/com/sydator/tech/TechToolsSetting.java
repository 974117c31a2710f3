package com.sydator.tech;

import android.app.Application;
import android.support.annotation.Keep;

/**
 * 用于初始化关联application，便于简单进行上下文获取
 */
@Keep
public class TechToolsSetting {

	/**
	 * 实例
	 */
	private static TechToolsSetting instance;

	/**
	 * 构造方法，创建时即作为当前实例
	 */
	protected TechToolsSetting() {
		// Every construction overwrites the shared instance, so the most recently created subclass
		// answers all static getters.
		instance = this;
	}

	/**
	 * 获取内部实例，默认的实例仅用于兼容。新增需求请继承该类重写某些方法
	 * @return 内部实例
	 */
	private static TechToolsSetting getInstance() {
		// If no subclass instance exists yet, a plain default is created here; it returns a null
		// application, a null account and false for test mode.
		if (null == instance) {
			instance = new TechToolsSetting();
		}
		return instance;
	}

	/**
	 * 自定义实例替换（不推荐调用，防止混乱）
	 * @param instance 实例
	 * @return 是否替换成功
	 */
	@Deprecated
	protected static boolean build(TechToolsSetting instance) {
		// Replaces the instance unconditionally, even with null, in which case the next getter
		// creates a fresh default.
		TechToolsSetting.instance = instance;
		return true;
	}

	/**
	 * 获取工程实际的application，默认为null
	 * @return application
	 */
	protected Application getApplicationImpl() {
		return null;
	}

	/**
	 * 获取工程实际的application，默认为null
	 * @return application
	 */
	public static Application getApplication() {
		return getInstance().getApplicationImpl();
	}

	/**
	 * 获取工程实际的account，默认为null
	 * @return account
	 */
	@Deprecated
	protected String getAccountImpl() {
		return null;
	}

	/**
	 * 获取工程实际的account，默认为null
	 * @return account
	 */
	@Deprecated
	public static String getAccount() {
		return getInstance().getAccountImpl();
	}

	/**
	 * 获取当前是否为test模式，默认为false
	 * @return 是否为test模式
	 */
	@Deprecated
	protected boolean isTestImpl() {
		return false;
	}

	/**
	 * 获取当前是否为test模式，默认为false
	 * @return 是否为test模式
	 */
	@Deprecated
	public static boolean isTest() {
		return getInstance().isTestImpl();
	}
}
