/*
 * Callback that receives a JsonPaper on success or a failure signal.
 */
package xd.lormerio.app.listener;

import xd.lormerio.app.core.entity.JsonPaper;

public interface WeiKeZuoYeListener{
	public void onSuccess(JsonPaper paper);
	public void onFailed();
}
