/*
 * Builds a graph of everything reachable from a set of starting transactions in one analysis
 * database. That covers the transactions, the programs they start and the programs those call,
 * plus the copybooks, statements and variables tied to those programs. The public entry point
 * loads database rows into the lookup maps held in fields. getPopulatedGraph then asks
 * getClosureProgNodes for the reachable programs and creates one node per entity and one edge per
 * relation found in those maps. Transactions called by the entry programs are fed back into
 * getPopulatedGraph recursively, and the shared seenProgTranMap keeps each transaction-program
 * pair from being linked twice, which bounds the recursion.
 */
package com.ibm.ad.service.analysis.transaction;

import com.ibm.ad.bean.analysis.callgraph.Graph;
import com.ibm.ad.bean.analysis.callgraph.GraphEdgeBody;
import com.ibm.ad.bean.analysis.callgraph.GraphNodeBody;
import com.ibm.ad.bean.analysis.callgraph.NodeBody;
import com.ibm.ad.bean.entities.Copybook;
import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.entities.Statement;
import com.ibm.ad.bean.entities.Transaction;
import com.ibm.ad.bean.entities.Variable;
import com.ibm.ad.bean.sql.ProgramCopybooksStatVar;
import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.enums.entities.TransactionTypes;
import com.ibm.ad.helper.CommonDBData;
import com.ibm.ad.helper.Helper;
import com.ibm.ad.metamodel.bean.relations.CopybookRelations;
import com.ibm.ad.metamodel.bean.relations.ProgramRelations;
import com.ibm.ad.metamodel.bean.relations.Relationship;
import com.ibm.ad.metamodel.bean.relations.StatementRelations;
import com.ibm.ad.metamodel.bean.relations.TransactionRelations;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Request scope gives each request its own instance, so the lookup maps below are not shared
 * between concurrent analyses. They are filled only by getTransactionCopybookAnalysis and must be
 * loaded before any private method runs.
 */
@Service
@RequestScope
public class TransactionCopybookService {
  /**
   * Helper supplies the lookups by name and the conversions from database rows into the maps
   * below; it is created in the constructor, not injected.
   */
  private final Helper controller;
  
  @Autowired
  private CommonDBData commonDBData;
  
  public TransactionCopybookService() {
			this.controller = new Helper();
		}
  
  /**
   * Program rows of the current database, searched by name whenever a node or an edge needs a
   * program's details or its language.
   */
  private List<Program> progsList = new LinkedList<Program>();
  
  /**
   * Rows joining programs to copybooks, statements and variables; the copybook, statement and
   * variable maps below are all derived from these rows, and isProgValid checks program names
   * against them.
   */
  private List<ProgramCopybooksStatVar> programCopybooksStatVarList = new LinkedList<ProgramCopybooksStatVar>();
  
  // <trancode;trantype>
  private Map<String, TransactionTypes> tranTypeMap = new HashMap<String, TransactionTypes>();
  
  // <caller> <line of callee>
  private Map<String, Set<String>> progCallsMap = new HashMap<String, Set<String>>();
  
  // <trancode> <line of program>
  private Map<String, Set<String>> tranProgsMap = new HashMap<String, Set<String>>();
  
  // <caller> <copybook>
  private Map<String, Set<String>> progCopybooksMap = new HashMap<String, Set<String>>();
  
  // <caller> <uniqueid of statement in caller>
  private Map<String, Set<String>> progStatsMap = new HashMap<String, Set<String>>();
  
  // <uniqueid of statement> <uniqueid of variable>
  private Map<String, Set<String>> statVarsMap = new HashMap<String, Set<String>>();
  
  // <copybook> <uniqueid of variable>
  private Map<String, Set<String>> copybookVarsMap = new HashMap<String, Set<String>>();
  
  // <caller> <called trancode>
  private Map<String, Set<String>> progTransMap = new HashMap<String, Set<String>>();
  
  // <program> <transactions already connected to it>
  private Map<String, Set<String>> seenProgTranMap;
   
