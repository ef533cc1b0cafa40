/*
 * Carries three resource locations with built-in defaults: a license bundle URL, an effect
 * resource archive URL and a license file name. It can cross process or component boundaries as a
 * Parcelable or be Java-serialized. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("unused")
public class EffectResourceConfig implements Parcelable, Serializable {
    /**
     * These defaults apply only through the no-arg constructor; the Parcel constructor overwrites
     * all three.
     */
    private String license_url = "https://cdn.example/app/effectResource/android_license/LicenseBag.bundle.zip";
    private String effect_resource = "https://cdn.example/app/effectResource/byteDanceEffectResource.zip";
    private String android_license = "memezb_20220815_20230814_com.welnotix.android_4.2.1.licbag";

    public EffectResourceConfig() {
    }

    protected EffectResourceConfig(Parcel in) {
        // Reads in the order writeToParcel writes: effect_resource, then license_url, then
        // android_license. Swapping either side would put each string in the wrong field with no
        // error raised.
        effect_resource = in.readString();
        license_url = in.readString();
        android_license = in.readString();
    }

    public static final Creator<EffectResourceConfig> CREATOR = new Creator<EffectResourceConfig>() {
        @Override
        public EffectResourceConfig createFromParcel(Parcel in) {
            return new EffectResourceConfig(in);
        }

        @Override
        public EffectResourceConfig[] newArray(int size) {
            return new EffectResourceConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.effect_resource);
        dest.writeString(this.license_url);
        dest.writeString(this.android_license);
    }

    public String getLicense_url() {
        return license_url;
    }

    public void setLicense_url(String license_url) {
        this.license_url = license_url;
    }

    public String getEffect_resource() {
        return effect_resource;
    }

    public void setEffect_resource(String effect_resource) {
        this.effect_resource = effect_resource;
    }

    public String getAndroid_license() {
        return android_license;
    }

    public void setAndroid_license(String android_license) {
        this.android_license = android_license;
    }
}
