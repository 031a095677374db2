/*
 * Builds a graph of the tables asked for, plus the programs and transactions that reach them, for
 * one application named by dbname. getTableClosure first loads only program-to-table usage and
 * drops requested tables that no program uses. Only if some remain does it load tables, programs,
 * transactions and call data into the instance fields. getPopulatedGraph and
 * getClosureTransAndProgs read those fields, so they only work after that loading step. The bean
 * is request scoped, so these loaded fields belong to a single request.
 */
package com.ibm.ad.service.analysis.table;

import com.ibm.ad.bean.analysis.callgraph.Graph;
import com.ibm.ad.bean.analysis.callgraph.GraphEdgeBody;
import com.ibm.ad.bean.analysis.callgraph.GraphNodeBody;
import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.entities.Table;
import com.ibm.ad.bean.entities.Transaction;
import com.ibm.ad.bean.sql.ProgramTables;
import com.ibm.ad.bean.sql.TransactionProgram;
import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.enums.entities.TransactionTypes;
import com.ibm.ad.helper.CommonDBData;
import com.ibm.ad.helper.Helper;
import com.ibm.ad.metamodel.bean.relations.ProgramRelations;
import com.ibm.ad.metamodel.bean.relations.Relationship;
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

@Service
@RequestScope
public class TableService {

	/**
	 * Keys of the map returned by getClosureTransAndProgs, read back by getPopulatedGraph.
	 */
	private static final String TRANSACTIONS = "Transactions";
	private static final String PROGRAMS = "Programs";
	@Autowired
	private CommonDBData commonDBData;
	/**
	 * Used for name lookups in the loaded lists, for building the name-keyed maps, and for
	 * generating the unique ids that tie edges to nodes.
	 */
	private final Helper controller;
	private List<Program> progsList;
	private List<Table> tablesList;
	private List<ProgramTables> progTablesList;
	private List<TransactionProgram> tranProgList;
	private Map<String, TransactionTypes> tranTypeMap;
	/**
	 * Keyed by calling program, holding the programs it calls; the closure walk searches it
	 * backwards to find callers.
	 */
	private Map<String, Set<String>> progCallsMap;
	/**
	 * Keyed by transaction, holding the programs it relates to.
	 */
	private Map<String, Set<String>> tranProgsMap;
	/**
	 * Keyed by program, holding the table names it uses.
	 */
	private Map<String, Set<String>> progTablesMap;
	/**
	 * Keyed by program, holding the transactions it relates to.
	 */
	private Map<String, Set<String>> progTransMap;

	/**
	 * Names of all loaded programs, used to tell whether a name in the closure queue is a program.
	 */
	private Set<String> progsNamesList;

	/**
	 * Fields start as empty collections so that lookups see no data rather than null until
	 * getTableClosure loads them.
	 */
	public TableService() {
		progsList = new LinkedList<>();
		tablesList = new LinkedList<>();
		progTablesList = new LinkedList<>();
		tranTypeMap = new HashMap<>();
		progCallsMap = new HashMap<>();
		tranProgsMap = new HashMap<>();
		progTablesMap = new HashMap<>();
		progTransMap = new HashMap<>();
		progsNamesList = new HashSet<>();
		controller = new Helper();
	}

