/*
 * Parcelable holder for login tokens: an access token, an IM token, a refresh token and an expiry
 * value, all public fields. The public constructor sets the three tokens and leaves expiresIn at
 * 0. The Parcel constructor reads the values back in the order writeToParcel writes them.
 */
package com.welnotix.android.router.service.result;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginData implements Parcelable {

    public String accessToken;
   public long expiresIn;
    public String imToken;
    public String refreshToken;

    public LoginData(String accessToken,String imToken,String refreshToken) {
        this.accessToken =accessToken;
        this.imToken = imToken;
        this.refreshToken = refreshToken;
    }

    /**
     * The read order must match writeToParcel: three strings, then the long. Reordering either
     * side would put token values into the wrong fields.
     */
    protected  LoginData(Parcel in) {
        accessToken = in.readString();
        imToken = in.readString();
        refreshToken = in.readString();
        expiresIn = in.readLong();
    }

    public static final Creator<LoginData> CREATOR = new Creator<LoginData>() {
        @Override
        public LoginData createFromParcel( Parcel in) {
            return new LoginData(in);
        }

        @Override
        public LoginData[] newArray( int size ) {
            return new LoginData[size];
        }
    };

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString(accessToken);
        dest.writeString(imToken);
        dest.writeString(refreshToken);
        dest.writeLong(expiresIn);
    }
}
