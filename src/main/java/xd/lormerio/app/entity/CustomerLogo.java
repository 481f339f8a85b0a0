/*
 * Holds a label, a bitmap and a click listener in public fields that callers set directly.
 */
package xd.lormerio.app.entity;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo
{
	public CustomerLogo()
	{
	}

	public String label;
	public Bitmap logo;
	public View.OnClickListener listener;
}
