/*
 * Base for paginated handlers whose subclasses choose the columns for the id, annotation and path,
 * and the resource type. Subclasses then call init to write these into the shared info map.
 */
package com.ibm.ad.java.wazi.project.explore.data.impl.handlers;

import com.ez.mainframe.model.ProjectInfo;
import com.ibm.ad.java.wazi.project.explore.data.impl.JWPaginatedHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Paginated handler that registers its column layout in the handler info.
 * 
 * 
 */
public abstract class JavaWaziAnnotatedPaginatedHandler extends JWPaginatedHandler {
    
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM\n" //
        + "5737-B16\n"
        + "© Copyright IBM Corp. 2003, 2022.\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final Logger L = LoggerFactory.getLogger(JavaWaziAnnotatedPaginatedHandler.class);
    protected int resType = -1;
    
    protected int resIdColumn = -1;
    
    protected int annotationColumn = -1;
    
    protected int pathColumn = -1;
    
    public JavaWaziAnnotatedPaginatedHandler(ProjectInfo pi) {
        super(pi);
        // Set before any subclass can call init, so the info map records false unless a subclass
        // changes the flag first.
        acceptAnnotations = false;
    }

    protected void init() {
        info.put("dbIdColumn", resIdColumn);
        info.put("annotationColumn", annotationColumn);
        info.put("pathColumn", pathColumn);
        // The resource type is stored as a string, unlike the integer column indices; -1 is the
        // default.
        info.put("resType", String.valueOf(resType));
        info.put("acceptAnnotations", acceptAnnotations);
    }
    
}
