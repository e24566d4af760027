package com.amap.api.maps.model;

/**
 * Stand-in for AMap's LatLng (AMap's map SDK is not served by Maven Central): a point in degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
