/*
 * Callback pair: onSuccess receives a list of SubjectPR and onFailure receives an error message
 * string.
 */
package xd.lormerio.app.listener;

import java.util.List;

import xd.lormerio.app.core.entity.SubjectPR;

/**
 * 学科PR值加载回调
 */
public interface OnSubjectPrLoadListener {
	public void onSuccess(List<SubjectPR> spr);

	public void onFailure(String error);
}
