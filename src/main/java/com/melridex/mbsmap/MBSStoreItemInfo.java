/*
 * Data holder for one store entry. Its constants give the key names for the store entity and for
 * some of its fields.
 */
package com.melridex.mbsmap;

public class MBSStoreItemInfo {

    public static final String STORE_ENTITY_NAME = "store";
    public static final String STORE_RNO = "rno";
    public static final String STORE_FRNM = "frnm";

    public static final String STORE_FRNO = "frno";
    public static final String STORE_FOCUSCOUNT = "focus_count";

    public String mId = null;
    public String mNm = null;
    public String mLogo = null;
    public String mFocuscount = null;
    public String mAlias = null;
    public String mFrno = null;
    public String mFrnm = null;
    public String mRno = null;
    public int bFavrite = 0;
}
