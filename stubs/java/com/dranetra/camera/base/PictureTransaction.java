package com.dranetra.camera.base;

/**
 * Part of the camera stand-in (see CameraFragment): one picture to take, and the host to give it
 * to.
 */
public class PictureTransaction {

	final CameraHost host;
	int displayOrientation;

	public PictureTransaction(CameraHost host) {
		this.host = host;
	}

	public PictureTransaction displayOrientation(int displayOrientation) {
		this.displayOrientation = displayOrientation;
		return this;
	}
}
