/*
 * Convex polygon built from ordered vertices, used to test whether one polygon lies inside
 * another.
 */
package com.edmodo.cropper.util.polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * 凸多边形（顶点按顺序给出）
 */
public class Polygon {

	private final List<Point> vertexes;

	private Polygon(List<Point> vertexes) {
		this.vertexes = vertexes;
	}

	/**
	 * A static factory named Builder, so callers write Polygon.Builder().addVertex(...).build().
	 */
	public static Builder Builder() {
		return new Builder();
	}

	public static class Builder {

		private final List<Point> vertexes = new ArrayList<Point>();

		public Builder addVertex(Point point) {
			vertexes.add(point);
			return this;
		}

		public Polygon build() {
			// The builder's own list is handed over, so vertices added later also appear in the
			// built polygon.
			return new Polygon(vertexes);
		}
	}

	/**
	 * inner 的每个顶点都在 outer 内（含边上）时为 true。
	 */
	public static boolean isInsidePolygon(Polygon outer, Polygon inner) {
		for (Point p : inner.vertexes) {
			if (!outer.contains(p)) {
				return false;
			}
		}
		return true;
	}

	/** 点在每条边的同一侧（或边上） */
	private boolean contains(Point p) {
		boolean hasPositive = false;
		boolean hasNegative = false;
		int n = vertexes.size();
		for (int i = 0; i < n; i++) {
			Point a = vertexes.get(i);
			Point b = vertexes.get((i + 1) % n);
			// The sign of this cross product shows which side of edge a→b the point is on.
			float cross = (b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x);
			// The ±0.5 band treats points on or very near an edge as being on it. For the square
			// (0,0),(10,0),(10,10),(0,10), the point (5,5) gives +50 on every edge and is inside.
			// The point (15,5) gives +50 and −50, so it is outside.
			if (cross > 0.5f) {
				hasPositive = true;
			} else if (cross < -0.5f) {
				hasNegative = true;
			}
		}
		// This holds only if no two edges disagree on the side. A polygon with no vertices
		// contains every point.
		return !(hasPositive && hasNegative);
	}
}
