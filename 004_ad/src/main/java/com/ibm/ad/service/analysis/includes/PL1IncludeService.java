/*
 * Builds a graph of everything that leads to a set of PL1 include names in one database.
 * getPL1IncludeAnalysis loads include rows, transactions, programs and call links into the
 * instance fields, then getPopulatedGraph asks getClosureTransAndProgs which programs and
 * transactions reach each include and turns them into nodes and edges. The search and graph
 * building read only those fields, so they depend on getPL1IncludeAnalysis having filled them
 * first in the same request-scoped instance. Requested names with no rows are dropped, and if none
 * remain an empty graph is returned without loading the other data.
 */
package com.ibm.ad.service.analysis.includes;

import com.ibm.ad.bean.analysis.callgraph.Graph;
import com.ibm.ad.bean.analysis.callgraph.GraphEdgeBody;
import com.ibm.ad.bean.analysis.callgraph.GraphNodeBody;
import com.ibm.ad.bean.entities.PL1Include;
import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.entities.Transaction;
import com.ibm.ad.bean.sql.ProgramPL1Includes;
import com.ibm.ad.bean.sql.TransactionProgram;
import com.ibm.ad.controller.sql.ProgramPL1IncludesController;
import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.enums.entities.TransactionTypes;
import com.ibm.ad.helper.CommonDBData;
import com.ibm.ad.helper.Helper;
import com.ibm.ad.metamodel.bean.relations.ProgramRelations;
import com.ibm.ad.metamodel.bean.relations.Relationship;
import com.ibm.ad.metamodel.bean.relations.TransactionRelations;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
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
 * This class implements business logic for PL1Include
 * 
 * @Service Indicates that an annotated class is a "Service".
 * @RequestScope Declares that the component's lifecycle is scoped to the
 *               current request.
 *
 */
@Service
@RequestScope
public class PL1IncludeService {

	/**
	 * Key for the transaction names in the map returned by getClosureTransAndProgs;
	 * getPopulatedGraph reads it back with the same constant.
	 */
	private static final String TRANSACTIONS = "Transactions";
	private static final String PROGRAMS = "Programs";
	/**
	 * Helper instance, not injected, used for every lookup, unique-id generation and row-to-map
	 * conversion.
	 */
	private final Helper controller = new Helper();

	@Autowired
	private CommonDBData commonDBData;

	@Autowired
	private ProgramPL1IncludesController inclControl;

	/*
	 * Global Lists/Maps
	 */
	private List<Program> progsList = new LinkedList<Program>();
	private List<TransactionProgram> tranProgList;
	private List<ProgramPL1Includes> progPL1IncludesList = new LinkedList<ProgramPL1Includes>();

	/**
	 * Transaction name to type; the search also treats any name found as a key here as a
	 * transaction.
	 */
	private Map<String, TransactionTypes> tranTypeMap = new HashMap<String, TransactionTypes>();

	/**
	 * Caller program name to the names it calls; the search walks it backwards to find callers,
	 * the edge loop forwards.
	 */
	private Map<String, Set<String>> progCallsMap = new HashMap<>();
	private Map<String, Set<String>> tranProgsMap = new HashMap<String, Set<String>>();
	private Map<String, Set<String>> progTransMap = new HashMap<String, Set<String>>();
	/**
	 * Program name to the include names it uses; the search seeds from the keys whose set holds
	 * the include.
	 */
	private Map<String, Set<String>> progPL1IncludesMap = new HashMap<>();

	private Set<String> pl1IncludeNames = new HashSet<>();
	/**
	 * Names of all loaded programs, deciding which reached names are returned as programs.
	 */
	private Set<String> progsNamesList = new HashSet<String>();

	
	/**
	 * Returns a Map that contains Transaction and Programs Names.
	 * 
	 * @param pl1Include PL1Include Name
	 *          
	 * @return Map<String, Set<String>> Key = Transactions Value = TransactionNames
	 *              Key = Programs Value = ProgramsNames
	 */

