/*
 * Holds a latitude and longitude set once in the constructor; no setters exist, so they never
 * change afterwards.
 */
package cn.sz8.android.common.location;

/**
 * 经纬度
 */
public class GeoPoint {
	private double latitude;
	private double longitude;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
