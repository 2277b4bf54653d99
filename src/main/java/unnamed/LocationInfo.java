package unnamed;

/**
 * Holds a named place. Coordinates and altitude default to 0.0 and the strings to null until set,
 * and nothing is validated.
 */
public class LocationInfo
{
  private String name;
  private double lat;
  private double lng;
  private String address;
  private double altitude;
  private String phone;

  public String getName()
  {
    return this.name;
  }

  public String getAddress()
  {
    return this.address;
  }

  public double getLat() {
    return this.lat;
  }

  public double getLng() {
    return this.lng;
  }

  public double getAltitude() {
    return this.altitude;
  }

  public String getPhone() {
    return this.phone;
  }

  public void setName(String paramString) {
    this.name = paramString;
  }

  public void setLat(double paramDouble) {
    this.lat = paramDouble;
  }

  public void setLng(double paramDouble) {
    this.lng = paramDouble;
  }

  public void setAddress(String paramString) {
    this.address = paramString;
  }

  public void setAltitude(double paramDouble) {
    this.altitude = paramDouble;
  }

  public void setPhone(String paramString) {
    this.phone = paramString;
  }
}
