/*
 * Holds the filter text and sort direction that a paged table passes to its loader. Equality
 * ignores letter case in the text, so filters that differ only in case are equal.
 */
package com.ibm.ad.java.wazi.project.explore.data.impl;

import com.ibm.ad.java.wazi.project.explore.data.IResourceFilter;

import java.util.Locale;

public class ResourceFilter implements IResourceFilter {
    public static final String COPYRIGHT = "\n" +
            "\n" +
            "Licensed Materials - Property of IBM\n" +
            "5737-B16\n" +
            "© Copyright IBM Corp. 2003, 2022.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with IBM Corp.\n" +
            "\n";
    /**
     * Null until setUIText is called; PagedRunnable treats null or empty text as no filter.
     */
    private String uiText;
    private boolean ascending;
    
    public ResourceFilter(boolean ascending) {
        this.ascending = ascending;
    }
    
    @Override
    public String getUIText() {
        return uiText;
    }

    @Override
    public void setUIText(String uiText) {
        this.uiText = uiText;
    }

    @Override
    public char getEscapeChar() {
        return '\\';
    }

    @Override
    public boolean isAscending() {
        return ascending;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (ascending ? 1231 : 1237);
        // case-insensitive to stay consistent with equals
        result = prime * result + ((uiText == null) ? 0 : uiText.toLowerCase(Locale.ROOT).hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ResourceFilter other = (ResourceFilter) obj;
        // Direction is compared first. Null text then equals only null text, and other text is
        // matched ignoring case, so "Acc" equals "acc".
        if (ascending != other.ascending)
            return false;
        if (uiText == null) {
            if (other.uiText != null)
                return false;
        } else if (!uiText.equalsIgnoreCase(other.uiText))
            return false;
        return true;
    }

}
