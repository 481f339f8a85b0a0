/*
 * Grows or shrinks the crop window about its center by one step per call, keeping its
 * width-to-height ratio, by moving the four shared Edge coordinates, then slides it back inside
 * the image rectangle.
 */
package com.edmodo.cropper.cropwindow.handle;

import android.graphics.Rect;

import com.edmodo.cropper.cropwindow.edge.Edge;

class ZoomHandleHelper extends HandleHelper {

    ZoomHandleHelper() {
		super(null, null);
	}

	// snapRadius is used as the zoom step: negative shrinks the crop window, positive grows it
	@Override
	void updateCropWindow(float x, float y, Rect imageRect, float snapRadius) {
    	
		float cropLeft = Edge.LEFT.getCoordinate();
		float cropTop = Edge.TOP.getCoordinate();
		float cropRight = Edge.RIGHT.getCoordinate();
		float cropBottom = Edge.BOTTOM.getCoordinate();
		float cropCenterX = (cropLeft + cropRight) / 2;
		float cropCenterY = (cropTop + cropBottom) / 2;
		float cropAspectRatio = (cropRight - cropLeft)/(cropBottom - cropTop);
		float deltaX =snapRadius;
		// deltaY follows the ratio so both sides scale together; e.g. a 400x200 window with step
		// -10 gives deltaX -10 and deltaY -5, ending at 380x190.
		float deltaY =(snapRadius/cropAspectRatio);
		
		if(snapRadius < 0){
			// Shrinking is refused when either side would be 100 or less afterwards.
			if((Edge.RIGHT.getCoordinate() -Edge.LEFT.getCoordinate() - Math.abs(2*deltaX)<=100) == false
					&& (Edge.BOTTOM.getCoordinate() -Edge.TOP.getCoordinate() - Math.abs(2*deltaY)<=100) == false)
			{
				Edge.LEFT.offset(-deltaX);						
				Edge.TOP.offset(-deltaY);
				Edge.RIGHT.offset(deltaX);						
				Edge.BOTTOM.offset(deltaY);
				ensureVisible(imageRect);
			}
		
		}else {
			
			// Growing needs room on every side: left and top at least deltaX and deltaY from zero,
			// and right and bottom more than that short of the image's right and bottom.
			if(((Edge.LEFT.getCoordinate() < deltaX)==false) 
					&& (Edge.RIGHT.getCoordinate() >= imageRect.right - deltaX)==false 
					&& (Edge.TOP.getCoordinate() < deltaY) ==false 
					&& (Edge.BOTTOM.getCoordinate() >= imageRect.bottom - deltaY)==false )
			{
				Edge.LEFT.offset(-deltaX);						
				Edge.TOP.offset(-deltaY);
				Edge.RIGHT.offset(deltaX);						
				Edge.BOTTOM.offset(deltaY);
				ensureVisible(imageRect);
			}
			
		}
	}

	@Override
	void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapMargin) {
		// The target ratio is ignored; the window's current ratio is kept.
		updateCropWindow(x,y,imageRect,snapMargin);
	}
	
	public void ensureVisible(Rect rect) {
    	float cropLeft = Edge.LEFT.getCoordinate();
    	float cropTop = Edge.TOP.getCoordinate();
    	float cropRight = Edge.RIGHT.getCoordinate();
    	float cropBottom = Edge.BOTTOM.getCoordinate();
    	
		Rect cropRect=new Rect((int)cropLeft, (int) cropTop, (int) cropRight, (int) cropBottom);
		
		// Moves the window, without resizing, back inside rect; a left or top correction wins over
		// a right or bottom one. E.g. crop left -15 against rect.left 0 gives deltaX 15.
		int deltaX1 = Math.max(0, rect.left - cropRect.left);
		int deltaX2 = Math.min(0, rect.right - cropRect.right);
		int deltaY1 = Math.max(0, rect.top - cropRect.top);
		int deltaY2 = Math.min(0, rect.bottom - cropRect.bottom);
		
		int deltaX = deltaX1 != 0 ? deltaX1 : deltaX2;
		int deltaY = deltaY1 != 0 ? deltaY1 : deltaY2;

		if (deltaX != 0 || deltaY != 0) {			
			Edge.LEFT.setCoordinate(cropLeft + deltaX);
			Edge.TOP.setCoordinate(cropTop + deltaY);
			Edge.RIGHT.setCoordinate(cropRight + deltaX);
			Edge.BOTTOM.setCoordinate(cropBottom + deltaY);
		}
    }
}
