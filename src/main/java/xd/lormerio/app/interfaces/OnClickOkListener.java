/*
 * Two no-argument callbacks, one for each button of the confirmation dialog.
 */
package xd.lormerio.app.interfaces;

/**
 * 确认对话框：确定、取消
 */
public interface OnClickOkListener {
	public void OkClick();

	public void NoClick();
}
