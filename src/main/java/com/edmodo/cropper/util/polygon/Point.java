/*
 * A mutable 2D point with float coordinates.
 */
package com.edmodo.cropper.util.polygon;

/**
 * 平面上的点
 */
public class Point {

	public float x;
	public float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
