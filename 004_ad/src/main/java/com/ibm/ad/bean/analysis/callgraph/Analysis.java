/*
 * Groups analysis results by kind: a set of seeds, plus one set of NodeBody wrappers for each
 * entity type, from programs to variables. Lombok's @Data generates accessors, equals, hashCode
 * and toString over all twelve fields, so the class holds data only.
 */
package com.ibm.ad.bean.analysis.callgraph;

import com.ibm.ad.bean.entities.Copybook;
import com.ibm.ad.bean.entities.Dataset;
import com.ibm.ad.bean.entities.File;
import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.entities.Queue;
import com.ibm.ad.bean.entities.Screen;
import com.ibm.ad.bean.entities.Seed;
import com.ibm.ad.bean.entities.Slice;
import com.ibm.ad.bean.entities.Statement;
import com.ibm.ad.bean.entities.Table;
import com.ibm.ad.bean.entities.Transaction;
import com.ibm.ad.bean.entities.Variable;

import java.util.Set;

import lombok.Data;

@Data
public class Analysis {
    /**
     * Seeds are kept as plain entities, unlike the other eleven sets, which wrap each entity in
     * NodeBody.
     */
    private Set<Seed> seeds;

    private Set<NodeBody<Program>> programs;
    private Set<NodeBody<Table>> tables;
    private Set<NodeBody<File>> files;
    private Set<NodeBody<Transaction>> transactions;
    private Set<NodeBody<Screen>> screens;
    private Set<NodeBody<Queue>> queues;
    private Set<NodeBody<Dataset>> datasets;
    private Set<NodeBody<Copybook>> copybooks;
    private Set<NodeBody<Statement>> statements;
    private Set<NodeBody<Slice>> slices;
    private Set<NodeBody<Variable>> variables;
}
