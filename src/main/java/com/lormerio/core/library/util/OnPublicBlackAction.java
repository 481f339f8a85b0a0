/*
 * Detects a two-finger upward drag in touch events passed to onTouchEvent and calls the listener
 * set through setRequestPublicBlackboardAction. The first two-finger move records the fingers'
 * midpoint, later moves measure how far it has risen, and up or cancel clears the start.
 */
package com.lormerio.core.library.util;

import android.os.Handler;
import android.view.MotionEvent;

public class OnPublicBlackAction {

	private float startY;
	private boolean publicBlackboardResponse=false;//是否已响应公共黑板手势，2秒后重置
	protected boolean requestPublicBlackboardAction=false;
	private int distanceY=60;//配置响应公共黑板的位移
	private OnPublicBlackboardListener listener;
	
	public boolean isRequestPublicBlackboardAction() {
		return requestPublicBlackboardAction;
	}
	public void setRequestPublicBlackboardAction(
			boolean requestPublicBlackboardAction,OnPublicBlackboardListener listener) {
		this.listener=listener;
		this.requestPublicBlackboardAction = requestPublicBlackboardAction;
	}
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("-----------");
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (!publicBlackboardResponse) {
					if(event.getPointerCount()==2){
						float y1=event.getY(0);
						float y2=event.getY(1);
						float py=(y1+y2)/2;
						// A startY of 0 means no start point has been recorded yet.
						if(startY>0){
							float distance = startY - py;
							// Screen y grows downward, so a positive distance is an upward move,
							// e.g. start 500 and midpoint 430 give 70, which exceeds 60.
							if (distance > distanceY) {
								System.out.println("------");
								if(listener!=null){
									listener.action();
								}
								publicBlackboardResponse = true;
								// After a trigger, the gesture is ignored until this posted reset
								// runs 2000 ms later.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										publicBlackboardResponse = false;
									}
								}, 2000);
							} 
						}else{
							startY=py;
						}
					}
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY=0;
				break;

			default:
				break;
		}
		// Always false, so the event is never consumed here.
		return false;

	}
	
}
