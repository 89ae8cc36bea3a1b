/*
 * A mutable rectangle whose four float edges are public. width and height are right minus left and
 * bottom minus top, and turn negative if the edges are out of order.
 */
package com.quarinex.settings;

/** A rectangle in view coordinates (float edges), as the chart views lay out their areas. */
public class ViewBounds {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public ViewBounds(float left, float top, float right, float bottom) {
		set(left, top, right, bottom);
	}

	/**
	 * With a null other, all edges stay at 0.
	 */
	public ViewBounds(ViewBounds other) {
		set(other);
	}

	public ViewBounds() {
	}

	public void set(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void set(ViewBounds other) {
		// A null other leaves the edges unchanged.
		if (other != null) {
			set(other.left, other.top, other.right, other.bottom);
		}
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return bottom - top;
	}

	public boolean contains(float x, float y) {
		// Left and top are inside, right and bottom outside, so two rectangles sharing an edge
		// never both contain a point on it.
		return x >= left && x < right && y >= top && y < bottom;
	}

	public String toString() {
		return "ViewBounds(" + left + ", " + top + ", " + right + ", " + bottom + ")";
	}
}
