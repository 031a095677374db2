package com.ibm.ad.java.wazi.project.inventory.resources;

/**
 * A method of the inventory, with the package and class that hold it.
 */
public class Method extends Resource {

    private String packageName;

    private String className;

    public Method(String id, String packageName, String className, Boolean isLibrary) {
        super(id, isLibrary, Type.RESOURCE_TYPE_METHOD);
        this.packageName = packageName;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
