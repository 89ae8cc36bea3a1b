/*
 * Layout record with no behaviour: the bounds start as zero-size ViewBounds and the arrays as
 * null, so every value here comes from whatever code measures the chart area.
 */
package com.app.quote.protocol;

import com.quarinex.settings.ViewBounds;

/**
 * Geometry of one minute-chart area (price or volume): full, plot and axis bounds, the x of each
 * minute of the session (pointX), horizontal grid lines (rowY, bottom-up) and vertical ones
 * (columnX). The arrays only grow; their capacity is kept apart.
 */
public class ChartGrid {
	public ViewBounds fullBounds = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
	public ViewBounds plotBounds = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
	public ViewBounds axisBounds = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
	public int rowCount;
	public int rowHeight;
	public float[] rowY;
	/**
	 * Allocated length of rowY, kept apart from rowCount so the array can be reused when fewer
	 * rows are in use.
	 */
	public int rowCapacity;
	public int columnCount;
	public float[] columnX;
	public int columnCapacity;
	public float[] pointX;
	public int pointCapacity;

	public ChartGrid() {
	}
}
