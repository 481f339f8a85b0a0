/*
 * Holds a shape's first and latest touch coordinates, all starting at zero.
 */
package xd.lormerio.app.paintview;

public class FirstCurrentPosition {
	// 第一个点的坐标
	public float firstX = 0;

	public float firstY = 0;

	public float currentX = 0;

	public float currentY = 0;
}
