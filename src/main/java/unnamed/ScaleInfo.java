/*
 * Plain holder with two sets of accessors over shared fields: a scale (name, length, unit, offset,
 * epsilon) and a panorama arrow item. The alias accessors read and write the same fields, so
 * setLabel overwrites the scale name and getScale returns length.
 */
package unnamed;

public class ScaleInfo {
    private String name;
    private double length;
    private String unit;
    private double offset;
    private double epsilon = -0.001;

    public void setName(String s)              { this.name = s; }
    public String getName()                   { return name; }

    public void setLength(double v)           { this.length = v; }
    public double getLength()                 { return length; }

    public String getUnit()                   { return unit; }
    public void setUnit(String s)             { this.unit = s; }

    public double getOffset()                 { return offset; }
    public void setOffset(double v)           { this.offset = v; }

    public double getEpsilon()                { return epsilon; }
    public void setEpsilon(double v)          { this.epsilon = v; }

    // An arrow item of the panorama: label (the name), bearing, angle relative to the view,
    // and the station it leads to (tag).
    private double bearing;
    private double relativeAngle;
    private String tag;
    /**
     * fov has no setter in this class, so getFov returns 0.
     */
    private double fov;

    public void setLabel(String s)             { this.name = s; }
    public String getLabel()                  { return name; }
    public void setBearing(double v)          { this.bearing = v; }
    public double getBearing()                { return bearing; }
    public void setRelativeAngle(double v)    { this.relativeAngle = v; }
    /**
     * getAngle returns the value given to setRelativeAngle, not the bearing.
     */
    public double getAngle()                  { return relativeAngle; }
    public void setTag(String s)              { this.tag = s; }
    public double getScale()                  { return length; }
    public double getFov()                    { return fov; }
    /**
     * distance, like tag, is set but read by no accessor in this class.
     */
    private double distance;

    public void setDistance(double v)         { this.distance = v; }
}
