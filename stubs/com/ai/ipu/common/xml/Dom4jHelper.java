/*
 * Stand-in for the maker's common utility library (not served by any registry):
 * reads an XML document with dom4j into maps.
 */
package com.ai.ipu.common.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Dom4jHelper {
    private final Document document;

    public Dom4jHelper(InputStream in) throws Exception {
        document = new SAXReader().read(in);
    }

    /** The root's name mapped to its children, each a map with its attributes under "<name>_attr". */
    public Map<String, Object> getAll() {
        Element root = document.getRootElement();
        List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
        for (Element child : root.elements()) {
            Map<String, Object> attrs = new HashMap<String, Object>();
            for (Attribute attribute : child.attributes()) {
                attrs.put(attribute.getName(), attribute.getValue());
            }
            Map<String, Object> element = new HashMap<String, Object>();
            element.put(child.getName() + "_attr", attrs);
            children.add(element);
        }
        Map<String, Object> all = new HashMap<String, Object>();
        all.put(root.getName(), children);
        return all;
    }
}
