package unnamed;

import java.util.Date;

/**
 * One camera picture of a vehicle's station list: vehicle (station) id, date, camera type,
 * camera angle and picture size.
 */
public class StationRecord {
	private String stationId;
	private Date date;
	private String cameraType;
	private double angle;
	private ImageSize size;

	public String getStationId() {
		return stationId;
	}

	public Date getDate() {
		return date;
	}

	public String getCameraType() {
		return cameraType;
	}

	public double getAngle() {
		return angle;
	}

	public ImageSize getSize() {
		return size;
	}

	/**
	 * Drops stray spaces around the text values.
	 */
	public void refresh() {
		if (stationId != null) {
			stationId = stationId.trim();
		}
		if (cameraType != null) {
			cameraType = cameraType.trim();
		}
	}
}
