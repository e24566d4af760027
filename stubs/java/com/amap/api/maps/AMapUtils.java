package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's map SDK (not served by Maven Central under com.amap.api.maps): only the
 * distance helper the app calls. Great-circle distance on a sphere of the earth's mean radius.
 */
public class AMapUtils {
	public static float calculateLineDistance(LatLng from, LatLng to) {
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dlat = lat2 - lat1;
		double dlng = Math.toRadians(to.longitude - from.longitude);
		double h = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dlng / 2) * Math.sin(dlng / 2);
		return (float) (2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
