package com.qihoo.haosou.shrpx_api;

/**
 * Stand-in for the native SPDY proxy driver that Shrpx starts (a native engine, not in the tree and
 * not rebuilt here). It takes the proxy's settings and proxies nothing, so no traffic is counted:
 * its flow stats (spdy, http) stay 0.
 */
public class SpdyDriverFac {
	public static final SpdyDriverFac _ins = new SpdyDriverFac();

	private final long[] flowStats = new long[2];

	public void initProxy(String localHost, String localPort, String proxyHost, String proxyPort,
			String options, int mode) {
	}

	public void addBlackList(String url) {
	}

	public void setWebpQuality(String quality) {
	}

	public void setUserSource(String userSource) {
	}

	public void setMid(String mid) {
	}

	public long[] getFlowStats() {
		return flowStats.clone();
	}
}
