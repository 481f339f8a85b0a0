package com.dranetra.camera.base;

/**
 * Part of the camera stand-in (the camera library com.dranetra.camera builds on is not in the
 * tree; see CameraFragment): what the camera tells its host.
 */
public interface CameraHost {

	enum FailureReason {
		UNKNOWN
	}

	/** A picture was taken: the image file's bytes and its size. Called off the main thread. */
	void saveImage(PictureTransaction xact, byte[] image, int originImageWidth, int originImageHeight);

	void autoFocusUnavailable();
}
