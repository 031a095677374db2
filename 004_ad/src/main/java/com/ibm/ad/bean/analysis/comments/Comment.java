/*
 * The program comments returned by the comment closure.
 */
package com.ibm.ad.bean.analysis.comments;

import com.ibm.ad.bean.sql.ProgramComment;

import java.util.Set;

import lombok.Data;

@Data
public class Comment {
    private Set<ProgramComment> comments;
}
