package com.tencent.stat;

/**
 * Stand-in for the Tencent analytics SDK's settings: accepted and ignored.
 */
public class StatConfig {

	public static void setAutoExceptionCaught(boolean caught) {
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
	}
}
