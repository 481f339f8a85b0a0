/*
 * A shape renders itself onto a Canvas with the Paint it is given.
 */
package xd.lormerio.app.paintview;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface ShapesInterface {
	public void draw(Canvas canvas, Paint paint);
}
