/*
 * Plain data holder with a numeric value, a text label, a position, a segment type and camera
 * picture fields. setLabel and setCameraNo both write the one label field, and getLabel and
 * getImageId both read it, so a camera number set here comes back as the image id.
 */
package unnamed;

public class Detail {
	
	private double value;
	private String label;
	
	private int position;
	private int segmentType;
	
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	public void setSegmentType(int segmentType) {
		this.segmentType = segmentType;
	}

	// One camera of a station: its number (the label) and its picture size and heading.
	private int width;
	private int height;
	private double yaw;

	public void setCameraNo(String s) {
		this.label = s;
	}

	public String getImageId() {
		return label;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setYaw(double yaw) {
		this.yaw = yaw;
	}
}
