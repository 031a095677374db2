package com.ibm.ad.java.wazi.project.explore.data;

import java.util.Map;

/**
 * Receives the context of what is selected in the explore view.
 */
public interface IContextReporter {

    public void reportContextData(Map<String, Object> contextData);
}
