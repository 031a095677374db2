/*
 * Describes how each kind of node in the cross call graph is shown in the graph and in its legend.
 * Each of the six constants ties a node class to a fill colour, a localized label and three
 * images: a legend icon, an SVG used in the graph and a colour swatch. The label is looked up
 * through Messages under JavaWaziCrossCallGraphModel when the enum is first loaded, so it keeps
 * the text of that moment. The getters only return the stored values to callers of
 * IGraphNodeLegendInfo.
 */
package com.ibm.ad.java.wazi.project.graphs.crossCallGraph;

import com.ez.workspace.analysis.graph.model.IGraphNodeLegendInfo;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNode;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNodeCicsTransaction;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNodeLibrary;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNodeMainframeProgram;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNodeQueue;
import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNodeVsamFile;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.tomsawyer.graphicaldrawing.awt.TSEColor;

/**
 * Enum.
 * Contains the information used to explain the legend items of a generated cross call graph.
 */
public enum JavaWaziCrossCallGraphNodeLegendInfo implements IGraphNodeLegendInfo {

    /**
     * Uses the base JavaWaziCrossNode class, which the library node class listed next is paired
     * with separately.
     */
    JAVA_METHOD_SOURCE (
	    new TSEColor(100,149,237), //Cornflower blue
	    JavaWaziCrossNode.class,
	    Messages.getString(JavaWaziCrossCallGraphModel.class, "legend.label.source.method.node"),
	    "icons/legend/WaziMethod_Source.png",
	    "WaziMethod_Source.svg",
	    "icons/legend/ColorBrick_CornflowerBlue.gif"
	    ),
    /**
     * Third-party methods get their own class and a dark red fill, so they stand apart from source
     * methods.
     */
    JAVA_METHOD_THIRD_PARTY (
	    new TSEColor(153,0,0), //Dark red
	    JavaWaziCrossNodeLibrary.class,
	    Messages.getString(JavaWaziCrossCallGraphModel.class, "legend.label.library.method.node"),
	    "icons/legend/WaziMethod_Library.png",
	    "WaziMethod_Library.svg",
	    "icons/legend/ColorBrick_DarkRed.gif"
	    ),
    /**
     * These four non-method kinds match the node types that the mouse hook treats as having no
     * properties view.
     */
    MAINFRAME_PROGRAM (
	    new TSEColor(0,128,128), //Teal
	    JavaWaziCrossNodeMainframeProgram.class,
	    Messages.getString(JavaWaziCrossCallGraphModel.class, "legend.label.mainframe.program"),
	    "icons/legend/MainframeProgram.png",
	    "MainframeProgram.svg",
	    "icons/legend/ColorBrick_Teal.gif"
	    ),
    VSAM_FILE (
	    new TSEColor(0,209,209), //DarkTurquoise
	    JavaWaziCrossNodeVsamFile.class,
	    Messages.getString(JavaWaziCrossCallGraphModel.class, "legend.label.vsam.file"),
	    "icons/legend/VSAMFile.png",
	    "VSAMFile.svg",
	    "icons/legend/ColorBrick_DarkTurquoise.gif"
	    ),
    CICS_TRANSACTION (
	    new TSEColor(173,255,47), //GreenYellow
	    JavaWaziCrossNodeCicsTransaction.class,
	    Messages.getString(JavaWaziCrossCallGraphModel.class, "legend.label.cics.transaction"),
	    "icons/legend/CICSTransaction.png",
	    "CICSTransaction.svg",
	    "icons/legend/ColorBrick_GreenYellow.gif"
	    ),
    QUEUE (
	    new TSEColor(176,224,230), //PowderBlue
	    JavaWaziCrossNodeQueue.class,
	    Messages.getString(JavaWaziCrossCallGraphModel.class, "legend.label.queue"),
	    "icons/legend/Queue.png",
	    "Queue.svg",
	    "icons/legend/ColorBrick_PowderBlue.gif"
	    );

    /**
     * Every field is assigned once in the constructor and is never reassigned afterwards.
     */
    private TSEColor tseColor;
    /**
     * A raw Class, returned unchanged by getNodeTypeClass.
     */
    private Class nodeTypeClass;
    /**
     * Already localized text, not a message key.
     */
    private String legendLabel;
    /**
     * A path under icons/legend, used for the legend entry.
     */
    private String legendImagePath;
    /**
     * A bare SVG file name with no folder prefix, unlike the two icons/legend paths.
     */
    private String graphImagePath;
    /**
     * The GIF swatch whose colour matches tseColor.
     */
    private String colorboxImagePath;

    // constructor
    private JavaWaziCrossCallGraphNodeLegendInfo(TSEColor tseColor, Class nodeTypeClass, String legendLabel, 
	    String legendImagePath, String graphImagePath, String colorboxImagePath) {
	this.tseColor = tseColor;
	this.nodeTypeClass = nodeTypeClass;
	this.legendLabel = legendLabel;
	this.legendImagePath = legendImagePath;
	this.graphImagePath = graphImagePath;
	this.colorboxImagePath = colorboxImagePath;
    }
	
    /**
     * Shared enum constant, so callers all receive the same colour instance.
     */
    @Override
    public TSEColor getTSEColor() { return this.tseColor; }

    @Override
    public Class getNodeTypeClass() { return this.nodeTypeClass; }

    @Override
    public String getLegendLabel() { return this.legendLabel; }

    @Override
    public String getLegendImagePath() { return this.legendImagePath; }

    @Override
    public String getGraphImagePath() { return this.graphImagePath; }

    @Override
    public String getColorboxImagePath() { return this.colorboxImagePath; }
}
