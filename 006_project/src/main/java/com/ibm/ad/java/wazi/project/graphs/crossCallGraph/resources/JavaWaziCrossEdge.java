package com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Edge definition for Cross Call Graph analysis.</p>
 *
 */
public class JavaWaziCrossEdge {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Holdings\n5737-B16\n\u00a9 Copyright Example Holdings 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Holdings.\n\n";

	private JavaWaziCrossNode from;			// << from this node
	private JavaWaziCrossNode to;				// >> to this node
	/**
	 * There is one entry per occurrence of the edge, and repeated code ids are kept.
	 */
	private List<Integer> codeIds;				///< Code ids for the points where this edge occurs
	
	public JavaWaziCrossEdge() {
		super();
		// The list is created here so that getCodeIds and addCodeId never see null.
		codeIds = new ArrayList<Integer>();
	}

	/**
	 * @return the from
	 */
	public JavaWaziCrossNode getFrom() {
		return from;
	}

	/**
	 * @param from the from to set
	 */
	public void setFrom(JavaWaziCrossNode from) {
		this.from = from;
	}

	/**
	 * @return the to
	 */
	public JavaWaziCrossNode getTo() {
		return to;
	}

	/**
	 * @param to the to to set
	 */
	public void setTo(JavaWaziCrossNode to) {
		this.to = to;
	}
	
	/**
	 * <p>Obtain the list of code ids for this edge.</p>
	 * 
	 * @return the list of code ids for this edge.
	 */
	public List<Integer> getCodeIds(){
		// This returns the live list, not a copy, so changes made through it change this edge.
		return codeIds;
	}

	/**
	 * <p>Add a new code id to the edge.</p>
	 * 
	 * @param codeId The code id.
	 * 
	 * @return boolean indicating if adding was done or not.
	 */
	public Boolean addCodeId(Integer codeId){
		// ArrayList.add always returns true, so callers will not see false here.
		return codeIds.add(codeId);
	}
}
