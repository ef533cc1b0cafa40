/*
 * Holds a place (province, city, district and optional longitude and latitude) that Gson fills
 * from JSON and that can move between Android components by Java serialization or as a Parcel. The
 * parcel constructor reads fields in the same order writeToParcel writes them, with a marker byte
 * before each coordinate so a null coordinate survives the round trip. The static getLocation
 * helpers turn an instance into a short hyphenated label, falling back to a fixed default text
 * when there is no province.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Location implements Serializable, Parcelable {

    /**
     * Fixed so that stored serialized instances still load after compatible changes; changing it
     * makes old data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -7674091275173200707L;
    @SerializedName("province")
    private String mProvince;
    @SerializedName("city")
    private String mCity;
    @SerializedName("region")
    private String mDistrict;
    /**
     * Gson accepts either coordinate_x or coordinateX when parsing, and writes coordinate_x.
     */
    @SerializedName(value = "coordinate_x", alternate = "coordinateX")
    private Double mLongitude;
    @SerializedName(value = "coordinate_y", alternate = "coordinateY")
    private Double mLatitude;

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public Location() {
    }

    /**
     * Must read exactly what writeToParcel wrote and in the same order: three strings, then a
     * marker byte and optional double for each coordinate.
     */
    protected Location(Parcel in) {
        mProvince = in.readString();
        mCity = in.readString();
        mDistrict = in.readString();
        // A 0 byte means the coordinate was null and no double follows; any other byte means a
        // double follows.
        if (in.readByte() == 0) {
            mLongitude = null;
        } else {
            mLongitude = in.readDouble();
        }
        if (in.readByte() == 0) {
            mLatitude = null;
        } else {
            mLatitude = in.readDouble();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProvince);
        dest.writeString(mCity);
        dest.writeString(mDistrict);
        // The 0/1 marker lets the boxed Double stay null across the parcel instead of turning into
        // 0.0.
        if (mLongitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mLongitude);
        }
        if (mLatitude == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mLatitude);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getProvince() {
        return mProvince;
    }
    
    public void setProvince(String province) {
		mProvince = province;
	}

    public String getCity() {
        return mCity;
    }
    
    public void setCity(String city) {
		mCity = city;
	}

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Double longitude) {
        mLongitude = longitude;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(Double latitude) {
        mLatitude = latitude;
    }

    /**
     * Same as getLocation(location, true), so a null location or missing province gives the
     * default label rather than an empty string.
     */
    public static String getLocation(final Location location) {
        return getLocation(location, true);
    }

    /**
     * The label is built from province and city, or from city and district for the listed
     * municipalities; with no location or an empty province it returns the default text, or ""
     * when showDefault is false.
     */
    public static String getLocation(final Location location, boolean showDefault) {
        String name = showDefault ? "么么星球" : "";
        if (location != null) {
            String province = location.getProvince();
            if (!TextUtils.isEmpty(province)) {
                String city = location.getCity();
                final String district = location.getDistrict();

                // replace removes every occurrence of the suffix character, not only the last one;
                // for example "湖北省" becomes "湖北".
                if (province.endsWith("省")) {
                    province = province.replace("省", "");
                } else if (province.endsWith("市")) {
                    province = province.replace("市", "");
                }

                if (city != null && city.endsWith("市")) {
                    city = city.replace("市", "");
                }
                // For these municipalities the province repeats the city, so the label uses city
                // and district; otherwise it is province and city, e.g. "广东省" and "深圳市" give
                // "广东-深圳".
                if (province.contains("北京") || province.contains("天津") || province.contains("上海") || province.contains("重庆") || province.contains("香港")) {
                    name = String.format("%s-%s", city, district);
                } else {
                    name = String.format("%s-%s", province, city);
                }
            }

        }

        return name;
    }
}
