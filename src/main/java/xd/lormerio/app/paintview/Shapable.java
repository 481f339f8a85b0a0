/*
 * Lets a shape be assigned to a pen and exposes the pen's first and current points and path.
 */
package xd.lormerio.app.paintview;

import android.graphics.Path;

public interface Shapable {
	public void setShap(ShapesInterface shap);

	public FirstCurrentPosition getFirstLastPoint();

	public Path getPath();
}
