package com.dranetra.camera.base;

import android.hardware.Camera;

import java.util.List;

/**
 * Part of the camera stand-in (see CameraFragment): picking camera modes.
 */
public class CameraUtils {

	/** The first of the modes, in order of preference, that the camera supports; null if none. */
	public static String findBestFlashModeMatch(Camera.Parameters params, String... modes) {
		return firstSupported(params.getSupportedFlashModes(), modes);
	}

	/** The first of the modes, in order of preference, that the camera supports; null if none. */
	public static String findBestFocusModeMatch(Camera.Parameters params, String... modes) {
		return firstSupported(params.getSupportedFocusModes(), modes);
	}

	/** The stand-in device's display is never turned. */
	public static int getDisplayRotation() {
		return 0;
	}

	private static String firstSupported(List<String> supported, String... modes) {
		if (supported != null) {
			for (String mode : modes) {
				if (supported.contains(mode)) {
					return mode;
				}
			}
		}
		return null;
	}
}