	/**
	 * Retrieve all transactions and programs related to a table.
	 *
	 * @param table
	 *            the table name.
	 * @return Map<String, Set<String>>.
	 */
	private Map<String, Set<String>> getClosureTransAndProgs(final String table) {
		// Breadth-first walk that moves only toward callers and starting transactions, never
		// toward callees. For example, if table T is used by P1, P2 calls P1 and transaction X
		// lists P2, then the queue runs P1, P2, X and the result is programs {P1, P2} and
		// transactions {X}.
		Map<String, Set<String>> result = new HashMap<>();
		Set<String> transactions = new HashSet<>();
		Set<String> programs = new HashSet<>();
		Queue<String> queue = new LinkedList<>();
		Set<String> uniqueQ = new HashSet<>();
		// Seeds the walk with every program whose table set contains the table; these count as
		// programs even if absent from progsNamesList.
		for (String program : progTablesMap.keySet()) {
			if (progTablesMap.get(program).contains(table)) {
				queue.add(program);
				uniqueQ.add(program);
				programs.add(program);
			}
		}
		String target;
		// uniqueQ records every name ever enqueued, so no name is queued twice and the walk ends
		// even when calls form a cycle.
		while (!queue.isEmpty()) {
			target = queue.poll();
			List<String> queueToList = new LinkedList<>(queue);
			// A polled name is classified by lookup, not by which map produced it; a name found in
			// both sets lands in both results.
			if (progsNamesList.contains(target)) {
				programs.add(target);
			}
			if (tranTypeMap.containsKey(target)) {
				transactions.add(target);
			}
			// get all direct callers for a program
			for (String source : progCallsMap.keySet()) {
				// A source whose callee set contains the target is a caller; a program calling
				// itself is skipped.
				if (progCallsMap.get(source).contains(target) && !target.equalsIgnoreCase(source)
						&& !queueToList.contains(source) && !uniqueQ.contains(source)) {
					queue.add(source);
					uniqueQ.add(source);
				}
			}
			// get all direct programs related to a transaction
			for (String source : progTransMap.keySet()) {
				// Finds programs linked to the target when the target is a transaction.
				if (progTransMap.get(source).contains(target) && !target.equalsIgnoreCase(source)
						&& !queueToList.contains(source) && !uniqueQ.contains(source)) {
					queue.add(source);
					uniqueQ.add(source);
				}
			}
			// get all direct transactions related to a program
			for (String source : tranProgsMap.keySet()) {
				// Finds transactions linked to the target when the target is a program.
				if (tranProgsMap.get(source).contains(target) && !target.equalsIgnoreCase(source)
						&& !queueToList.contains(source) && !uniqueQ.contains(source)) {
					queue.add(source);
					uniqueQ.add(source);
				}
			}
		}
		result.put(TRANSACTIONS, transactions);
		result.put(PROGRAMS, programs);
		return result;
	}

	/**
	 * Sets the nodes and edges for the table closure graph.
	 *
	 * @param closureTables
	 *            Set<String> of tables of interest.
	 * @return Graph
	 */
	private Graph getPopulatedGraph(final Set<String> closureTables) throws InstantiationException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Set<GraphNodeBody<?>> graphNodes = new HashSet<>();
		Set<String> closureProgs = new HashSet<>();
		Set<String> closureTrans = new HashSet<>();

		// Unions the closures of all tables, so one graph covers every requested table.
		for (String table : closureTables) {
			closureProgs.addAll(getClosureTransAndProgs(table).get(PROGRAMS));
			closureTrans.addAll(getClosureTransAndProgs(table).get(TRANSACTIONS));
		}

		// set table graph nodes
		for (String table : closureTables) {
			// A table name not found in tablesList gets no node; the same applies to programs
			// below.
			Table t = controller.getTable(tablesList, table);
			if (t != null) {
				// The id is built from name and entity type, the same form used for
				// program-to-table edge targets, so edges line up with these nodes.
				t.setUniqueId(controller.generateUniqueId(t.getName(), EntityNames.Table));
				t.setInsideClosure(true);
				GraphNodeBody<Table> graphNode = new GraphNodeBody<Table>();
				graphNode.setEntityType(EntityNames.Table);
				graphNode.setName(t.getName());
				graphNode.setUniqueId(t.getUniqueId());
				graphNode.setProperties(t);
				graphNodes.add(graphNode);
			}
		}
		// set program graph nodes
		for (String program : closureProgs) {
			Program p = controller.getProgram(progsList, program);
			if (p != null) {
				p.setUniqueId(controller.generateUniqueId(p));
				p.setInsideClosure(true);
				GraphNodeBody<Program> graphNode = new GraphNodeBody<Program>();
				graphNode.setEntityType(EntityNames.Program);
				graphNode.setName(p.getName());
				graphNode.setUniqueId(p.getUniqueId());
				graphNode.setProperties(p);
				graphNodes.add(graphNode);
			}
		}
		// set transaction graph nodes
		for (String transaction : closureTrans) {
			// Transactions have no loaded entity list, so each node is built from its name and the
			// type in tranTypeMap.
			Transaction t = new Transaction();
			t.setName(transaction);
			t.setTransactionType(tranTypeMap.get(transaction));
			t.setUniqueId(controller.generateUniqueId(t));
			t.setInsideClosure(true);
			GraphNodeBody<Transaction> graphNode = new GraphNodeBody<Transaction>();
			graphNode.setEntityType(EntityNames.Transaction);
			graphNode.setName(t.getName());
			graphNode.setUniqueId(t.getUniqueId());
			graphNode.setProperties(t);
			graphNodes.add(graphNode);
		}

