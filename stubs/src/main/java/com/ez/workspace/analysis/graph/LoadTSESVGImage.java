package com.ez.workspace.analysis.graph;

import com.tomsawyer.graphicaldrawing.awt.TSESVGImage;

/** Stand-in for the host framework that loads the 006 plug-in: only what the plug-in calls. */
public class LoadTSESVGImage {

    /** The image at path beside the given class; a blank one where there is none. */
    public static TSESVGImage loadImage(Class<?> base, String path) {
        return new TSESVGImage(path);
    }
}
