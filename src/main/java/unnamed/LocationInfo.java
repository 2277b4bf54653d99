/*
 * A mutable holder for a place's name, address, phone, coordinates, altitude, heading and station
 * id. Several accessors are aliases over the same fields: getLatitude and setLatitude share lat;
 * getLongitude, getLon and setLongitude share lng; setRoadName writes name; getId and getTag both
 * return stationId.
 */
package unnamed;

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

  public void setName(String name) {
    this.name = name;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public void setLng(double lng) {
    this.lng = lng;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setAltitude(double altitude) {
    this.altitude = altitude;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  // A junction: the station it leads to (id, also its tag), position and heading.
  private String stationId;
  private double yaw;

  /**
   * A value set through either name is seen through the other, e.g. setLatitude(30) makes getLat()
   * return 30.
   */
  public double getLatitude() { return lat; }
  public void setLatitude(double v) { lat = v; }
  public double getLongitude() { return lng; }
  public double getLon() { return lng; }
  public void setLongitude(double v) { lng = v; }
  public void setStationId(String s) { stationId = s; }
  public String getId() { return stationId; }
  public String getTag() { return stationId; }
  /**
   * This overwrites the same field getName returns, so whichever of setName and setRoadName runs
   * last wins.
   */
  public void setRoadName(String s) { name = s; }
  public void setYaw(double v) { yaw = v; }
}
