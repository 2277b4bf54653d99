package unnamed;

/**
 * Plain value holder with no checks. epsilon starts at -0.001 and every other field starts at null
 * or zero until set.
 */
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
}