	private Map<String, Set<String>> getClosureTransAndProgs(String pl1Include) {
		// Walks the links backwards from the programs using the include, so the result holds what
		// can reach it, not what it reaches.
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		Set<String> transactions = new HashSet<String>();
		Set<String> programs = new HashSet<String>();

		Queue<String> queue = new LinkedList<String>();
		// Every name ever queued, so each is expanded at most once and cycles in the links still
		// end.
		Set<String> uniqueQ = new HashSet<String>();

		/* Starting node */
		for (String program : progPL1IncludesMap.keySet()) {
			// Seed programs go straight into the program set, even if they are missing from
			// progsNamesList.
			if (progPL1IncludesMap.get(program).contains(pl1Include)) {
				queue.add(program);
				uniqueQ.add(program);
				programs.add(program);
			}
		}

		/* BFS - Breadth First Search */
		while (!queue.isEmpty()) {

			String target = queue.poll();
			List<String> queueToList = new LinkedList<String>(queue);

			// A polled name is classified by lookup only; a name that is neither a known program
			// nor a transaction is still expanded but not returned.
			if (progsNamesList.contains(target)) {
				programs.add(target);
			}

			if (tranTypeMap.containsKey(target)) {
				transactions.add(target);
			}

			// Example: INC1 is used by PROGA, PROGB calls PROGA, transaction T1 leads to PROGB.
			// PROGA is seeded; polling it queues PROGB from progCallsMap; polling PROGB queues T1
			// from tranProgsMap; polling T1 gives Transactions {T1} and Programs {PROGA, PROGB}.
			for (String source : progCallsMap.keySet()) {
				if (progCallsMap.get(source).contains(target) && !target.equalsIgnoreCase(source)
						&& !queueToList.contains(source) && !uniqueQ.contains(source)) {
					queue.add(source);
					uniqueQ.add(source);
				}
			}

			// Programs that lead to a reached transaction are queued, so the walk continues from a
			// transaction back to the programs starting it.
			for (String source : progTransMap.keySet()) {
				if (progTransMap.get(source).contains(target) && !target.equalsIgnoreCase(source)
						&& !queueToList.contains(source) && !uniqueQ.contains(source)) {
					queue.add(source);
					uniqueQ.add(source);
				}
			}

			for (String source : tranProgsMap.keySet()) {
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
	 * Returns a Graph containing the given PL1Includes and the Programs and
	 * Transactions that lead to them as Nodes, and their relations as Edges
	 * 
	 * @param closurePL1_Includes
	 *            PL1Include Names
	 * 
	 * @return Graph 
	 *            
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	private Graph getPopulatedGraph(final Set<String> closurePL1_Includes) 
			throws InstantiationException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException {

		Set<GraphNodeBody<?>> graphNodes = new HashSet<GraphNodeBody<?>>();
		Set<String> closureProgs = new HashSet<String>();
		Set<String> closureTrans = new HashSet<String>();

		for (String pl1_incl : closurePL1_Includes) {
			// The closure is the union over all requested includes; each include's search runs
			// twice, once per key read.
			closureProgs.addAll((Collection<? extends String>) getClosureTransAndProgs(pl1_incl).get(PROGRAMS));
			closureTrans.addAll((Collection<? extends String>) getClosureTransAndProgs(pl1_incl).get(TRANSACTIONS));
		}

		// Include name to entity, built from this request's rows; it supplies both the include
		// nodes and the target ids of include edges.
		Map<String, PL1Include> pl1_IncludesMap = controller.getPL1Includes(progPL1IncludesList);

		/* Adding nodes for PL1Include */
		for (String pl1_incl : closurePL1_Includes) {
			PL1Include pl1_Incl = pl1_IncludesMap.get(pl1_incl);

			if (pl1_Incl != null) {
				pl1_Incl.setInsideClosure(true);
				GraphNodeBody<PL1Include> graphNode = new GraphNodeBody<PL1Include>();

				graphNode.setEntityType(EntityNames.PL1Include);
				graphNode.setName(pl1_Incl.getName());
				graphNode.setUniqueId(pl1_Incl.getUniqueId());
				graphNode.setProperties(pl1_Incl);

				graphNodes.add(graphNode);
			}
		}
		/* Adding nodes for Programs */
		for (String progName : closureProgs) {
			// A reached name missing from progsList gets no program node.
			Program program = controller.getProgram(progsList, progName);
			if (program != null) {
				// The id is stored on the program so the node id matches the ids the edge loops
				// compute with the same helper call.
				program.setUniqueId(controller.generateUniqueId(program));
				program.setInsideClosure(true);

				GraphNodeBody<Program> graphNode = new GraphNodeBody<Program>();
				graphNode.setEntityType(EntityNames.Program);
				graphNode.setName(program.getName());
				graphNode.setUniqueId(program.getUniqueId());
				graphNode.setProperties(program);

				graphNodes.add(graphNode);
			}
		}

		/* Adding nodes for Transactions */
		for (String tranName : closureTrans) {
			// Transactions are not loaded as entities; each node object is built from the name and
			// the type held in tranTypeMap.
			Transaction transaction = new Transaction();
			transaction.setName(tranName);
			transaction.setTransactionType(tranTypeMap.get(tranName));
			transaction.setUniqueId(controller.generateUniqueId(transaction));
			transaction.setInsideClosure(true);
			GraphNodeBody<Transaction> graphNode = new GraphNodeBody<Transaction>();

			graphNode.setEntityType(EntityNames.Transaction);
			graphNode.setName(transaction.getName());
			graphNode.setUniqueId(transaction.getUniqueId());
			graphNode.setProperties(transaction);

			graphNodes.add(graphNode);
		}

		/* Adding Edges BEGIN */
		Set<GraphEdgeBody> graphEdges = new HashSet<GraphEdgeBody>();

		// Relation names for edges come from these maps, keyed by the entity type of the edge
		// target.
		Map<EntityNames, Relationship> tranRelations = new TransactionRelations().getRelations();
		Map<EntityNames, Relationship> progRelations = new ProgramRelations().getRelations();

		// An edge is added only when both ends lie in the closure; four kinds follow: transaction
		// to program, program to transaction, program to program, program to include.
		for (String source : closureTrans) {
			if (tranProgsMap.containsKey(source)) {
				for (String target : tranProgsMap.get(source)) {
					if (closureProgs.contains(target)) {
						Program program = controller.getProgram(progsList, target);
						GraphEdgeBody edge = new GraphEdgeBody();

						// The source id is generated from a Transaction rebuilt from the same name
						// and type as the node.
						edge.setSourceUniqueId(controller.generateUniqueId(new Transaction(source, tranTypeMap.get(source))));
						edge.setTargetUniqueId(controller.generateUniqueId(program));
						edge.setRelationName(tranRelations.get(EntityNames.Program).getRelation().name());

						graphEdges.add(edge);
					}
				}
			}
		}

		for (String source : closureProgs) {
			// Looked up once per source and reused for all three edge kinds below.
			Program sourceProg = controller.getProgram(progsList, source);

			if (progTransMap.containsKey(source)) {
				for (String target : progTransMap.get(source)) {
					if (closureTrans.contains(target)) {
						GraphEdgeBody edge = new GraphEdgeBody();

						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(
								controller.generateUniqueId(new Transaction(target, tranTypeMap.get(target))));
						edge.setRelationName(progRelations.get(EntityNames.Transaction).getRelation().name());

						graphEdges.add(edge);
					}
				}
			}

			if (progCallsMap.containsKey(source)) {
				for (String target : progCallsMap.get(source)) {
					if (closureProgs.contains(target)) {
						Program targetProg = controller.getProgram(progsList, target);

						GraphEdgeBody edge = new GraphEdgeBody();

						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(targetProg));
						edge.setRelationName(progRelations.get(EntityNames.Program).getRelation().name());

						graphEdges.add(edge);
					}
				}
			}

			if (progPL1IncludesMap.containsKey(source)) {

				for (String target : progPL1IncludesMap.get(source)) {
					// Includes outside the requested valid set get no edge even if the program
					// uses them.
					if (closurePL1_Includes.contains(target)) {
						PL1Include pl1_incl = pl1_IncludesMap.get(target);
						GraphEdgeBody edge = new GraphEdgeBody();

						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(pl1_incl.getUniqueId());
						edge.setRelationName(progRelations.get(EntityNames.PL1Include).getRelation().name());

						graphEdges.add(edge);
					}
				}
			}
		}
		/* END */

		Graph graph = new Graph();
		graph.setNodes(graphNodes);
		graph.setEdges(graphEdges);

		return graph;
	}

	/**
	 * Returns a Graph for the given PL1Includes, containing the PL1Includes
	 * found in the database and the Programs and Transactions that lead to them
	 * 
	 * @param dbname
	 *            dbname
	 * 
	 * @param closurePL1_Includes
	 *            PL1Include Names
	 * 
	 * @return Graph with Nodes and Edges; empty if none of the PL1Includes is
	 *         found
	 */
	public Graph getPL1IncludeAnalysis(final String dbname, final Set<String> closurePL1_Includes){

		// Returned unchanged if graph building throws, in which case setNodes and setEdges are
		// never called on it.
		Graph graph = new Graph();
		
		progPL1IncludesList = inclControl.retrieveProgramPL1IncludesFilteredByPL1Includes(dbname, closurePL1_Includes); 
		pl1IncludeNames = controller.getPL1IncludeNames(progPL1IncludesList);
		
		Set<String> validClosurePL1_Includes = new HashSet<>();
		
		// Example: asking for INC1 and INC9 when only INC1 has rows leaves just INC1.
		for(String pl1_Include : closurePL1_Includes) {
			if(pl1IncludeNames.contains(pl1_Include)) {
				validClosurePL1_Includes.add(pl1_Include);
			}
		}
		
		// The remaining data is loaded only when at least one include is valid, and all of it must
		// be in the fields before getPopulatedGraph runs.
		if (validClosurePL1_Includes.size() > 0) {
			
			tranProgList = commonDBData.getTransactionPrograms(dbname);
			
			progTransMap = controller.getProgToTranCallsMap(tranProgList);
			tranProgsMap = controller.getTranToProgCallsMap(tranProgList);
			
			/* Setting up Transactions Data */
			tranTypeMap = controller.getTranTypeMap(commonDBData.getTransactions(dbname));
		
			/* Setting up Program Data */
			progsList = commonDBData.getPrograms(dbname);
			
			// Derived from progsList, so it must follow the program load.
			progsNamesList = controller.getProgramNames(progsList);
			
			/* Setting up Prog2ProgCalls data */
			progCallsMap = controller.getProgCallsMap(commonDBData.getProgramCalls(dbname));
		
			/* Fetching ProgramPL1Include*/
			progPL1IncludesMap = controller.getProgPL1IncludesMap(progPL1IncludesList);
						
			// The checked exceptions are rethrown unchecked and fail the request.
			try {
				graph = getPopulatedGraph(validClosurePL1_Includes);
			} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
				throw new IllegalStateException(e);
			}
		}
		else {
			// An empty result still carries explicit empty node and edge sets.
			graph.setNodes(new HashSet<GraphNodeBody<?>>());
			graph.setEdges(new HashSet<GraphEdgeBody>());
		}
		
		return graph;
	}

}
