// Stand-in for the SenseAR material SDK's StringListParser: reads a JSON array of strings (a group's
// tags); null or unreadable text gives an empty list.
package com.sensetime.sensearsourcemanager.utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class StringListParser {
    private StringListParser() {
    }

    public static List<String> parse(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }
}
