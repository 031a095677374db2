/*
 * Decides whether a cross call-graph element gets this properties section. It accepts only cross
 * nodes whose wrapped node is marked as having properties for the properties view.
 */
package com.ibm.ad.java.wazi.project.properties.sections.filter;

import com.ibm.ad.java.wazi.project.graphs.crossCallGraph.resources.JavaWaziCrossNode;

import org.eclipse.jface.viewers.IFilter;

public class JavaWaziCrossSectionFilter implements IFilter {

  /**
  * <p>
  * Copyright notice
  * </p>
  */
  static public final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2023.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  public boolean select(Object toTest) {
    if (toTest != null && toTest instanceof JavaWaziCrossNode) {
      // Boolean.TRUE.equals accepts only a Boolean true attribute; a missing value or any other
      // type is rejected without throwing.
      return Boolean.TRUE.equals(((JavaWaziCrossNode) toTest).getNode().getAttributeValue("HAS_PROPERTIES_IN_PROPVIEW")); //$NON-NLS-1$
    }
    return false;
  }
}
