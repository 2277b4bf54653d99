/*
 * Mutable, serializable map point with integer map coordinates, a matching IntPoint, labels, and
 * readings such as speed, accuracy, bearing and time. Speed is stored in m/s but set and copied in
 * km/h. The coordinate setters put m_ierrorCode at -1, and getPointStatus reports true for any
 * code other than 0 and 1. Copy duplicates every field directly, while the copy constructor goes
 * through the setters and resets the error code.
 */
package com.jalnovio.navi.model;

import com.jalnovio.navi.geometry.IntPoint;

import java.io.Serializable;

public final class GemoPoint implements Serializable {
    public static final int POINT_ERROR_CODE_0 = 0;
    public static final int POINT_ERROR_CODE_1 = 1;
    public int m_iType;
    public int m_iProcess;
    public IntPoint m_mapPoint;
    public int x = 0;
    public int y = 0;
    public double DX = 0.;
    public double DY = 0.;
    /**
     * -1 after every constructor except a null copy source, which leaves it 0; clearData also sets
     * 0.
     */
    public int m_ierrorCode;
    /**
     * 点的名称
     */
    public String m_sName = "";
    /**
     * 点的地址
     */
    public String m_sAdress = "";
    /**
     * 点的TEL
     */
    public String m_sTel = "";
    public int m_ID;
    public int mapid;
    public int linkid;
    public double m_Speed;
    /**
     * Defaults are 5.0 for accuracy and -1.0 for bearing, but clearData resets accuracy to 5 and
     * bearing to 0.
     */
    public float m_Accuracy = 5.0F;
    public float m_Bearing = -1.0F;
    public long m_Timer;
    /**
     * 是否来源于仿真路线的gemo点
     */
    public boolean simPoint = false;
    public boolean isTunnelPoint = false;

    public GemoPoint() {
        m_iType = 0;
        m_ierrorCode = -1;
    }

    public GemoPoint(int xPoint, int yPoint) {
        m_iType = 0;
        m_ierrorCode = -1;
        SetMapCoordinate(xPoint, yPoint, 0, 0);
    }

    public GemoPoint(int xPoint, int yPoint, int iType, int iProcess) {
        m_iType = 0;
        m_ierrorCode = -1;
        SetMapCoordinate(xPoint, yPoint, iType, iProcess);
    }

    public GemoPoint(IntPoint intpoint) {
        m_iType = 0;
        m_ierrorCode = -1;
        SetMapCoordinate(intpoint, 0, 0);
    }

    public GemoPoint(IntPoint intpoint, int iType, int iProcess) {
        m_iType = 0;
        m_ierrorCode = -1;
        SetMapCoordinate(intpoint, iType, iProcess);
    }

    /**
     * A null source returns early, leaving field defaults and m_ierrorCode at 0. Otherwise
     * m_ierrorCode goes back to -1 and m_mapPoint is rebuilt from the source's x and y.
     */
    public GemoPoint(GemoPoint toCopy) {
        if (toCopy == null) {
            return;
        }
        this.isTunnelPoint = toCopy.isTunnelPoint;
        this.simPoint = toCopy.simPoint;
        this.mapid = toCopy.mapid;
        this.linkid = toCopy.linkid;
        this.DX = toCopy.DX;
        this.DY = toCopy.DY;
        SetMapCoordinate(toCopy.x, toCopy.y, toCopy.m_iType, toCopy.m_iProcess);
        // Null strings and an id of 0 are skipped, so this object keeps its defaults for them.
        SetGemoPointSetNameL(toCopy.m_sName, toCopy.m_sAdress, toCopy.m_sTel,
                toCopy.m_ID);
        // Speed is turned back into km/h because SetGemoPointProcess divides by 3.6; for example,
        // 10 m/s is passed as 36 and stored as 10 again.
        SetGemoPointProcess(toCopy.m_Speed * 3600 / 1000, toCopy.m_Accuracy,
                toCopy.m_Bearing, toCopy.m_Timer);
    }