  /**
   * Case-insensitive linear scan, so each call costs one pass over the joined rows; a program with
   * no copybook, statement or variable row counts as invalid.
   */
  private boolean isProgValid(String prog) {
    for (ProgramCopybooksStatVar modcpybk : programCopybooksStatVarList) {
      if (modcpybk.getPrgmName().equalsIgnoreCase(prog)) 
        return true;
    }
    return false;
  }
  
  /**
   * Returns set of closure program nodes.
   * 
   * @param closureTrans transactions whose reachable programs are collected
   * @return program nodes with their direct valid callees
   */
  private Set<NodeBody<Program>> getClosureProgNodes(final Set<String> closureTrans) {
    // BFS; finds the set of programs that are closure elements
    Set<NodeBody<Program>> result = new HashSet<NodeBody<Program>>();
    
    // Each transaction gets its own traversal with a fresh queue and a fresh set of queued
    // programs, so a program reachable from two transactions is visited once per transaction.
    for (String tranName : closureTrans) {
      // START: BFS for each transaction
      List<String> entryPrgsList = new LinkedList<String>();

      if (tranProgsMap.containsKey(tranName))
        entryPrgsList.addAll(tranProgsMap.get(tranName));
      
      // uniqueQProgs records only programs queued as callees, so each callee is queued at most
      // once per transaction and a cycle of calls cannot keep the loop running.
      Queue<String> queue = new LinkedList<String>(entryPrgsList); // Initialize queue to contain the entry programs of the given transaction
      Set<String> uniqueQProgs = new HashSet<String>();
      
      while (!queue.isEmpty()) {
        // create and initialize node corresponding to queue.poll()
        String progName = queue.poll();
        
        // newProgs copies the callee set, so the shared progCallsMap entry is never modified;
        // queueToList is a snapshot of what is still waiting, used for the membership test below.
        Set<String> newProgs = new HashSet<String>();
        List<String> queueToList = new LinkedList<String>(queue);
        Set<String> uniqueProgs = new HashSet<String>();
        
        if (progCallsMap.containsKey(progName)) {
          newProgs.addAll(progCallsMap.get(progName));
          // Example: if A calls A, B and C, the self-call is skipped, B and C are queued unless
          // queued before, and only those of B and C that pass isProgValid become A's direct
          // children; an invalid callee is still traversed, so valid programs it calls are still
          // reached.
          for (String newProg : newProgs) { // add called programs into queue that have not been added before
            if (!progName.equalsIgnoreCase(newProg)) { 
              if ( !queueToList.contains(newProg) && !uniqueQProgs.contains(newProg) ) {
                queue.add(newProg);
                uniqueQProgs.add(newProg);
              }
              if (isProgValid(newProg)) {
                uniqueProgs.add(newProg);
              }
            }
            
          }
        }
          
        // The map is keyed by the program's own name; getPopulatedGraph reads the children back
        // with node.getCalls().get(node.getName()).
        Map<String,Set<String>> directProgChildren = new HashMap<String,Set<String>>();
        directProgChildren.put(progName, uniqueProgs);
        
        // Invalid programs are walked through for their callees but produce no node.
        if (isProgValid(progName)) {
          Program progDetails = controller.getProgram(progsList, progName);
          
          NodeBody<Program> progNode = new NodeBody<Program>();
          progNode.setName(progName);
          progNode.setInformation(progDetails);
          progNode.setCalls(directProgChildren);
          result.add(progNode);
        }
      
      }
      // END: BFS for the given transaction
    }
    return result;
  }
  
  /**
   * Returns the populated graph.
  */
  private Graph getPopulatedGraph(final Set<String> closureTrans)
      throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
    // Collects nodes and edges for the given transactions and everything they reach; the
    // reflection exceptions declared here are caught by getTransactionCopybookAnalysis.
    Set<GraphNodeBody<?>> graphNodes = new HashSet<GraphNodeBody<?>>();
    Set<NodeBody<Program>> closureProgNodes = getClosureProgNodes(closureTrans);
    
