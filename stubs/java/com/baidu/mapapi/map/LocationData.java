// Stand-in for the Baidu map SDK's location data (com.baidu.mapapi.map.LocationData), which no
// registry serves. Written from this project's callers: the position MyLocationOverlay shows.
package com.baidu.mapapi.map;

public class LocationData {

	/** Degrees. */
	public double latitude;
	/** Degrees. */
	public double longitude;
	/** Accuracy radius in metres. */
	public float accuracy;
	/** Heading in degrees. */
	public float direction;
}
