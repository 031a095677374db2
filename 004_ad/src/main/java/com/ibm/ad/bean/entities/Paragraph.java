/*
 * A paragraph entity: id, name, owning program, path, line span, ordinal number and unique id.
 */
package com.ibm.ad.bean.entities;

import lombok.Data;

@Data
public class Paragraph {
    private Integer id;
    private String name;
    private String programName;
    private String path;
    private Integer startLineNumber;
    private Integer endLineNumber;
    private Integer ordinalNumber;
    private String uniqueId;
}