    // Copybooks, statements and variables enter the closure only through the closure programs:
    // copybooks and statements by program, and variables by the keys of the closure statements,
    // all taken from the same joined rows.
    Set<String> closureProgs = controller.getProgramNames(closureProgNodes);
    Map<String,Copybook> closureCopybooks = controller.getCopybooksConnectedToPrograms(closureProgs, programCopybooksStatVarList);
    Map<String,Statement> closureStatements = controller.getStatementsConnectedToPrograms(closureProgs, programCopybooksStatVarList);
    Map<String,Variable> closureVariables = controller.getVariablesConnectedToStatements(closureStatements.keySet(), programCopybooksStatVarList);
    
    for (String tranName : closureTrans) {
      Transaction transaction = new Transaction();
      transaction.setName(tranName);
      // Unique ids take the form type:name, e.g. transaction PAY1 of a type whose text is X gets
      // X:PAY1, and the edges below rebuild the same string. A missing type can only occur for
      // transactions reached in a recursive call, since the entry point keeps only transactions
      // present in tranTypeMap; such a transaction gets no type and the EntityNames.Transaction
      // prefix instead.
      if (tranTypeMap.containsKey(tranName)) {
      	transaction.setTransactionType(tranTypeMap.get(tranName));
      	transaction.setUniqueId(tranTypeMap.get(tranName).toString() + ":" + tranName);
      	} else {
      	transaction.setTransactionType(null);
        transaction.setUniqueId(EntityNames.Transaction + ":" + tranName);
      	}
      transaction.setInsideClosure(true);
      
      GraphNodeBody<Transaction> graphNode = new GraphNodeBody<Transaction>();
      graphNode.setEntityType(EntityNames.Transaction);
      graphNode.setName(transaction.getName());
      graphNode.setUniqueId(transaction.getUniqueId());
      graphNode.setProperties(transaction);
      
      graphNodes.add(graphNode);      
    }
    
