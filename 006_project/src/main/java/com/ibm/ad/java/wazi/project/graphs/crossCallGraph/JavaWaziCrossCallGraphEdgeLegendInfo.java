/*
 * Defines the two edge kinds of the cross-call graph, Java-to-Java calls and Java-to-mainframe
 * calls. Each kind carries the colour it is drawn in, a localised legend label and a legend icon
 * path, and the label is resolved once when the enum is initialised. The legend shows the
 * Java-to-Java kind as a solid black arrow and the Java-to-mainframe kind as a dotted red arrow.
 */
package com.ibm.ad.java.wazi.project.graphs.crossCallGraph;

import com.ez.workspace.analysis.graph.model.IGraphEdgeLegendInfo;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.tomsawyer.graphicaldrawing.awt.TSEColor;

public enum JavaWaziCrossCallGraphEdgeLegendInfo implements IGraphEdgeLegendInfo {
	
	JAVA_TO_JAVA(TSEColor.black, Messages.getString(JavaWaziCrossCallGraphModel.class,"legend.label.method.edge"),"icons/legend/rightContinousBlackArrow.gif"), 
	JAVA_TO_MAINFRAME(TSEColor.red, Messages.getString(JavaWaziCrossCallGraphModel.class,"legend.label.java.to.mainframe.edge"),"icons/legend/rightDotRedArrow.gif"); 
	
		
	private TSEColor tseColor;
	private String legendLabel;
	private String legendImagePath;

	private JavaWaziCrossCallGraphEdgeLegendInfo(TSEColor tseColor, String legendLabel, String legendImagePath) {
		this.tseColor = tseColor;
		this.legendLabel = legendLabel;
		this.legendImagePath = legendImagePath;
	}
	
	
	@Override
	public String getLegendImagePath() {
		return legendImagePath;
	}

	@Override
	public String getLegendLabel() {
		return legendLabel;
	}

	@Override
	public TSEColor getTSEColor() {
		return tseColor;
	}
	
}
