/*
 * Callback pair: onSuccess receives a list of OutlinePR and onFailure receives an error message
 * string.
 */
package xd.lormerio.app.listener;

import java.util.List;

import xd.lormerio.app.core.entity.OutlinePR;

/**
 * 大纲PR值加载回调
 */
public interface OnOutlinePrLoadListener {
	public void onSuccess(List<OutlinePR> spr);

	public void onFailure(String error);
}
