/*
 * One code block of a workbook: its code, program, statement line span and metadata.
 */
package com.ibm.ad.bean.workbook;

import com.ibm.ad.bean.entities.Program;

import java.util.Set;

import lombok.Data;

@Data
public class CodeBlock {
    private String code;
    private Program program;
    private String stmtStartLineNumber;
    private String stmtEndLineNumber;
    private Metadata metadata;

    /**
     * The programs that the block's code stands for.
     */
    @Data
    public static class Metadata {
        private Set<String> programs;
    }
}