    /**
     * The result gets its own IntPoint, so moving one point's m_mapPoint leaves the other
     * unchanged; the strings are shared references.
     */
    public GemoPoint Copy() {
        GemoPoint result = new GemoPoint();
        result.m_iType = m_iType;
        result.m_iProcess = m_iProcess;
        result.x = this.x;
        result.y = this.y;
        result.DX = this.DX;
        result.DY = this.DY;
        result.m_ierrorCode = m_ierrorCode;
        result.m_sName = m_sName;
        result.m_sAdress = m_sAdress;
        result.m_sTel = m_sTel;
        result.m_ID = m_ID;
        result.mapid = mapid;
        result.linkid = linkid;
        result.m_Speed = m_Speed;
        result.m_Accuracy = m_Accuracy;
        result.m_Bearing = m_Bearing;
        result.m_Timer = m_Timer;
        result.simPoint = simPoint;
        result.isTunnelPoint = isTunnelPoint;
        if (m_mapPoint != null) {
            result.m_mapPoint = new IntPoint();
            result.m_mapPoint.x = m_mapPoint.x;
            result.m_mapPoint.y = m_mapPoint.y;
        }
        return result;
    }

    /**
     * Leaves DX, DY, m_ID, mapid, linkid, m_Timer and both flags untouched. Because m_ierrorCode
     * becomes 0, getPointStatus then returns false.
     */
    public void clearData() {
        m_iType = 0;
        m_iProcess = 0;
        m_mapPoint = null;
        x = 0;
        y = 0;
        m_ierrorCode = 0;
        m_sAdress = "";
        m_sName = "";
        m_sTel = "";
        m_Speed = 0;
        m_Accuracy = 5;
        m_Bearing = 0;
    }

    /**
     * Maps accuracy to a multiplier through half-open bands; for example, 9.9 gives 1.0, 12 gives
     * 1.2, 28 gives 2.0, and 45 or more gives 3.0.
     */
    public float getAccCoefficient() { // 定位点精度
        if (this.m_Accuracy < 10) {
            return 1.0f;
        } else if (this.m_Accuracy < 15) {
            return 1.2f;
        } else if (this.m_Accuracy < 20) {
            return 1.5f;
        } else if (this.m_Accuracy < 28) {
            return 1.8f;
        } else if (this.m_Accuracy < 35) {
            return 2.0f;
        } else if (this.m_Accuracy < 45) {
            return 2.4f;
        } else {
            return 3.0f;
        }
    }

    /**
     * Returns the stored IntPoint itself, or null if no coordinate was ever set.
     */
    public IntPoint getMapCoordinateToGemo() {
        return m_mapPoint;
    }

    public void SetGemoPointSetNameL(String name, String adress, String tel, int id) {
        if (name != null) {
            this.m_sName = name;
        }
        if (adress != null) {
            this.m_sAdress = adress;
        }
        if (tel != null) {
            this.m_sTel = tel;
        }
        if (id != 0) {
            this.m_ID = id;
        }
    }

    public void SetGemoPointProcess(double speed, float accuracy, float bearing,
                             long time) {
        // Converts km/h input to m/s; for example, 72 becomes 20.
        this.m_Speed = speed * 1000 / 3600;// 内部m/s,外部为Km/H
        this.m_Accuracy = accuracy;
        this.m_Bearing = bearing;
        this.m_Timer = time;
    }

    /**
     * A null point still updates type, process and error code, but x, y and m_mapPoint stay as
     * they were.
     */
    public void SetMapCoordinate(IntPoint point, int iType, int iProcess) {
        this.m_iProcess = iProcess;
        this.m_ierrorCode = -1;
        this.m_iType = iType;
        if (point == null) {
            return;
        }
        m_mapPoint = new IntPoint(point.x, point.y);
        this.x = point.x;
        this.y = point.y;
    }

    public void SetMapCoordinate(int x, int y, int iType, int iProcess) {
        this.m_iProcess = iProcess;
        this.m_iType = iType;
        this.m_ierrorCode = -1;
        // x, y and m_mapPoint match only when set through these setters; writing x or y directly
        // does not update m_mapPoint.
        this.m_mapPoint = new IntPoint(x, y);
        this.x = x;
        this.y = y;
    }

    /**
     * Unlike SetMapCoordinate, this changes only process and type and leaves m_ierrorCode as it
     * is.
     */
    public void SetMapFlowSource(int iProcess, int iType) {
        this.m_iProcess = iProcess;
        this.m_iType = iType;
    }

    public boolean getPointStatus() {
        if (m_ierrorCode != POINT_ERROR_CODE_0
                && m_ierrorCode != POINT_ERROR_CODE_1)
            return true;
        else
            return false;
    }

    /**
     * Taking a GemoPoint parameter makes this an overload of equals(Object), not an override. It
     * compares only x and y.
     */
    public boolean equals(GemoPoint compareTo) {
        if (compareTo == null)
            return false;
        return (compareTo.x == this.x && compareTo.y == this.y);
    }
}
