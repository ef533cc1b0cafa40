/*
 * Reads telephony data and splits the device's line number using a country dial-prefix list cached
 * as JSON. The constructor loads that list once into countrylist, and getNativePhoneNumber matches
 * the number's start against it to return the country code, local part, country name and length.
 * The other two methods read subscriber and device identifiers straight from TelephonyManager,
 * which depends on the phone-state permission being granted at runtime.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.reflect.TypeToken;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.cache.FlintCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneInfoUtil {
    /**
     * Keys of the map returned by getNativePhoneNumber.
     */
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_COUNTRY_NAME = "country_name";
    public static final String KEY_PHONE_NUMBER = "phone_number";
    public static final String KEY_COUNTRY_LENGTH = "country_length";
    private TelephonyManager telephonyManager;
    /**
     * Entries of the cached JSON's list array; each needs prefixcode, country and length keys,
     * because getNativePhoneNumber calls toString on all three. The field stays null when the
     * cache yields no object.
     */
    List<Map<String, Object>> countrylist = null;
    private Context cxt;

    /**
     * Last ID read by getProvidersName; if a later read throws, this earlier value is returned.
     */
    private String IMSI;

    /**
     * The prefix list is loaded only here, so cache changes made after construction are not seen
     * by this instance.
     */
    public PhoneInfoUtil(Context cxt) {
        this.cxt = cxt;
        telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
        getPrefixCodeItemList();
    }

    /**
     * Needs at least 11 characters, and prefixes are searched only in the first four, so "+" plus
     * at most three digits can match. Example: entry 44 and number +440123456789 give tmpPrefix
     * +440, where +44 matches at index 0, so the code is 44 and the local part is 0123456789. The
     * first matching entry wins.
     */
    public Map<String, String> getNativePhoneNumber() {
        if (telephonyManager != null && countrylist != null) {

            TelephonyManager phoneManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
            String num = telephonyManager.getLine1Number();

            if (num == null || num.isEmpty() || num.length() < 11) {
                return null;
            }
            String tmpPrefix = num.substring(0, 4);
            for (int i = 0; i < countrylist.size(); i++) {
                String prefixcode = "+" + countrylist.get(i).get("prefixcode").toString();
                String country = countrylist.get(i).get("country").toString();
                String length = countrylist.get(i).get("length").toString();

                if (!prefixcode.isEmpty() && tmpPrefix.indexOf(prefixcode) == 0) {
                    String realPrefixcode = prefixcode.substring(1);
                    String mPhoneNumber = num.substring(prefixcode.length());

                    Map<String, String> map = new HashMap<>();
                    map.put(PhoneInfoUtil.KEY_COUNTRY_CODE, realPrefixcode);
                    map.put(PhoneInfoUtil.KEY_PHONE_NUMBER, mPhoneNumber);
                    map.put(PhoneInfoUtil.KEY_COUNTRY_NAME, country);
                    map.put(PhoneInfoUtil.KEY_COUNTRY_LENGTH, length);

                    return map;
                }
            }
        }
        return null;
    }

    /**
     * Parses the cached text as a JSON object and keeps its list member; the cast expects the
     * parser to produce ArrayList values for arrays.
     */
    private void getPrefixCodeItemList() {
        String countryListJson = FlintCache.INSTANCE.get("telephone_prefix_code", "");
        if (countryListJson != null) {
            Map<String, Object> map = (Map<String, Object>) JSONUtils.fromJsonString(countryListJson, new TypeToken<Map<String, Object>>() {
            }.getType());
            if (map != null) {
                countrylist = (ArrayList<Map<String, Object>>) map.get("list");
            }
        }
    }

    /**
     * Stores the subscriber ID in the field and returns that field on every path, whether or not a
     * prefix matches; a null ID or a missing permission is caught, and the field is returned as it
     * stands.
     */
    public String getProvidersName() {

        try {
            IMSI = telephonyManager.getSubscriberId();
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") ||
                    IMSI.startsWith("46001")) {
                return IMSI;
            } else if (IMSI.startsWith("46003")) {
                return IMSI;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return IMSI;
    }


    /**
     * Builds debug text with one "name = value" line per telephony field, each starting with a
     * newline; null values print as "null". Unlike getProvidersName, this method does not catch
     * exceptions, so they reach the caller.
     */
    public String getPhoneInfo() {

        TelephonyManager mTelephonyMgr = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);

        String imei = "\nDeviceId(IMEI) = " + mTelephonyMgr.getDeviceId();
        String DeviceSoftwareVersion = "\nDeviceSoftwareVersion = " + mTelephonyMgr.getDeviceSoftwareVersion();
        String Line1Number = "\nLine1Number = " + mTelephonyMgr.getLine1Number();
        String NetworkCountryIso = "\nNetworkCountryIso = " + mTelephonyMgr.getNetworkCountryIso();
        String NetworkOperator = "\nNetworkOperator = " + mTelephonyMgr.getNetworkOperator();
        String NetworkOperatorName = "\nNetworkOperatorName = " + mTelephonyMgr.getNetworkOperatorName();
        String NetworkType = "\nNetworkType = " + mTelephonyMgr.getNetworkType();
        String PhoneType = "\nPhoneType = " + mTelephonyMgr.getPhoneType();
        String SimCountryIso = "\nSimCountryIso = " + mTelephonyMgr.getSimCountryIso();
        String SimOperator = "\nSimOperator = " + mTelephonyMgr.getSimOperator();
        String SimOperatorName = "\nSimOperatorName = " + mTelephonyMgr.getSimOperatorName();
        String SimSerialNumber = "\nSimSerialNumber = " + mTelephonyMgr.getSimSerialNumber();
        String SimState = "\nSimState = " + mTelephonyMgr.getSimState();
        String SubscriberId = "\nSubscriberId(IMSI) = " + mTelephonyMgr.getSubscriberId();
        String VoiceMailNumber = "\nVoiceMailNumber = " + mTelephonyMgr.getVoiceMailNumber();

        return imei + DeviceSoftwareVersion + Line1Number + NetworkCountryIso + NetworkOperator + NetworkOperatorName + NetworkType + PhoneType + SimCountryIso + SimOperator + SimOperatorName + SimSerialNumber + SimState + SubscriberId + VoiceMailNumber;
    }

}
