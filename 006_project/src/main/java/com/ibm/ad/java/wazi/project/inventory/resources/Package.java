package com.ibm.ad.java.wazi.project.inventory.resources;

/**
 * Internal representation of a java package resource
 */
public class Package extends Resource {

    public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme\n" + "5737-B16\n"
            + "\ufffd Copyright Acme Ltd. 2003, 2022.\n" + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

    /**
     * @param id
     *            Full and unique name of the packages
     * @param isLibrary
     *            True if the resource is part of an external library
     */
    public Package(String id, Boolean isLibrary) {
        // The id is the package name itself, and the type is always RESOURCE_TYPE_PACKAGE.
        super(id, isLibrary, Type.RESOURCE_TYPE_PACKAGE);
    }
}
