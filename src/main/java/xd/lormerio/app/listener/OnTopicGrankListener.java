/*
 * Callback pair: onSuccess receives a list of TopicCrankEntity and onFailure receives an error
 * message string.
 */
package xd.lormerio.app.listener;

import java.util.List;

import xd.lormerio.app.core.entity.TopicCrankEntity;

/**
 * 做题排名加载回调
 */
public interface OnTopicGrankListener {
	public void onSuccess(List<TopicCrankEntity> list);

	public void onFailure(String error);
}