		Set<GraphEdgeBody> graphEdges = new HashSet<>();
		Relationship relationship;
		Map<EntityNames, Relationship> progRelations = new ProgramRelations().getRelations();
		Map<EntityNames, Relationship> tranRelations = new TransactionRelations().getRelations();
		GraphEdgeBody edge;
		Program program;
		Program sourceProg;
		Program targetProg;
		// populate edges for one or more transactions to one or more programs
		for (String source : closureTrans) {
			if (tranProgsMap.containsKey(source)) {
				for (String target : tranProgsMap.get(source)) {
					if (closureProgs.contains(target)) {
						program = controller.getProgram(progsList, target);
						edge = new GraphEdgeBody();
						// Regenerates the source id from name and type exactly as the transaction
						// node did, so the edge matches that node.
						edge.setSourceUniqueId(controller.generateUniqueId(new Transaction(source, tranTypeMap.get(source))));
						edge.setTargetUniqueId(controller.generateUniqueId(program));
						// The relation name comes from the metamodel of the source entity, keyed
						// by the target's entity type.
						relationship = tranRelations.get(EntityNames.Program);
						edge.setRelationName(relationship.getRelation().name());
						graphEdges.add(edge);
					}
				}
			}
		}
		// populate edges for one or more programs to one or more programs or
		// transactions and/or one or more programs to one or more tables
		for (String source : closureProgs) {
			sourceProg = controller.getProgram(progsList, source);
			if (progTransMap.containsKey(source)) {
				for (String target : progTransMap.get(source)) {
					if (closureTrans.contains(target)) {
						edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(new Transaction(target, tranTypeMap.get(target))));
						relationship = progRelations.get(EntityNames.Transaction);
						edge.setRelationName(relationship.getRelation().name());
						graphEdges.add(edge);
					}
				}
			}
			// program to program edges:
			if (progCallsMap.containsKey(source)) {
				for (String target : progCallsMap.get(source)) {
					if (closureProgs.contains(target)) {
						targetProg = controller.getProgram(progsList, target);
						edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(targetProg));
						relationship = progRelations.get(EntityNames.Program);
						edge.setRelationName(relationship.getRelation().name());
						graphEdges.add(edge);
					}
				}
			}
			// program to table edges:
			if (progTablesMap.containsKey(source)) {
				for (String target : progTablesMap.get(source)) {
					if (closureTables.contains(target)) {
						edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(target, EntityNames.Table));
						relationship = progRelations.get(EntityNames.Table);
						edge.setRelationName(relationship.getRelation().name());
						Map<String, Set<String>> properties = new HashMap<>();
						// Attaches the operations this program performs on this table, taken from
						// the program-table rows.
						properties.put("Crud_Types", controller.getTableActions(progTablesList, source, target));
						edge.setProperties(properties);
						graphEdges.add(edge);
					}
				}
			}
		}
		Graph graph = new Graph();
		graph.setNodes(graphNodes);
		graph.setEdges(graphEdges);
		return graph;
	}

	/**
	 * Get a table closure graph.
	 *
	 * @param dbname
	 *            application name.
	 * @param closureTables
	 *            Set{@link String} table names.
	 * @return Graph
	 */
	public Graph getTableClosure(final String dbname, final Set<String> closureTables) {
		Graph graph = new Graph();

		// Only program-table usage is loaded up front, so requests naming no used table skip the
		// remaining loads.
		progTablesList = commonDBData.getProgramTables(dbname);
		progTablesMap = controller.getProgTablesMap(progTablesList);

		Set<String> validTables = new HashSet<>();
		// keep only tables used by at least one program
		for (String table : closureTables) {
			// A requested table survives only if at least one program uses it.
			for (String program : progTablesMap.keySet()) {
				if (progTablesMap.get(program).contains(table)) {
					validTables.add(table);
				}
			}
		}
		
		if (validTables.size() > 0) {
			// load all the data needed to find a table closure
			tablesList = commonDBData.getTables(dbname);
			tranProgList = commonDBData.getTransactionPrograms(dbname);
			progTransMap = controller.getProgToTranCallsMap(tranProgList);
			tranProgsMap = controller.getTranToProgCallsMap(tranProgList);
			tranTypeMap = controller.getTranTypeMap(commonDBData.getTransactions(dbname));
			progsList = commonDBData.getPrograms(dbname);
			progsNamesList = controller.getProgramNames(progsList);
			progCallsMap = controller.getProgCallsMap(commonDBData.getProgramCalls(dbname));
			try {
				graph = getPopulatedGraph(validTables);
			} catch (IllegalArgumentException | InstantiationException | IllegalAccessException
					| InvocationTargetException e) {
				// A reflection failure fails the request.
				throw new IllegalStateException(e);
			}
		} else {
			// With no valid tables the result carries explicit empty node and edge sets.
			graph.setNodes(new HashSet<>());
			graph.setEdges(new HashSet<>());
		}
		return graph;
	}
}
