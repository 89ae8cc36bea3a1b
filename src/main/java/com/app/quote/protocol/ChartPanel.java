/*
 * Layout record with no methods: the rects start as zero-size ViewBounds and the arrays as null,
 * so every value comes from whatever code lays out the panel.
 */
package com.app.quote.protocol;

import com.quarinex.settings.ViewBounds;

/**
 * Geometry of one K-line panel (main candles or the indicator sub-panel): the frame, the plot
 * and the axis label column, grid lines (gridY, bottom-up), the x of each visible bar (barX) and
 * the hit areas of the buttons drawn on it. The arrays only grow; their capacity is kept apart.
 */
public class ChartPanel {
	public ViewBounds frameRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
	public ViewBounds plotRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
	public ViewBounds axisRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
	public int rowCount;
	public int rowHeight;
	/**
	 * Number of visible bars whose x is held in barX; barCapacity is the allocated length, which
	 * may be larger.
	 */
	public int barCount;
	public float[] barX;
	public int barCapacity;
	public float[] gridY;
	public int gridCapacity;
	/**
	 * Hit areas of the buttons drawn on the panel; each stays zero-size until layout sets it.
	 */
	public ViewBounds indexButtonRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
	public ViewBounds leftButtonRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
	public ViewBounds rightButtonRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
	public ViewBounds zoomInRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);
	public ViewBounds zoomOutRect = new ViewBounds(0.0F, 0.0F, 0.0F, 0.0F);

	public ChartPanel() {
	}
}
