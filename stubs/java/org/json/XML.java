/*
 * Stand-in for org.json.XML (not a part of the app): Android's org.json has no XML class, and a
 * full org.json artifact would clash with Android's own org.json classes. This gives the one
 * member the project's code calls, converting XML text to a JSONObject over Android's org.json
 * with the usual rules: elements become keys, repeated sibling elements become a JSONArray,
 * attributes become keys of their element, text beside attributes or child elements goes under
 * "content", an empty element is "", and plain values turn into numbers, booleans or null where
 * they read as such. See the README.
 */
package org.json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Pattern;

public class XML {

    private static final String ROOT = "xml-stand-in-root";
    private static final Pattern INTEGER = Pattern.compile("-?(0|[1-9][0-9]*)");
    private static final Pattern DECIMAL = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");

    public static JSONObject toJSONObject(String string) throws JSONException {
        if (string == null) {
            throw new JSONException("XML text is null");
        }
        // Several top-level elements are allowed, so the text is read inside one made-up root;
        // an XML declaration, which may only open a document, is dropped first.
        String text = string.trim();
        if (text.startsWith("<?xml")) {
            int end = text.indexOf("?>");
            text = end < 0 ? "" : text.substring(end + 2);
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader("<" + ROOT + ">" + text + "</" + ROOT + ">"));

            int event = parser.getEventType();
            while (event != XmlPullParser.START_TAG) {
                event = parser.next();
            }
            JSONObject result = new JSONObject();
            readChildren(parser, result);
            return result;
        } catch (XmlPullParserException | IOException e) {
            throw new JSONException("Invalid XML: " + e.getMessage());
        }
    }

    /**
     * Reads the content of the element the parser stands on into target, up to its end tag, and
     * returns its text (trimmed, may be empty).
     */
    private static String readChildren(XmlPullParser parser, JSONObject target)
            throws XmlPullParserException, IOException, JSONException {
        StringBuilder content = new StringBuilder();
        int depth = parser.getDepth();
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                break;
            }
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unclosed element");
            }
            if (event == XmlPullParser.TEXT) {
                content.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                JSONObject element = new JSONObject();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    element.accumulate(parser.getAttributeName(i), stringToValue(parser.getAttributeValue(i)));
                }
                String text = readChildren(parser, element);

                if (element.length() == 0) {
                    target.accumulate(name, text.isEmpty() ? "" : stringToValue(text));
                } else {
                    if (!text.isEmpty()) {
                        element.accumulate("content", stringToValue(text));
                    }
                    target.accumulate(name, element);
                }
            }
        }
        return content.toString().trim();
    }

    private static Object stringToValue(String string) {
        if ("true".equalsIgnoreCase(string)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(string)) {
            return Boolean.FALSE;
        }
        if ("null".equalsIgnoreCase(string)) {
            return JSONObject.NULL;
        }
        try {
            if (INTEGER.matcher(string).matches()) {
                long value = Long.parseLong(string);
                if (value == (int) value) {
                    return (int) value;
                }
                return value;
            }
            if (DECIMAL.matcher(string).matches()) {
                double value = Double.parseDouble(string);
                if (!Double.isInfinite(value)) {
                    return value;
                }
            }
        } catch (NumberFormatException ignored) {
        }
        return string;
    }
}
