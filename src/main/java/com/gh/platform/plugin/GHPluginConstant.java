package com.gh.platform.plugin;

/**
 * 描述：启动activity时，intent使用常量
 *
 */
public class GHPluginConstant {
	
	/**
	 * 代理activity的类名
	 */
	public static final String PROXY_CLASS_NAME = "PROXY_CLASS_NAME";
	
	/**
	 * 插件activity传递的键值对
	 */
	public static final String PROXY_INTENT_DATA = "PROXY_INTENT_DATA";
	
}
