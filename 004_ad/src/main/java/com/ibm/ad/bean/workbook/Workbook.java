/*
 * A workbook posted for variable information: its name, code blocks by id, and their order.
 */
package com.ibm.ad.bean.workbook;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class Workbook {
    private String name;
    private Map<String, CodeBlock> codeBlocks;
    private List<String> codeBlocksSequence;
}
