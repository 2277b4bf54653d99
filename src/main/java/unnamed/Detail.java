package unnamed;

/**
 * Value and label can be read back, but position and segmentType have setters only.
 */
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
	
}
