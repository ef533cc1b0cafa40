/*
 * Reads points from an XML stream and scales them to the screen. A points element sets offsetX and
 * scale from its first and second attributes, read by position, and each point element becomes a
 * Point the same way. scale and offsetX are static, so a point seen before any points element uses
 * values left by an earlier parse.
 */
package com.welnotix.android.framework.widget.shape;

import com.welnotix.android.utils.DisplayUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <p/> 
 *	路径图形Xml解析器
 */
public class ShapeXmlParser {

	private static float scale = 1.0f;
	private static float offsetX = 0.0f;
	private final static float baseScale = DisplayUtils.widthPixels / 720.0f;

	public static List<Point> parsePoints(InputStream inputStream,
			float userScale) throws XmlPullParserException, IOException {
		// Combined factor: a 1080-pixel-wide screen gives baseScale 1.5, userScale 2 makes 3, and
		// a points scale of 0.5 then sets scale to 1.5.
		userScale = baseScale * userScale;
		List<Point> points = new ArrayList<Point>();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (name.equals("points")) {
					float xoffset = Float.valueOf(parser.getAttributeValue(0));
					// This local baseScale hides the static field of the same name.
					float baseScale = Float.valueOf(parser.getAttributeValue(1));
					offsetX = xoffset;
					scale = baseScale * userScale;
				} else if (name.equals("point")) {
					String sx = parser.getAttributeValue(0);
					String sy = parser.getAttributeValue(1);
					// Only x gets the offset: offsetX 4 and scale 1.5 turn (10, 20) into (21, 30).
					float x = (Float.valueOf(sx) + offsetX - 0.0f) * scale;
					float y = (Float.valueOf(sy)) * scale;
					points.add(new Point(x, y));
				}

				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		return points;
	}
}
