/*
 * A dataset entity: name, dataset type, unique id and inside-closure flag.
 */
package com.ibm.ad.bean.entities;

import lombok.Data;

@Data
public class Dataset {
    private String name;
    private String datasetType;
    private String uniqueId;
    private boolean isInsideClosure;
}
