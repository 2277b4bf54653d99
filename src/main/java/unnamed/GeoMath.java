package unnamed;

/**
 * Angles between geographic points, in degrees clockwise from north, 0 to 360.
 */
public class GeoMath {

	/**
	 * Initial great-circle bearing from (lat1, lon1) to (lat2, lon2).
	 */
	public static double bearing(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1);
		double p2 = Math.toRadians(lat2);
		double dl = Math.toRadians(lon2 - lon1);
		double y = Math.sin(dl) * Math.cos(p2);
		double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
		return (Math.toDegrees(Math.atan2(y, x)) + 360.0D) % 360.0D;
	}

	public static double angleBetween(double lat1, double lon1, double lat2, double lon2) {
		return bearing(lat1, lon1, lat2, lon2);
	}

	public static double getAngle(double lat1, double lon1, double lat2, double lon2) {
		return bearing(lat1, lon1, lat2, lon2);
	}
}
