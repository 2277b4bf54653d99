/*
 * Holds a point of interest as an immutable name, coordinate and id. These objects can be
 * compared, hashed and sent through an Android Parcel. equals and hashCode both use exactly these
 * three fields, each of which may be null. writeToParcel and CREATOR must write and read the
 * fields in the same order.
 */
package com.obnofen.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Poi implements Parcelable {
    
    /**
     * Poi的名称
     */
    public final String   name;
    
    /**
     * Poi的坐标位置
     */
    public final LatLng   coordinate;
    
    /**
     * poi的id
     */
    public final String   poiid;
    
    public Poi(String name, LatLng coordinate, String poiid) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiid = poiid;
    }
    
    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Folds coordinate, name and poiid into the hash with multiplier 31, counting a null field
        // as 0, so objects equal under equals get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((coordinate == null) ? 0 : coordinate.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((poiid == null) ? 0 : poiid.hashCode());
        return result;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain Poi.
        if (getClass() != obj.getClass())
            return false;
        Poi other = (Poi) obj;
        // Each field is compared null-safely: two nulls match, and null against non-null does not.
        if (coordinate == null) {
            if (other.coordinate != null)
                return false;
        }
        else if (!coordinate.equals(other.coordinate))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        }
        else if (!name.equals(other.name))
            return false;
        if (poiid == null) {
            if (other.poiid != null)
                return false;
        }
        else if (!poiid.equals(other.poiid))
            return false;
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Null fields are printed as "null" by String.format.
        return String.format("{name=%s,coordinate=%s,poiid=%s}", name, coordinate, poiid);
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // Returns 0, so no special content flags are reported for this object.
        return 0;
    }
    
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        // The write order here (name, coordinate, poiid) must match the read order in
        // createFromParcel, or fields would be read into the wrong slots.
        dest.writeString(name);
        dest.writeParcelable(coordinate, arg1);
        dest.writeString(poiid);
    }
    
    /**
     * Android uses this static field, which must be named CREATOR, to rebuild Poi objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
                                                            @Override
                                                            public Poi createFromParcel(Parcel source) {
                                                                String name = source.readString();
                                                                // LatLng's class loader is passed so the nested
                                                                // parcelable can be found and rebuilt.
                                                                LatLng coordinate = source.readParcelable(LatLng.class
                                                                    .getClassLoader());
                                                                String poiid = source.readString();
                                                                return new Poi(name, coordinate, poiid);
                                                            }
                                                            
                                                            @Override
                                                            public Poi[] newArray(int size) {
                                                                return new Poi[size];
                                                            }
                                                        };
}
