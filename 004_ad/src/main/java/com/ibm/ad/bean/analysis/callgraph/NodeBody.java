/*
 * A program of an outside-in or transaction closure: its name, its details, and the programs it calls by caller name.
 */
package com.ibm.ad.bean.analysis.callgraph;

import java.util.Map;
import java.util.Set;

import lombok.Data;

@Data
public class NodeBody<T> {
    private String name;
    private T information;
    private Map<String, Set<String>> calls;
}
