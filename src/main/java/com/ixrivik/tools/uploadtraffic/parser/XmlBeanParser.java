/*
 * Builds one bean from XML by reflection. It finds the first element whose tag equals the target
 * class's simple name and instantiates the class there. Each element inside it is then passed with
 * its text to the matching String setter. Parsing stops at that element's closing tag, and the
 * stream is closed whether or not parsing succeeds.
 */
package com.ixrivik.tools.uploadtraffic.parser;

import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * XmlBeanParser负责将xml生成JavaBaen
 */
public final class XmlBeanParser {

    /**
     * properties holds a tag name and its text; the tag is matched against public field names only
     * (getFields), and a match calls "set" plus the capitalised name with a String, e.g. public
     * field title needs setTitle(String); null text is skipped, and a missing setter or failing
     * call is printed and skipped.
     */
    private static void fillBean(Object bean, String[] properties) {
        Field[] fields = bean.getClass().getFields();
        for (Field f : fields) {
            String name = f.getName();
            if (name.equals(properties[0])) {
                if (properties[1] == null) {
                    continue;
                }
                try {
                    Method method = bean.getClass().getMethod(
                            "set" + f.getName().substring(0, 1).toUpperCase(Locale.getDefault()) + f.getName()
                                    .substring(1),
                            String.class
                    );
                    method.invoke(bean, properties[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private XmlBeanParser() {
    }

    /**
     * resultClazz needs a reachable no-argument constructor; the result is null when no element
     * named after its simple name appears, and may be partly filled when an error stops parsing
     * after the bean was created.
     */
    public static Object parseBean(Class resultClazz, InputStream inStream) {
        Object resultBean = null;
        try {
            // 使用Android提供的Pull解析器PullParser,该解析器会抽取Xml文件中的所有字符串。
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:// 元素开始
                        String nodeName = parser.getName();
                        // Elements before the root tag are ignored because resultBean is still
                        // null.
                        if (nodeName.equals(resultClazz.getSimpleName())) {
                            resultBean = resultClazz.newInstance();
                        }
                        if (resultBean != null && !nodeName.equals(resultClazz.getSimpleName())) {
                            // nextText reads a text-only element and moves to its end tag; an
                            // element with child tags throws, which ends parsing through the
                            // catch.
                            fillBean(resultBean, new String[]{nodeName, parser.nextText()});
                        }
                        break;
                    case XmlPullParser.END_TAG:// 元素结束
                        String XmlNodeName = parser.getName();
                        if (XmlNodeName.equals(resultClazz.getSimpleName())) {
                            // Returning at the root's closing tag ignores everything after it; the
                            // finally block still closes the stream.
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
        return resultBean;
    }
}
