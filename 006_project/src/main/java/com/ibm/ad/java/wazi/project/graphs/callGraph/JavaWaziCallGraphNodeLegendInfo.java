package com.ibm.ad.java.wazi.project.graphs.callGraph;

import com.ez.workspace.analysis.graph.model.IGraphNodeLegendInfo;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziNode;
import com.ibm.ad.java.wazi.project.graphs.callGraph.resources.JavaWaziNodeLibrary;
import com.ibm.ad.java.wazi.project.internal.Messages;
import com.tomsawyer.graphicaldrawing.awt.TSEColor;

/**
 * The Enumeration of node types
 */
public enum JavaWaziCallGraphNodeLegendInfo implements IGraphNodeLegendInfo {

	/**
	 * Method defined in the project sources.
	 */
	JAVA_METHOD_SOURCE(new TSEColor(100, 149, 237), JavaWaziNode.class,
			Messages.getString(JavaWaziCallGraphModel.class, "legend.label.source.method.node"), //$NON-NLS-1$
			"icons/legend/WaziMethod_Source.png", "WaziMethod_Source.svg", //$NON-NLS-1$ //$NON-NLS-2$
			"icons/legend/ColorBrick_CornflowerBlue.gif"), //$NON-NLS-1$

	/**
	 * Method from a third-party library; getOrCreateTSNode picks it when the node is marked
	 * third-party.
	 */
	JAVA_METHOD_THIRD_PARTY(new TSEColor(139, 0, 0), JavaWaziNodeLibrary.class,
			Messages.getString(JavaWaziCallGraphModel.class, "legend.label.library.method.node"), //$NON-NLS-1$
			"icons/legend/WaziMethod_Library.png", "WaziMethod_Library.svg", //$NON-NLS-1$ //$NON-NLS-2$
			"icons/legend/ColorBrick_DarkRed.gif"); //$NON-NLS-1$

	/** The tse color. */
	private TSEColor tseColor;

	/** The node type class. */
	private Class nodeTypeClass;

	/** The legend label. */
	private String legendLabel;

	/** The legend image path. */
	private String legendImagePath;

	/** The graph image path. */
	private String graphImagePath;

	/** The colorbox image path. */
	private String colorboxImagePath;

	/**
	 * Instantiates a new graph node legend info.
	 *
	 * @param tseColor            the tse color
	 * @param nodeTypeClass            the node type class
	 * @param legendLabel            the legend label
	 * @param legendImagePath            the legend image path
	 * @param graphImagePath            the graph image path
	 * @param colorboxImagePath            the colorbox image path
	 */
	private JavaWaziCallGraphNodeLegendInfo(TSEColor tseColor, Class nodeTypeClass, String legendLabel,
			String legendImagePath, String graphImagePath, String colorboxImagePath) {
		// The colour is in RGB order. getOrCreateTSNode stores the node type class as the node's
		// "class_name" attribute and its colour as "Fill_Color".
		this.tseColor = tseColor;
		this.nodeTypeClass = nodeTypeClass;
		this.legendLabel = legendLabel;
		this.legendImagePath = legendImagePath;
		this.graphImagePath = graphImagePath;
		this.colorboxImagePath = colorboxImagePath;
	}

	/**
	 * @return TSEColor
	 */
	public TSEColor getTSEColor() {
		return tseColor;
	}

	/**
	 * @return Class
	 */
	public Class getNodeTypeClass() {
		return nodeTypeClass;
	}

	/**
	 * @return String
	 */
	public String getLegendLabel() {
		return legendLabel;
	}

	/**
	 * @return String
	 */
	public String getLegendImagePath() {
		return legendImagePath;
	}

	/**
	 * @return String
	 */
	public String getGraphImagePath() {
		// This is the image drawn on graph nodes. It is loaded relative to LoadSVGImages, while
		// the legend image path is used only for the legend.
		return graphImagePath;
	}

	/**
	 * @return String
	 */
	public String getColorboxImagePath() {
		return colorboxImagePath;
	}
}
