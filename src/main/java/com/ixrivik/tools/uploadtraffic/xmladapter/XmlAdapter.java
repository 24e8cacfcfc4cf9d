/*
 * Builds a bean from a flat XML element. The first start tag whose name equals the class's simple
 * name creates an instance through its no-argument constructor. Each later start tag's text is
 * passed to the String setter of the public field with that tag's name. The matching end tag
 * returns the bean. The input stream is closed in every case.
 */
package com.ixrivik.tools.uploadtraffic.xmladapter;

import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

public final class XmlAdapter {

    @SuppressWarnings("unchecked")
    private static void setFields(Object bean, String[] properties) {
        for (Field f : bean.getClass().getFields()) {
            if (f.getName().equals(properties[0]) && properties[1] != null) {
                try {
                    Method m = bean.getClass().getMethod(
                            "set" + f.getName().substring(0, 1).toUpperCase(Locale.getDefault()) + f.getName().substring(1), String.class);
                    m.invoke(bean, properties[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private XmlAdapter() {

    }

    @SuppressWarnings("unchecked")
    public static Object parserXml(Class resultClazz, InputStream inStream) {
        Object resultBean = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = parser.getName();
                        // Another start tag with the class name replaces the bean built so far
                        // with a fresh instance.
                        if (nodeName.equals(resultClazz.getSimpleName())) {
                            resultBean = resultClazz.newInstance();
                        }
                        if (resultBean != null && (!nodeName.equals(resultClazz.getSimpleName()))) {
                            // nextText reads up to the element's end tag; an element holding child
                            // tags makes it throw, and the catch then returns whatever bean
                            // exists.
                            setFields(resultBean, new String[]{nodeName, parser.nextText()});
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals(resultClazz.getSimpleName())) {
                            return resultBean;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the class's end tag never appears or parsing fails: the partly filled bean
        // is returned, or null if the class tag was never seen.
        return resultBean;
    }
}
