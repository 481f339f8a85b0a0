package com.lormerio.core.library.interfaces;

/**
 * 数据处理监听
 */
public interface OnRequestListener {
	
	/**
	 * 服务器结果成功回调
	 * @param data
	 */
    public void onResponse(String data);
    
    /**
     * 服务器结果未知异常处理
     * @param data
     */
    public void onErrorResponse(String data);
}
