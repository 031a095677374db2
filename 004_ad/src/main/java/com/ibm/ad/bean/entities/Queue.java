/*
 * A queue entity: name, queue action, unique id and inside-closure flag.
 */
package com.ibm.ad.bean.entities;

import lombok.Data;

@Data
public class Queue {
    private String name;
    private String queueAction;
    private String uniqueId;
    private boolean isInsideClosure;
}
