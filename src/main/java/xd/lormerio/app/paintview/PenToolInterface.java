/*
 * A pen tool receives touch down, move and up coordinates in that order, renders onto a Canvas and
 * reports whether anything was drawn.
 */
package xd.lormerio.app.paintview;

import android.graphics.Canvas;

public interface PenToolInterface {
	public void touchDown(float startX, float startY);

	public void touchMove(float moveX, float moveY);

	public void touchUp(float endX, float endY);

	public void draw(Canvas canvas);

	public boolean hasDraw();
}
