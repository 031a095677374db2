/*
 * Plain holder for one call-graph edge: the calling and called JavaWaziNode plus the code ids
 * collected for that call.
 */
package com.ibm.ad.java.wazi.project.graphs.callGraph.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Represents Java Application analysis Graph's Edge. 
 * </p>
 * 
 */
public class JavaWaziEdge {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5737-B16\n"
			+ "© Copyright IBM Corp. 2003, 2021.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private JavaWaziNode from;

	private JavaWaziNode to;
	
	/**
	 * Starts empty rather than null, so getCodeIds never returns null; addCodeId appends and keeps
	 * duplicates, and ArrayList.add always reports true.
	 */
	private List<Integer> codeIds = new ArrayList<Integer>();

	public JavaWaziNode getFrom() {
		return from;
	}

	public void setFrom(JavaWaziNode from) {
		this.from = from;
	}

	public JavaWaziNode getTo() {
		return to;
	}

	public void setTo(JavaWaziNode to) {
		this.to = to;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in this edge.
	 */
	public List<Integer> getCodeIds() {
		return codeIds;
	}
	
	public Boolean addCodeId(Integer codeId) {
		return codeIds.add(codeId);
	}
}
