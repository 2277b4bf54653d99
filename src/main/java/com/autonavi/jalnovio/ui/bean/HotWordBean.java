/*
 * Carries one hot search keyword with its source and handling kind, and can be passed between
 * Android components as a Parcelable. Both enums give each constant an int code, and those codes
 * are what travel through the parcel. writeToParcel writes keyword, custom, redirectURL, the
 * source code and the handling code in that order, and the Parcel constructor must read them back
 * in the same order. Color is not written, so a copy rebuilt from a parcel keeps its default
 * color.
 */
package com.autonavi.jalnovio.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HotWordBean implements Parcelable {
    /**
     * The codes run from 1 to 5 and are what writeToParcel stores; the Parcel constructor maps a
     * code back by scanning values().
     */
    public enum HOT_WORD_NET_TYPE {
        searchtype(1), //正常搜索
        searchspecialtype(2), //特殊的搜索，无法搜索出poi结果
        innerdirect(3),
        innerthirddirect(4),//重定向到第三方
        otherad(5);//其它广告，不挂搜索

        private int mType = 1;

        HOT_WORD_NET_TYPE(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }

    }

    public enum HOT_WORD_FROM_TYPE {
        /**
         * commenword has code 0 and netword code 1, which is the int written for wordType.
         */
        commenword(0), netword(1);

        private int mType = 0;

        HOT_WORD_FROM_TYPE(int type) {
            mType = type;
        }

        public int getType() {
            return mType;
        }

    }

    private String keyword = "";
    private String custom = "";
    private String redirectURL = "";
    private String color = "";
    private HOT_WORD_FROM_TYPE wordType = HOT_WORD_FROM_TYPE.commenword;
    private HOT_WORD_NET_TYPE wordNetType = HOT_WORD_NET_TYPE.searchtype;

    public HotWordBean(Parcel parcel) {
        keyword = parcel.readString();
        custom = parcel.readString();
        redirectURL = parcel.readString();
        int type = parcel.readInt();
        int net_type = parcel.readInt();
        HOT_WORD_FROM_TYPE[] froms = HOT_WORD_FROM_TYPE.values();
        // The first constant whose code matches wins; an unknown code, such as 7, leaves the
        // default commenword in place.
        for (HOT_WORD_FROM_TYPE item : froms) {
            if (item.getType() == type) {
                wordType = item;
                break;
            }
        }

        HOT_WORD_NET_TYPE[] ntype = HOT_WORD_NET_TYPE.values();
        // In the same way, code 3 gives innerdirect, while an unknown code leaves searchtype.
        for (HOT_WORD_NET_TYPE item : ntype) {
            if (item.getType() == net_type) {
                wordNetType = item;
                break;
            }
        }
    }

    /**
     * This constructor sets no custom, redirectURL or color, so those keep their empty defaults.
     */
    public HotWordBean(String keyword, HOT_WORD_FROM_TYPE wordType, HOT_WORD_NET_TYPE net_type) {
        this.keyword = keyword;
        this.wordType = wordType;
        this.wordNetType = net_type;
    }

    public HotWordBean(String keyword, HOT_WORD_FROM_TYPE wordType) {
        // Defaults the handling kind to searchtype, and the one-argument form below also defaults
        // the source to commenword.
        this(keyword, wordType, HOT_WORD_NET_TYPE.searchtype);
    }

    public HotWordBean(String keyword) {
        this(keyword, HOT_WORD_FROM_TYPE.commenword);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getRedirectURL() {
        return redirectURL;
    }

    public void setRedirectURL(String redirectURL) {
        this.redirectURL = redirectURL;
    }

    public HOT_WORD_FROM_TYPE getWordType() {
        return wordType;
    }

    public void setWordType(HOT_WORD_FROM_TYPE wordType) {
        this.wordType = wordType;
    }

    public HOT_WORD_NET_TYPE getWordNetType() {
        return wordNetType;
    }

    public void setWordNetType(HOT_WORD_NET_TYPE wordType) {
        this.wordNetType = wordType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        // Zero flags that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyword);
        dest.writeString(custom);
        dest.writeString(redirectURL);
        // Enum constants are written as their int codes, not their names, so the codes must stay
        // unique for the read-side scan to restore them.
        dest.writeInt(wordType.getType());
        dest.writeInt(wordNetType.getType());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the bean from a Parcel, so it
     * must stay public and static.
     */
    public static final Creator<HotWordBean> CREATOR = new Creator<HotWordBean>() {
        @Override
        public HotWordBean createFromParcel(Parcel source) {
            return new HotWordBean(source);
        }

        @Override
        public HotWordBean[] newArray(int size) {
            return new HotWordBean[size];
        }
    };

}
