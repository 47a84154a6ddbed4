// Part of the plain stand-in for the dust particle library, which no registry serves: the config
// of an emitter, with only the fields the app sets. fromStream reads the app's .pex particle file
// (XML) for just two of its elements, <sourcePosition x=".." y=".."/> and <duration value=".."/>;
// an empty, partial or unreadable file leaves the defaults (position 0,0 and duration 0).
package com.billylindeman.dust.particle;

import android.util.Xml;

import com.billylindeman.dust.util.Vector2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class EmitterConfig {

    public Vector2 sourcePosition = new Vector2(0f, 0f);
    public float duration;

    public static EmitterConfig fromStream(InputStream in) {
        EmitterConfig config = new EmitterConfig();
        if (in == null) {
            return config;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("sourcePosition".equals(parser.getName())) {
                    config.sourcePosition = new Vector2(floatAttribute(parser, "x"), floatAttribute(parser, "y"));
                } else if ("duration".equals(parser.getName())) {
                    config.duration = floatAttribute(parser, "value");
                }
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            // An empty or broken file keeps what was read so far.
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
        return config;
    }

    private static float floatAttribute(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? 0f : Float.parseFloat(value.trim());
    }
}
