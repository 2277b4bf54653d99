/*
 * Data holder for one mall entry; its public fields start at null or zero until filled in.
 */
package com.melridex.mbsmap;

public final class MBSMallItemInfo {

    public String mId = null;
    public String mNm = null;
    public String mLogo = null;
    public Double mDis = 0.0;
    public String mLat = null;
    public String mLng = null;
    public String mDiscount = null;
    public String mFocuscount = null;
    public String mtype = null;
    public int nFavrite = 0;
}