    for (String progName : closureProgs) {
      Program program = controller.getProgram(progsList, progName);
      // Names in closureProgs without a matching program row get no node.
      if (program != null) {
      	// Program ids have the form Program:language:name, and every edge source or target below
      	// rebuilds this exact string from the program's language.
      	program.setUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + progName);
        program.setInsideClosure(true);
      
        GraphNodeBody<Program> graphNode = new GraphNodeBody<Program>();
        graphNode.setEntityType(EntityNames.Program);
        graphNode.setName(program.getName());
        graphNode.setUniqueId(program.getUniqueId());
        graphNode.setProperties(program);
        
        graphNodes.add(graphNode);
      }
    }
    
    for (Copybook cp : closureCopybooks.values()) {
      cp.setInsideClosure(true);
      
      GraphNodeBody<Copybook> graphNode = new GraphNodeBody<Copybook>();
      graphNode.setEntityType(EntityNames.Copybook);
      graphNode.setName(cp.getName());
      graphNode.setUniqueId(cp.getUniqueId());
      graphNode.setProperties(cp);
      
      graphNodes.add(graphNode);
    }
    
    for (Statement stat : closureStatements.values()) {
      stat.setInsideClosure(true);
      
      GraphNodeBody<Statement> graphNode = new GraphNodeBody<Statement>();
      graphNode.setEntityType(EntityNames.Statement);
      // Statements have no separate name here, so the unique id doubles as the node name;
      // variables below do the same.
      graphNode.setName(stat.getUniqueId());
      graphNode.setUniqueId(stat.getUniqueId());
      graphNode.setProperties(stat);
      
      graphNodes.add(graphNode);
    }
    
    for (Variable var : closureVariables.values()) {
      var.setInsideClosure(true);
      
      GraphNodeBody<Variable> graphNode = new GraphNodeBody<Variable>();
      graphNode.setEntityType(EntityNames.Variable);
      graphNode.setName(var.getUniqueId());
      graphNode.setUniqueId(var.getUniqueId());
      graphNode.setProperties(var);
      
      graphNodes.add(graphNode);
    }
    
    Set<GraphEdgeBody> graphEdges = new HashSet<GraphEdgeBody>();
    
    // Relation names come from the metamodel maps, looked up by the entity type at the other end.
    // Each key used below must be present in its map, or the call on the lookup result fails with
    // a NullPointerException.
    TransactionRelations tranRelations = new TransactionRelations();
    Map<EntityNames,Relationship> tranRelationsMap = tranRelations.getRelations();
    ProgramRelations progRelations = new ProgramRelations();
    Map<EntityNames,Relationship> progRelationsMap = progRelations.getRelations();
    CopybookRelations copyRelations = new CopybookRelations();
    Map<EntityNames,Relationship> copyRelationsMap = copyRelations.getRelations();
    StatementRelations statRelations = new StatementRelations();
    Map<EntityNames,Relationship> statRelationsMap = statRelations.getRelations();

    // tran-prog relations
    Set<String> progsCalled = new HashSet<String>();
    // Transaction-to-program edges go only to each transaction's entry programs. seenProgTranMap
    // persists across recursive calls, so a pair linked on an earlier level gets no second edge.
    for (String tranName : closureTrans) {
      
      if (tranProgsMap.containsKey(tranName)) {
        for (String progCalled : tranProgsMap.get(tranName)) {
          
          // Entry programs come from tranProgsMap whether or not they pass isProgValid, so each
          // must have a row in progsList for getLanguage to work in either branch.
          Program program = controller.getProgram(progsList, progCalled);
          
          if (!seenProgTranMap.containsKey(progCalled)) {
            // prog never seen before
            GraphEdgeBody edge = new GraphEdgeBody();
            if (tranTypeMap.containsKey(tranName))
            	edge.setSourceUniqueId(tranTypeMap.get(tranName).toString() + ":" + tranName); 
            else
            	edge.setSourceUniqueId(EntityNames.Transaction + ":" + tranName);
            
            edge.setTargetUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + progCalled);

            edge.setRelationName(tranRelationsMap.get(EntityNames.Program).getRelation().name());
            graphEdges.add(edge);
            
            Set<String> seenTrans = new HashSet<String>();
            seenTrans.add(tranName);
            seenProgTranMap.put(progCalled, seenTrans);
          } else {
            // prog seen before
            Set<String> seenTrans = seenProgTranMap.get(progCalled);
            
            // seenTrans is the set stored in seenProgTranMap, so adding to it already updates the
            // map; the put that follows stores the same set again.
            if ( !seenTrans.contains(tranName)) {
              // tran not yet connected to this prog
              GraphEdgeBody edge = new GraphEdgeBody();
              if (tranTypeMap.containsKey(tranName))
              edge.setSourceUniqueId(tranTypeMap.get(tranName).toString() + ":" + tranName); 
              else
            	edge.setSourceUniqueId(EntityNames.Transaction + ":" + tranName);
              edge.setTargetUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + progCalled);
              edge.setRelationName(tranRelationsMap.get(EntityNames.Program).getRelation().name());
              graphEdges.add(edge);
              
              // add tran to seen trans map
              seenTrans.add(tranName);
              seenProgTranMap.put(progCalled, seenTrans);
            }
          }
          // progsCalled holds only the entry programs of the closure transactions, and only these
          // are checked for calls to further transactions below.
          progsCalled.add(progCalled);
          
        }
      }
      
    }
    
    // prog-prog relations
    for (NodeBody<Program> node : closureProgNodes) {
      // Both ends need a row in progsList, since only their language is taken from it to build the
      // ids.
      Program source = controller.getProgram(progsList, node.getName());
      
      // Example: a node for A whose valid children are B and C yields two edges, from
      // Program:langA:A to Program:langB:B and from Program:langA:A to Program:langC:C.
      Set<String> directProgCalls = node.getCalls().get(node.getName());
      for(String directProg : directProgCalls) {
        Program target = controller.getProgram(progsList, directProg);
        
        GraphEdgeBody edge = new GraphEdgeBody();
        edge.setSourceUniqueId(EntityNames.Program + ":" 
                            + source.getLanguage() + ":" + node.getName());
        
        edge.setTargetUniqueId(EntityNames.Program + ":" 
                            + target.getLanguage() + ":" + directProg);
        
        edge.setRelationName(progRelationsMap.get(EntityNames.Program).getRelation().name());
        graphEdges.add(edge);
      }
    }
    
    // prog-cpy relations
    for (NodeBody<Program> node : closureProgNodes) {
      // Copybooks are matched by name against the program's copybook set, whereas statements below
      // are matched by unique id; a copybook used by several closure programs gets an edge from
      // each.
      if (progCopybooksMap.containsKey(node.getName())) {
        Program program = controller.getProgram(progsList, node.getName());
        
        for (Copybook closureCpybk : closureCopybooks.values()) {
          if (progCopybooksMap.get(node.getName()).contains(closureCpybk.getName())) {
            // cpybk connected to prog
            GraphEdgeBody edge = new GraphEdgeBody();
            edge.setSourceUniqueId(EntityNames.Program + ":"  + program.getLanguage() + ":"
                                + node.getName());
            
            edge.setTargetUniqueId(closureCpybk.getUniqueId());
            
            edge.setRelationName(progRelationsMap.get(EntityNames.Copybook).getRelation().name());
            graphEdges.add(edge);
          }
        }

      }
    }
    
    // prog-stat relations
    for (NodeBody<Program> node : closureProgNodes) {
      if (progStatsMap.containsKey(node.getName())) {
        Program program = controller.getProgram(progsList, node.getName());
        
        for (Statement statement : closureStatements.values()) {
          if (progStatsMap.get(node.getName()).contains(statement.getUniqueId())) {
            GraphEdgeBody edge = new GraphEdgeBody();
            edge.setSourceUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + node.getName());
            
            edge.setTargetUniqueId(statement.getUniqueId());
            
            edge.setRelationName(progRelationsMap.get(EntityNames.Statement).getRelation().name());
            graphEdges.add(edge);
          }
        }
        
      }
    }
    
    // stat-var relations
    for (String statUniqueId : closureStatements.keySet()) {
      // Every closure statement is tested against every closure variable, so the work grows with
      // statements times variables; the copybook-variable loop below follows the same pattern.
      if (statVarsMap.containsKey(statUniqueId)) {
        for (Variable variable : closureVariables.values()) {
          if (statVarsMap.get(statUniqueId).contains(variable.getUniqueId())) {
            GraphEdgeBody edge = new GraphEdgeBody();
            edge.setSourceUniqueId(statUniqueId);
            
            edge.setTargetUniqueId(variable.getUniqueId());
            
            edge.setRelationName(statRelationsMap.get(EntityNames.Variable).getRelation().name());
            graphEdges.add(edge);
          }
        }
      }
    }
    
    // cpy-var relations
    for (String copybookUniqueid : closureCopybooks.keySet()) {
      if (copybookVarsMap.containsKey(copybookUniqueid)) {
        for (Variable variable : closureVariables.values()) {
          if (copybookVarsMap.get(copybookUniqueid).contains(variable.getUniqueId())) {
            GraphEdgeBody edge = new GraphEdgeBody();
            edge.setSourceUniqueId(EntityNames.Copybook+ ":" + copybookUniqueid);
            
            edge.setTargetUniqueId(variable.getUniqueId());
            
            edge.setRelationName(copyRelationsMap.get(EntityNames.Variable).getRelation().name());
            graphEdges.add(edge);
          }
        }
      }
    }
    
    // prog-tran relations
    Set<String> unseenClosureTrans = new HashSet<String>();
    // Example: if T1 starts P and P's entry in progTransMap lists T1 and T2, T1 is already in P's
    // seen set, so no edge back to T1 is drawn, while P gets an edge to T2 and T2 is queued for
    // expansion.
    for (String callingProg : progsCalled) {
      Set<String> seenTransactions = new HashSet<String>();
      Program program = controller.getProgram(progsList, callingProg);
      
      if (seenProgTranMap.containsKey(callingProg)) {
        seenTransactions = seenProgTranMap.get(callingProg);
      }
      
      if (progTransMap.containsKey(callingProg)) {
        for (String tranCalled : progTransMap.get(callingProg)) {
          if (!seenTransactions.contains(tranCalled)) {
            // edge between prog and tran has to be added
            GraphEdgeBody edge = new GraphEdgeBody();
            edge.setSourceUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + callingProg);

            if (tranTypeMap.containsKey(tranCalled)) 
              edge.setTargetUniqueId(tranTypeMap.get(tranCalled).toString() + ":" + tranCalled);
            else 
              edge.setTargetUniqueId(EntityNames.Transaction + ":" + tranCalled);
            
            edge.setRelationName(progRelationsMap.get(EntityNames.Transaction).getRelation().name());
            graphEdges.add(edge);
            
            // Only newly linked transactions are expanded. Because each is recorded in the
            // program's seen set, a program-transaction pair never triggers expansion twice, which
            // ends the recursion.
            unseenClosureTrans.add(tranCalled);
            seenTransactions.add(tranCalled);
          }
          // The put matters when callingProg had no entry and seenTransactions is a fresh set;
          // otherwise it stores the same set again.
          seenProgTranMap.put(callingProg, seenTransactions);
        }
      }
    }
    
    // newly reached transactions are expanded recursively
    if (unseenClosureTrans.size() > 0) {
      // The recursive call shares every field, including seenProgTranMap, so the deeper level sees
      // all pairs linked so far; its nodes and edges are merged into this level's sets.
      Graph newGraph = getPopulatedGraph(unseenClosureTrans);
      graphNodes.addAll(newGraph.getNodes());
      graphEdges.addAll(newGraph.getEdges());
    }
    
    Graph graph = new Graph();
    graph.setNodes(graphNodes);
    graph.setEdges(graphEdges);
    
    return graph;
  }

  /**
   * Returns the calculated graph for the given transactions of the given database.
   * 
   * @param dbname name of the database to read from
   * @param closureTrans transactions to start the analysis from
   * @return the calculated graph, empty if no given transaction is known
   */
  public Graph getTransactionCopybookAnalysis(final String dbname, final Set<String> closureTrans) {
    // Only transactions present in tranTypeMap start the analysis, and any other given name is
    // dropped without notice.
    Graph graph = new Graph();
    
    // seenProgTranMap must be fresh for each analysis, since getPopulatedGraph adds to it and
    // skips any pair already there.
    seenProgTranMap = new HashMap<String, Set<String>>();
    // These two maps are always reloaded, because the filtering below needs them even when no
    // analysis follows.
    tranProgsMap = controller.getTranToProgCallsMap(commonDBData.getTransactionPrograms(dbname));
    tranTypeMap = controller.getTranTypeMap(commonDBData.getTransactions(dbname));
    
    Set<String> validClosureTrans = new HashSet<String>();
    
    for (String transaction : closureTrans) {
      if ( tranTypeMap.containsKey(transaction))
        validClosureTrans.add(transaction);
    }
    // The remaining maps are loaded only when there is something to analyse, and until then the
    // fields keep whatever this instance held before. Transaction-program rows are read twice:
    // once keyed by transaction above and once keyed by calling program here.
    if (validClosureTrans.size() > 0) { // if given transactions contain valid transactions
      
      progsList = commonDBData.getPrograms(dbname);
      progCallsMap = controller.getProgCallsMap(commonDBData.getProgramCalls(dbname));
      progTransMap = controller.getProgToTranCallsMap(commonDBData.getTransactionPrograms(dbname));
      programCopybooksStatVarList = commonDBData.getProgramCopybooksStatVars(dbname);
      progCopybooksMap = controller.getProgCopybooks(programCopybooksStatVarList);
      progStatsMap = controller.getProgStmts(programCopybooksStatVarList);
      statVarsMap = controller.getStmtVars(programCopybooksStatVarList);
      copybookVarsMap = controller.getCopybookVars(programCopybooksStatVarList);
      
      try {
        graph = getPopulatedGraph(validClosureTrans);
      } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
        // A reflection error fails the request.
        throw new IllegalStateException(e);
      }
    } else {
      // With no valid transaction the caller gets a graph with empty node and edge sets rather
      // than unset ones.
      graph.setNodes(new HashSet<GraphNodeBody<?>>());
      graph.setEdges(new HashSet<GraphEdgeBody>());
    }

    return graph;
  }
}
