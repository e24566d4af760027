package com.amap.api.maps.model;

/**
 * Stand-in for AMap's Marker (AMap's map SDK is not served by Maven Central): a point picked on
 * the placement map, with no drawing.
 */
public class Marker {
	private final LatLng position;

	public Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
