package com.ibm.ad.java.wazi.project.inventory.resources;

/**
 * Internal representation of a Java class resource
 */
public class Class extends Resource {

    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme\n" + "5737-B16\n"
            + "\ufffd Copyright Acme Ltd. 2003, 2022.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    private String packageName;

    /**
     * @param id
     *            Full and unique path to the resource
     * @param packageName
     *            Name of the package that contains this resource
     * @param isLibrary
     *            True if the resource is part of an external library
     */
    public Class(String id, String packageName, Boolean isLibrary) {
        // The type is always RESOURCE_TYPE_CLASS. packageName is stored as given and may be null.
        super(id, isLibrary, Type.RESOURCE_TYPE_CLASS);
        this.packageName = packageName;
    }

    /**
     * Get name of the containing package
     * 
     * @return Package name
     */
    public String getPackageName() {
        return packageName;
    }
}
