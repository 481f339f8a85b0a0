/*
 * Callback pair: onSuccess receives a list of GetMyRankEntity and onFailure receives an error
 * message string.
 */
package xd.lormerio.app.listener;

import java.util.List;

import xd.lormerio.app.core.entity.GetMyRankEntity;

/**
 * 我的排名列表加载回调
 */
public interface OnRankListListener {
	public void onSuccess(List<GetMyRankEntity> list);

	public void onFailure(String error);
}
