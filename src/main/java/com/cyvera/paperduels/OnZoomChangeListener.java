package com.cyvera.paperduels;

/**
 * Callback for zoom changes.
 */
public interface OnZoomChangeListener {
	/**
	 * Reports the zoom before and after a change, with its origin point and factor.
	 */
	void onZoomChanged(float oldZoom, float newZoom, int originX, int originY, float zoomFactor);
}
