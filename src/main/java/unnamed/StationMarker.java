/*
 * Marker subclass that adds a 3D offset, a marker type, a heading, a kind and a distance to the
 * inherited marker data; setX/setY/setZ are aliases for the offset setters.
 */
package unnamed;

import com.qualelin.TV.Station.Marker;

public class StationMarker extends Marker {

	private double offsetX;

	private double offsetY;

	private double offsetZ;

	private int markerType;

	private double heading;

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	public void setOffsetZ(double offsetZ) {
		this.offsetZ = offsetZ;
	}

	public int getMarkerType() {
		return markerType;
	}

	public void setMarkerType(int markerType) {
		this.markerType = markerType;
	}

	public double getHeading() {
		return heading;
	}

	public void setHeading(double heading) {
		this.heading = heading;
	}

	// kind 0 text label, 1 label with anchor, 2 image; distance from the station
	private int kind;
	private double distance;

	public int getKind() {
		return kind;
	}

	/**
	 * The label is not stored here: it is the title held by the Marker superclass.
	 */
	public String getLabel() {
		return getTitle();
	}

	public double getDistance() {
		return distance;
	}

	/**
	 * Writes the same field as setOffsetX, so the last of the two calls wins; setY and setZ pair
	 * with setOffsetY and setOffsetZ the same way.
	 */
	public void setX(double x) {
		this.offsetX = x;
	}

	public void setY(double y) {
		this.offsetY = y;
	}

	public void setZ(double z) {
		this.offsetZ = z;
	}
}
