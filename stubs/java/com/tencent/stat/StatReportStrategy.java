package com.tencent.stat;

/**
 * Stand-in for the Tencent analytics SDK's report strategy (the one value the app names).
 */
public enum StatReportStrategy {
	APP_LAUNCH
}
