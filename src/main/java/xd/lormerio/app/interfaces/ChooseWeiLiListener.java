/*
 * Three no-argument callbacks, one per choice; which one fires tells the listener what was chosen.
 */
package xd.lormerio.app.interfaces;

/**
 * 选择文理：全部、文科、理科
 */
public interface ChooseWeiLiListener {
	public void WenLiAll();

	public void WenType();

	public void LiType();
}
