package com.autonavi.navi;

/**
 * 一个 GPS 点：经纬度（度）、速度、航向，以及北京时间的年月日时分秒。
 */
public final class NmeaData {
    public double m_Longitude;
    public double m_Latitude;
    public double m_Speed;
    public double m_Track;
    public int m_BJYear;
    public int m_BJMonth;
    public int m_BJDay;
    public int m_BJHour;
    public int m_BJMinute;
    public int m_BJSecond;
}
