package com.ibm.ad.java.wazi.project.explore.data;

/**
 * The name filter and sort order typed in the explore view.
 */
public interface IResourceFilter {

    public String getUIText();

    public void setUIText(String uiText);

    public char getEscapeChar();

    public boolean isAscending();
}
