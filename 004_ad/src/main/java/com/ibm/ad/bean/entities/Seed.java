/*
 * Named entity carrying a seed type, unique id and inside-closure flag.
 */
package com.ibm.ad.bean.entities;

import com.ibm.ad.enums.entities.SeedTypes;
import lombok.Data;

@Data
public class Seed {

    private String name;
    private SeedTypes seedType;
    private String uniqueId;
    private boolean isInsideClosure;
}
