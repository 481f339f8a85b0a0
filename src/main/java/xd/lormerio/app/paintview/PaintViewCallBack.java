/*
 * Callbacks a paint view fires on finger contact and when something is drawn.
 */
package xd.lormerio.app.paintview;

public interface PaintViewCallBack {
	// 手指碰触屏幕的接口
	public void onTouchDown();

	// 是否绘制的接口
	public void onHasDraw();

}
