/*
 * Callback pair; on failure, an error string is passed instead of the reply text.
 */
package xd.lormerio.app.listener;

/**
 * 用户做题数加载回调：onSuccess 收到服务器返回的原文
 */
public interface OnGetUserQuestionListener {
	public void onSuccess(String result);

	public void onFailure(String error);
}
