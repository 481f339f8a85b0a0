package com.baidu.mobstat;

/**
 * Stand-in for the Baidu analytics SDK's send strategy (the one value the app names).
 */
public enum SendStrategyEnum {
	APP_START
}
