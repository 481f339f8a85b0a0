/*
 * Read-only reply holder; with no setters, result stays false and msg stays null unless the parser
 * fills them.
 */
package xd.lormerio.app.entity;

/**
 * 上传图片的应答 {result, msg(图片地址)}，由 Gson 解析。
 */
public class ResponseUploadImageBean {

	private boolean result;
	private String msg;

	public boolean isResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
