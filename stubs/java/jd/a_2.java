// Stand-in for the JSON-to-XML part of the XML conversion library that the e-invoice client uses
// (served by no registry): b_2 turns a JSON object into XML, one element per field, a list as a
// repeated element; the paths given with b() are written first in that order under the root.
package jd;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class a_2 {

    public static class b_2 {
        private final JSONObject json;
        private final List<String> order = new ArrayList<>();
        private String xml;

        public b_2(String json) {
            try {
                this.json = new JSONObject(json);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /** A field written first, in the order of the calls ("/NAME", under the root element). */
        public b_2 b(String path) {
            order.add(path.startsWith("/") ? path.substring(1) : path);
            return this;
        }

        /** Builds the XML. */
        public b_2 a() {
            StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            Iterator<String> roots = json.keys();
            while (roots.hasNext()) {
                String root = roots.next();
                Object value = json.opt(root);
                if (value instanceof JSONObject) {
                    out.append('<').append(root).append('>');
                    writeFields((JSONObject) value, order, out);
                    out.append("</").append(root).append('>');
                } else {
                    write(root, value, out);
                }
            }
            xml = out.toString();
            return this;
        }

        @Override
        public String toString() {
            return xml;
        }

        private static void writeFields(JSONObject object, List<String> first, StringBuilder out) {
            for (String key : first) {
                if (object.has(key)) {
                    write(key, object.opt(key), out);
                }
            }
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!first.contains(key)) {
                    write(key, object.opt(key), out);
                }
            }
        }

        private static void write(String name, Object value, StringBuilder out) {
            if (value == null || value == JSONObject.NULL) {
                return;
            }
            if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    write(name, array.opt(i), out);
                }
                return;
            }
            out.append('<').append(name).append('>');
            if (value instanceof JSONObject) {
                writeFields((JSONObject) value, new ArrayList<>(), out);
            } else {
                out.append(escape(String.valueOf(value)));
            }
            out.append("</").append(name).append('>');
        }

        private static String escape(String text) {
            return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }
}
