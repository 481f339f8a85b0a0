/*
 * Holds update details from the server as raw strings. Version code, force flag, URL and content
 * have getters and setters, version name has only a setter, and guest_apk_guest has only a getter.
 */
package com.lormerio.core.library.util;

/**
 * 版本更新信息（服务器的 vercode、vername、updatecont、forcedupdate、updateurl）
 */
public class UpGrade {
	private String versionCode;
	private String versionName;
	/**
	 * The force flag is stored as the server's string, not parsed into a boolean.
	 */
	private String force;
	private String url;
	private String content;
	private String guest_apk_guest;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getForce() {
		return force;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGuest_apk_guest() {
		return guest_apk_guest;
	}
}
