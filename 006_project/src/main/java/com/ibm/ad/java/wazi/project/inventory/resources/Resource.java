package com.ibm.ad.java.wazi.project.inventory.resources;

import java.util.HashMap;
import java.util.Map;

/**
 *  Base class representing a resource in model
 */
public abstract class Resource {

    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme\n" + "5737-B16\n"
            + "\ufffd Copyright Acme Ltd. 2003, 2022.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    /**
     * Identifies the resource. isLibrary is a Boolean and may be null.
     */
    private String id;
    private Boolean isLibrary;
    private Type   type;

    /**
     * Resource kinds, each with the lowercase name used for lookup and display.
     */
    public enum Type {

        /**
         * JAVA package type
         */
        RESOURCE_TYPE_PACKAGE("package"),

        /**
         * JAVA class type
         */
        RESOURCE_TYPE_CLASS("class"),

        /**
         * JAVA method type
         */
        RESOURCE_TYPE_METHOD("method");

        /**
         * Reverse map from name to constant. It is filled in the static block, which runs after
         * all constants exist, so values() is complete.
         */
        private static final Map<String, Type> BY_TYPE = new HashMap<String, Type>();
        static {
            for (Type t : values()) {
                BY_TYPE.put(t.type, t);
            }
        }

        Type(String type) {
            this.type = type;
        }

        /**
         * Finds the enum value corresponding to the given type
         *
         * @param type
         *            The ID of the wanted type
         * @return The {@link Type} value, or null if not found
         */
        static public Type getType(String type) {
            // Exact, case-sensitive match. An unknown name or null returns null.
            return BY_TYPE.get(type);
        }

        public String getType() {
            return type;
        }

        private String type;
    }

    /**
     * Constructor
     *
     * @param id
     *            The resource full and unique name
     * @param isLibrary
     *            It is a library based resource or not
     * @param type
     *            The type of the resource
     */
    public Resource(String id, Boolean isLibrary, Type type) {
        this.id = id;
        this.isLibrary = isLibrary;
        this.type = type;
    }

    /**
     * Get the ID
     *
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * Getter for isLibrary flag
     *
     * @return Return isLibrary flag.
     *
     */
    public Boolean getIsLibrary() {
        return isLibrary;
    }

    /**
     * Get the resource type
     *
     * @return The resource type
     */
    public Type getType() {
        return type;
    }

    /**
     * Get the resource type
     *
     * @return The resource type
     */
    public String getTypeAsString() {
        // Requires a non-null type; the Type's own name is returned, e.g. "class".
        return type.getType();
    }
}
