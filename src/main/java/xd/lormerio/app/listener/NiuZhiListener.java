/*
 * Result callback pair: onSuccess gets the NiuZhiData list and onFailed gets an error message
 * string.
 */
package xd.lormerio.app.listener;

import java.util.List;

import xd.lormerio.app.entity.NiuZhiData;

/**
 * 牛值数据加载回调
 */
public interface NiuZhiListener {
	public void onSuccess(List<NiuZhiData> data);

	public void onFailed(String error);
}
