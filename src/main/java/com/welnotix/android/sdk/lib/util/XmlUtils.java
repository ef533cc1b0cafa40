/*
 * Reads a string-resource XML stream into a map keyed by each string element's first attribute,
 * walking the document with a pull parser one event at a time until END_DOCUMENT.
 */
package com.welnotix.android.sdk.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtils {
    public static Map<String, String> parseStringResources(InputStream inputStream) throws XmlPullParserException, IOException {
        HashMap<String, String> stringHashMap = new HashMap<String, String>();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(inputStream, "utf-8");

        int type = parser.getEventType();

        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals("string")) {
                        // The first attribute is taken whatever its name; nextText leaves the
                        // parser on the element's end tag, so the loop's next() carries on after
                        // it.
                        final String key = parser.getAttributeValue(0);
                        final String value = parser.nextText();
                        if (key != null) {
                            // A later element with the same key overwrites the earlier value.
                            stringHashMap.put(key, value);
                        }
                    }
            }
            type = parser.next();
        }
        return stringHashMap;
    }
}
