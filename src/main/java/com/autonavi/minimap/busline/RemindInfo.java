/*
 * Remind subclass that adds display fields for a bus line: bus and end-stop names, on-work and
 * off-work station names and labels, a bus ID and a wrapped Remind. getLine and setLine are
 * overridden to use this class's own line field, so setline and setLine both write the value that
 * getLine returns here.
 */
package com.autonavi.minimap.busline;

import com.autonavi.dataset.dao.remind.Remind;

public class RemindInfo extends Remind {

    /**
     * A separate Remind held by reference, distinct from this instance's inherited reminder data.
     */
    private Remind reminds;

    private String line;

    private String mBusname;

    private String mBusEndName;

    private String mOnWorkStation;// 上班站名

    private String mOnWorkname;

    private String mOffWorkstation;// 下班站名

    private String mOffworkname;

    private String mBusID;

    public void setmBusname(String name) {
        this.mBusname = name;
    }

    public void setmBusEndName(String busEndName) {
        this.mBusEndName = busEndName;
    }

    public void setline(String line) {
        this.line = line;
    }

    public String getmBusname() {
        return this.mBusname;
    }

    public String getmBusEndName() {
        return this.mBusEndName;
    }

    /**
     * Reads the subclass field, not the inherited line value.
     */
    @Override
    public String getLine() {
        return line;
    }

    @Override
    public void setLine(String line) {
        this.line = line;
    }

    public Remind getReminds() {
        return reminds;
    }

    public void setReminds(Remind reminds) {
        this.reminds = reminds;
    }

    public String getmOnWorkStation() {
        return mOnWorkStation;
    }

    public void setmOnWorkStation(String mOnWorkStation) {
        this.mOnWorkStation = mOnWorkStation;
    }

    public String getmOnWorkname() {
        return mOnWorkname;
    }

    public void setmOnWorkname(String mOnWorkname) {
        this.mOnWorkname = mOnWorkname;
    }

    public String getmOffWorkstation() {
        return mOffWorkstation;
    }

    public void setmOffWorkstation(String mOffWorkstation) {
        this.mOffWorkstation = mOffWorkstation;
    }

    public String getmOffworkname() {
        return mOffworkname;
    }

    public void setmOffworkname(String mOffworkname) {
        this.mOffworkname = mOffworkname;
    }

    public String getmBusID() {
        return mBusID;
    }

    public void setmBusID(String mBusID) {
        this.mBusID = mBusID;
    }
}
