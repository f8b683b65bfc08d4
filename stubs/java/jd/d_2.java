// Stand-in for the XML-to-JSON part of the XML conversion library that the e-invoice client uses
// (served by no registry): b_2 reads an XML document into a JSON object, an element with child
// elements as an object, a repeated element as a list, any other element as its text.
package jd;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class d_2 {

    public static class b_2 {
        private final InputStream in;
        private final String charset;

        public b_2(InputStream in, String charset) {
            this.in = in;
            this.charset = charset;
        }

        /** The document as JSON: {"ROOT": ...}. */
        public JSONObject j() {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, charset);
                JSONObject document = new JSONObject();
                while (parser.next() != XmlPullParser.START_TAG) {
                    if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                        return document;
                    }
                }
                put(document, parser.getName(), read(parser));
                return document;
            } catch (Exception e) {
                throw new IllegalArgumentException("not an XML document", e);
            }
        }

        /** The element the parser stands on, up to its end tag. */
        private static Object read(XmlPullParser parser) throws Exception {
            JSONObject children = null;
            StringBuilder text = new StringBuilder();
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (children == null) {
                        children = new JSONObject();
                    }
                    put(children, parser.getName(), read(parser));
                } else if (parser.getEventType() == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                }
            }
            return children != null ? children : text.toString().trim();
        }

        private static void put(JSONObject object, String name, Object value) throws JSONException {
            Object existing = object.opt(name);
            if (existing == null) {
                object.put(name, value);
            } else if (existing instanceof JSONArray) {
                ((JSONArray) existing).put(value);
            } else {
                object.put(name, new JSONArray().put(existing).put(value));
            }
        }
    }
}
