package com.tomsawyer.graph;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Tom Sawyer graph renderer: a plain graph of nodes, edges and attributes, only what the 006 plug-in calls. */
public class TSGraphMember {

    private final Map<String, Object> attributes = new HashMap<>();

    private Object name;

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttributeValue(String key) {
        return attributes.get(key);
    }

    public void removeAttribute(String key) {
        attributes.remove(key);
    }

    public void setName(Object name) {
        this.name = name;
    }

    public Object getName() {
        return name;
    }
}
