/*
 * Builds an outside-in dependency graph for a set of transactions from one database. The graph
 * holds the closure of programs those transactions reach, the tables, screens, queues, files,
 * datasets, copybooks and PL1 includes those programs use, and the programs outside the closure
 * that call into it or use the same entities. getOutsideInDependencyCG checks the input
 * transactions, loads every list and relation map into fields, then calls getPopulatedGraph, which
 * reads those fields. getPopulatedGraph expands the closure with getClosureProgNodes, finds
 * outside users with getOutsideProgNodes, emits nodes and edges, and recurses on transactions
 * newly reached backwards from entry programs. seenProgTranMap is shared across that recursion,
 * records which transaction-program pairs already have an edge, and must be reset before the first
 * call.
 */
package com.ibm.ad.service.analysis.transaction;

import com.ibm.ad.bean.analysis.callgraph.Graph;
import com.ibm.ad.bean.analysis.callgraph.GraphEdgeBody;
import com.ibm.ad.bean.analysis.callgraph.GraphNodeBody;
import com.ibm.ad.bean.analysis.callgraph.NodeBody;
import com.ibm.ad.bean.entities.Copybook;
import com.ibm.ad.bean.entities.Dataset;
import com.ibm.ad.bean.entities.File;
import com.ibm.ad.bean.entities.PL1Include;
import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.entities.Screen;
import com.ibm.ad.bean.entities.Table;
import com.ibm.ad.bean.entities.Transaction;
import com.ibm.ad.bean.sql.ModQueue;
import com.ibm.ad.bean.sql.ProgramCopybooks;
import com.ibm.ad.bean.sql.ProgramFileUsage;
import com.ibm.ad.bean.sql.ProgramPL1Includes;
import com.ibm.ad.bean.sql.ProgramTables;
import com.ibm.ad.bean.sql.SDQueue;
import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.enums.entities.TransactionTypes;
import com.ibm.ad.helper.CommonDBData;
import com.ibm.ad.helper.Helper;
import com.ibm.ad.metamodel.bean.relations.FileRelations;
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
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Request-scoped bean, so the field caches below belong to a single request;
 * getOutsideInDependencyCG assigns them before any graph is built.
 */
@Service
@RequestScope
public class OutsideInService {
	
	/**
	 * Source of all per-database rows; every query is keyed by the dbname passed to
	 * getOutsideInDependencyCG.
	 */
	@Autowired private CommonDBData commonDBData;
	/**
	 * Helper used here for name lookups in the entity lists and for turning query rows into
	 * relation maps; it is created in the constructor rather than injected.
	 */
	private final Helper controller;

// Field declaration	
	private List<Program> progsList = new LinkedList<>();
	/**
	 * Entity lists fetched per database; entries are looked up by name through the helper when
	 * nodes and edges are built.
	 */
	private List<Table> tablesList = new LinkedList<>();
	private List<Screen> screensList = new LinkedList<>();
	private List<ModQueue> modQueueList =  new LinkedList<>();
	private List<File> filesList = new LinkedList<>();
	private List<Dataset> datasetList = new LinkedList<>();
	/**
	 * Raw program-usage rows, kept alongside the derived maps because edges read each program's
	 * CRUD actions on an entity from them.
	 */
	private List<ProgramFileUsage> progFilesList = new LinkedList<>();
	private List<ProgramTables> progTablesList = new LinkedList<>();
	private List<ProgramCopybooks> progCopybooksList = new LinkedList<>();
	private List<ProgramPL1Includes> progPL1IncludesList = new LinkedList<>();
	
	/**
	 * Transaction name to its type; a key's presence decides whether an input transaction is
	 * valid, and the type is the prefix of the transaction's unique id.
	 */
	private Map<String, TransactionTypes> tranTypeMap = new HashMap<>();	
	/**
	 * Caller program name to the names of programs it calls; drives both the closure walk and the
	 * search for outside callers of closure programs.
	 */
	private Map<String, Set<String>> progCallsMap = new HashMap<>(); 
	/**
	 * Built from the same transaction-program rows as tranProgsMap but keyed by program; the
	 * reverse pass uses it to find other transactions that reach an entry program.
	 */
	private Map<String, Set<String>> progTransMap = new HashMap<>(); 
	/**
	 * Transaction name to its entry programs, the starting points of the closure walk.
	 */
	private Map<String, Set<String>> tranProgsMap = new HashMap<>(); 
	/**
	 * Program name to the names of entities of one kind that it uses; getOutsideProgNodes scans
	 * each of these maps for programs outside the closure.
	 */
	private Map<String, Set<String>> progTablesMap = new HashMap<>(); 
	private Map<String, Set<String>> progScreensMap = new HashMap<>();  
	private Map<String, Set<String>> progQueuesMap = new HashMap<>();
	private Map<String, Set<String>> progFilesMap = new HashMap<>();
	/**
	 * Built from the same file-usage rows as progFilesMap, keyed by program and holding dataset
	 * names.
	 */
	private Map<String, Set<String>> progDatasetMap = new HashMap<>(); 
	private Map<String, Set<String>> progCopybooksMap = new HashMap<>();
	private Map<String, Set<String>> progPL1IncludesMap = new HashMap<>();

	/**
	 * Program name to the transactions already joined to it by an edge in either direction; shared
	 * across recursive getPopulatedGraph calls to stop duplicate edges and end the recursion. Null
	 * until getOutsideInDependencyCG assigns it.
	 */
	private Map<String, Set<String>> seenProgTranMap;

	/**
	 * Only the helper is set here; the data fields keep their initial values until
	 * getOutsideInDependencyCG loads them.
	 */
	public OutsideInService() {
		controller = new Helper(); 
	}

	/**
	 * This method fetches the closure transaction's program nodes.
	 * Fetches program details from this program node and returns a list of these program nodes.
	 * @param closureTrans
	 * @return Set<NodeBody<Program>>
	 */
	private Set<NodeBody<Program>> getClosureProgNodes (final Set<String> closureTrans) {

		// Breadth-first walk from each transaction's entry programs over progCallsMap, emitting
		// one node per polled program; the node's calls map holds that program's direct callees
		// with self-calls left out.
		Set<NodeBody<Program>> result = new HashSet<>();

		for (String tranName : closureTrans) {
			// Starts empty, so a transaction absent from tranProgsMap contributes no nodes.
			List<String> entryPrgsList = new LinkedList<>(); // Entry programs list

			// Adding trans program map 
			if (tranProgsMap.containsKey(tranName)) {
				entryPrgsList.addAll(tranProgsMap.get(tranName));
			}

			// Create Queue to fetch and remove elements from Queue
			Queue<String> queue = new LinkedList<String>(entryPrgsList); 
			// Programs already queued as callees; reset for each transaction, so a program reached
			// by two transactions is walked once per transaction.
			Set<String> uniqueQProgs = new HashSet<>();

			while (!queue.isEmpty()) {
				// Fetch & remove the program from top of the queue 
				String progName = queue.poll();
				Set<String> newProgs = new HashSet<>();
				// Snapshot of programs still waiting, which together with uniqueQProgs keeps a
				// callee from being queued twice. Example: A calls B and C, and B calls C; after A
				// the queue is [B, C], so polling B finds C in the snapshot and does not queue it
				// again.
				List<String> queueToList = new LinkedList<>(queue);

				// To identify the uniqueness of each program nodes in the tree
				Set<String> uniqueProgs = new HashSet<>(); 

				// A program with no entry in progCallsMap is a leaf: it still gets a node, with an
				// empty callee set.
				if (progCallsMap.containsKey(progName)) {
					newProgs.addAll(progCallsMap.get(progName));

					for (String newProg : newProgs) {
						// Self-calls are dropped using a case-insensitive compare, so no program
						// lists itself as a child or re-enters the queue.
						if (!progName.equalsIgnoreCase(newProg)) {
							if (!queueToList.contains(newProg) && !uniqueQProgs.contains(newProg)) {
								// Add the children to the queue 
								queue.add(newProg);
								uniqueQProgs.add(newProg);
							}
							// Every non-self callee is recorded as a child even when it is already
							// queued or walked, so the node keeps all of its direct call edges.
							uniqueProgs.add(newProg);
						}
					}
				}

				// Keyed by the program's own name, which is how getPopulatedGraph reads the
				// callees back from node.getCalls().
				Map<String, Set<String>> directProgChildren = new HashMap<>();
				directProgChildren.put(progName, uniqueProgs);

				// The lookup may find no row for this name; the node is emitted anyway with that
				// result as its information.
				Program progDetails = controller.getProgram(progsList, progName);
		
				NodeBody<Program> progNode = new NodeBody<Program>();
				progNode.setName(progName);
				progNode.setInformation(progDetails);
				progNode.setCalls(directProgChildren);

				result.add(progNode);
			}
		}
		return result;
	}
	

	/**
	 * This method calculate the set of outside - in dependency program nodes or data nodes.
	 * To calculate such dependency, the programs should not be in closure but must call program / data in closure.  
	 * @param closurePrograms
	 * @param closureEntities
	 * @param map
	 * @return Set<NodeBody<Program>>
	 */
	private Set<NodeBody<Program>> getOutsideProgNodes (
			Set<String> closurePrograms,  // Set of closure programs
			Set<String> closureEntities, // Each entity type 
			Map<String, Set<String>> map) { // Entities Map

		// For each closure entity, scans every program in the given usage map and keeps those
		// outside the closure that use it; one node is created per program-entity match.
		Set<NodeBody<Program>> result = new HashSet<>();
		// Shared by every node this call returns, since each node's calls map is this same object;
		// after the method returns, looking up a node's own name gives every closure entity that
		// program uses.
		Map<String, Set<String>> outsideProgMap = new HashMap<>();

		// Example: closure programs {A, B} and usage map {X: {A, C}, Y: {B}, A: {B}}. A is skipped
		// as inside, X yields {A}, and Y yields {B}; C is not a closure entity, so it is not
		// recorded.
		for (String closureEntity : closureEntities) {
			for (String parentProg : map.keySet()) {
				// Only programs outside the closure that use a closure entity
				if (!closurePrograms.contains(parentProg) && map.containsKey(parentProg)) {
					Set<String> progInvocations = map.get(parentProg);
					// Exact, case-sensitive membership test, unlike the self-call check in
					// getClosureProgNodes.
					if (progInvocations.contains(closureEntity)) {

						// To track properties of this program
						Set<String> calls = new HashSet<>();
						// Reuses the set from an earlier entity, so a program using several
						// closure entities accumulates them all.
						if (outsideProgMap.containsKey(parentProg)) {
							calls = outsideProgMap.get(parentProg);
						}

						// Filling this map with all found entities in closure
						calls.add(closureEntity);
						outsideProgMap.put(parentProg, calls);

						Program progDetails = controller.getProgram(progsList, parentProg);
						
						NodeBody<Program> node = new NodeBody<Program>();
						node.setName(parentProg);
						node.setInformation(progDetails);
						node.setCalls(outsideProgMap);

						// A program matching several entities produces several NodeBody objects;
						// whether the set merges them follows from NodeBody's equals and hashCode.
						result.add(node);
					}
				}
			}
		}
		return result;
	}
	

	/**
	 * This method will returns a graph consisting of outside-in program nodes, programs, tables, screens,
	 * transactions, queues, files, datasets, CopyBooks, PL1Includes.
	 * @param closureTrans
	 * @return Graph instance
	 * @exception InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException 
	 */
	private Graph getPopulatedGraph (final Set<String> closureTrans) throws 
	InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		
		// Nodes for this call; the recursive call at the end adds its own nodes here.
		Set<GraphNodeBody<?>> graphNodes = new HashSet<>();
		
		// Get closure program node list
		Set<NodeBody<Program>> closureProgNodes = getClosureProgNodes(closureTrans);

		// Get the list of closure's names consisting of programs, tables, screens, quees, files, Copybooks & PL1 Includes
		Set<String> closureProgs = controller.getProgramNames(closureProgNodes);
		// Each entity set is derived from the closure programs and the matching usage data; only
		// these closure entities become nodes, so an entity used only by outside programs is never
		// drawn.
		Set<String> closureTables = controller.getTables(closureProgs, progTablesMap);
		Set<String> closureScreens = controller.getScreens(closureProgs, progScreensMap); 
		// Queues, copybooks and PL1 includes come back as maps; their key sets serve as the name
		// sets for the outside search and the membership checks.
		Map<String, com.ibm.ad.bean.entities.Queue> closureQueues = controller.getQueues(closureProgs, modQueueList); 
		Set<String> closureFiles = controller.getFiles(closureProgs, progFilesMap); 
		Set<String> closureDatasets = controller.getDatasets(closureProgs, progDatasetMap);
		Map<String, Copybook> closureCopybooks = controller.getCopybooksFromProgCopyList(closureProgs, progCopybooksList);
		Map<String, PL1Include> closurePL1Includes = controller.getPL1IncludesFromProgPL1InclList(closureProgs, progPL1IncludesList);
		
		// To store outside programs which calls entities like Programs, Tables, Screens, Queues, Files, Copybooks and PL1 Includes
		Map<EntityNames, Set<NodeBody<Program>>> outsideProgsMap = new HashMap<>();  

		// Get outside- in dependency programs for all resources
		outsideProgsMap.put(EntityNames.Program, getOutsideProgNodes(closureProgs, closureProgs, progCallsMap));
		// For programs the closure programs are themselves the entities, searched in progCallsMap,
		// so outside callers of closure programs are found; each other kind uses its own usage
		// map.
		outsideProgsMap.put(EntityNames.Table, getOutsideProgNodes(closureProgs, closureTables, progTablesMap));
		outsideProgsMap.put(EntityNames.Screen, getOutsideProgNodes(closureProgs, closureScreens, progScreensMap));
		outsideProgsMap.put(EntityNames.Queue, getOutsideProgNodes(closureProgs, closureQueues.keySet(), progQueuesMap));
		outsideProgsMap.put(EntityNames.File, getOutsideProgNodes(closureProgs, closureFiles, progFilesMap));
		outsideProgsMap.put(EntityNames.Dataset, getOutsideProgNodes(closureProgs, closureDatasets, progDatasetMap));
		outsideProgsMap.put(EntityNames.Copybook, getOutsideProgNodes(closureProgs, closureCopybooks.keySet(), progCopybooksMap));
		outsideProgsMap.put(EntityNames.PL1Include, getOutsideProgNodes(closureProgs, closurePL1Includes.keySet(), progPL1IncludesMap));
		
		// To store outside in programs from the calculated outsideProgsMap
		Set<NodeBody<Program>> outsideProgNodes = new HashSet<>();
		
		// Merged across kinds so that each outside program gets a program node, whatever kind of
		// closure entity it uses.
		outsideProgNodes.addAll(outsideProgsMap.get(EntityNames.Program));
		outsideProgNodes.addAll(outsideProgsMap.get(EntityNames.Table));
		outsideProgNodes.addAll(outsideProgsMap.get(EntityNames.Screen));
		outsideProgNodes.addAll(outsideProgsMap.get(EntityNames.Queue));
		outsideProgNodes.addAll(outsideProgsMap.get(EntityNames.File));
		outsideProgNodes.addAll(outsideProgsMap.get(EntityNames.Dataset));
		outsideProgNodes.addAll(outsideProgsMap.get(EntityNames.Copybook));
		outsideProgNodes.addAll(outsideProgsMap.get(EntityNames.PL1Include));
		
		///////////////////////////////////////////  CODE FOR POPULATING GRAPH NODES A-Z ORDER/////////////////////////////////////////////////////////////////////////////////////////////////////////////

		// Transaction nodes
		for (String tranName : closureTrans) {
			
			// Built per closure transaction; its unique id must match the ids that edges use when
			// they point at this transaction.
			Transaction transaction = new Transaction();
			transaction.setName(tranName);
			
			// Unique id is type:name when the type is known, for example type X and name T1 give
			// X:T1; otherwise the Transaction entity name is the prefix. Edge sources and targets
			// below build ids by the same rule.
			if (tranTypeMap.containsKey(tranName)) {
				transaction.setTransactionType(tranTypeMap.get(tranName));
				transaction.setUniqueId(tranTypeMap.get(tranName).toString() + ":" + tranName);
			}
			else {
				transaction.setTransactionType(null);
				transaction.setUniqueId(EntityNames.Transaction + ":" + tranName);
			}
			// Every name here comes from closureTrans, so this flag is true; transactions reached
			// later are marked when the recursive call treats them as its own closure.
			transaction.setInsideClosure(closureTrans.contains(transaction.getName()));
			
			GraphNodeBody<Transaction> graphNode = new GraphNodeBody<>();
			
			graphNode.setEntityType(EntityNames.Transaction);
			graphNode.setName(transaction.getName());
			graphNode.setUniqueId(transaction.getUniqueId());
			graphNode.setProperties(transaction);
			
			graphNodes.add(graphNode);
		}
		
		// Program nodes
		Set<String> allProgs = new HashSet<>();
		
		allProgs.addAll(closureProgs);
		// Outside programs are added by name; a name with no row in progsList is skipped below and
		// gets no node.
		allProgs.addAll(controller.getProgramNames(outsideProgNodes));
		
		for (String progName : allProgs) {
			Program program = controller.getProgram(progsList, progName);
			
			if (program != null) {
				// Id pattern is Program:<language>:<name>; every program edge endpoint is built
				// with the same pattern and has to match it.
				program.setUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + progName);
				// True for closure programs and false for outside programs, which is how the two
				// are told apart in the result.
				program.setInsideClosure(closureProgs.contains(progName));

				GraphNodeBody<Program> graphNode = new GraphNodeBody<>();

				graphNode.setEntityType(EntityNames.Program);
				graphNode.setName(program.getName());
				graphNode.setUniqueId(program.getUniqueId());
				graphNode.setProperties(program);

				graphNodes.add(graphNode);
			}
		}

		// Table nodes
		for (String tableName: closureTables) {
			Table table = controller.getTable(tablesList, tableName);
			
			// Table:<name>, the same string program-to-table edges use as target.
			table.setUniqueId(EntityNames.Table + ":" + tableName);
			// The loop runs over closureTables, so this flag is true for each table; the same
			// holds for the screen, queue, file, dataset, copybook and PL1 include loops.
			table.setInsideClosure(closureTables.contains(tableName));
			
			GraphNodeBody<Table> graphNode = new GraphNodeBody<>();
			
			graphNode.setName(table.getName());
			graphNode.setUniqueId(table.getUniqueId());
			graphNode.setEntityType(EntityNames.Table);
			graphNode.setProperties(table);
						
			graphNodes.add(graphNode);
		}
		
		// Screen nodes
		for (String screenName : closureScreens) {
			Screen screen = controller.getScreen(screensList, screenName);
			
			// Screen:<name>, the same string program-to-screen edges use as target.
			screen.setUniqueId(EntityNames.Screen + ":" + screenName);
			screen.setInsideClosure(closureScreens.contains(screenName));
			
			GraphNodeBody<Screen> graphNode = new GraphNodeBody<>();
			
			graphNode.setEntityType(EntityNames.Screen);
			graphNode.setName(screen.getName());
			graphNode.setUniqueId(screen.getUniqueId());
			graphNode.setProperties(screen);
			
			graphNodes.add(graphNode);
		}

		// Queue nodes
		Map <String, Set<String>> queueAction = new HashMap<>();
		// Besides the node, records each queue's action under its name in queueAction, which later
		// supplies the Crud_Types of program-to-queue edges.
		for (com.ibm.ad.bean.entities.Queue queue: closureQueues.values()) {
			SDQueue sdq = new SDQueue();
			
			sdq.setName(queue.getName());
			sdq.setUniqueId(queue.getUniqueId());
			sdq.setInsideClosure(closureQueues.containsKey(sdq.getName()));
			
			GraphNodeBody<SDQueue> graphNode = new GraphNodeBody<>();
			
			graphNode.setEntityType(EntityNames.Queue);
			graphNode.setName(sdq.getName());
			graphNode.setUniqueId(sdq.getUniqueId());
			graphNode.setProperties(sdq);
			
			graphNodes.add(graphNode);
			
			// Actions for the same queue name collect in one set, so an edge can carry several
			// actions.
			if (queueAction.containsKey(sdq.getName())) {
				Set<String> attributeSet = queueAction.get(queue.getName());
				attributeSet.add(queue.getQueueAction());
				queueAction.put(queue.getName(), attributeSet);	
			} else {
				Set<String> attributeSet = new HashSet<>();
				attributeSet.add(queue.getQueueAction());
				queueAction.put(queue.getName(), attributeSet);	
			}
		}

		// File nodes
		for (String fileName : closureFiles) {
			File file = controller.getFile(filesList, fileName);
			
			// File:<name>; the file-to-dataset edges below derive this id from the dataset name.
			file.setUniqueId(EntityNames.File + ":" + fileName);
			file.setInsideClosure(closureFiles.contains(fileName));
			
			GraphNodeBody<File> graphNode = new GraphNodeBody<>();
			
			graphNode.setEntityType(EntityNames.File);
			graphNode.setName(file.getName());
			graphNode.setUniqueId(file.getUniqueId());
			graphNode.setProperties(file);
			
			graphNodes.add(graphNode);
		}

		// Dataset nodes
		for (String datasetName : closureDatasets) {
			Dataset dataset = controller.getDataset(datasetList, datasetName);
			
			// Dataset:<name>, the target id of file-to-dataset edges.
			dataset.setUniqueId(EntityNames.Dataset + ":" + datasetName);
			dataset.setInsideClosure(closureDatasets.contains(datasetName));
		
			GraphNodeBody<Dataset> graphNode = new GraphNodeBody<>();
			
			graphNode.setEntityType(EntityNames.Dataset);
			graphNode.setName(dataset.getName());
			graphNode.setUniqueId(dataset.getUniqueId());
			graphNode.setProperties(dataset);
			
			graphNodes.add(graphNode);
		}

		// Copybooks nodes
		for (Copybook cp: closureCopybooks.values()) {
			
			cp.setInsideClosure(closureCopybooks.containsKey(cp.getName()));
			
			GraphNodeBody<Copybook> graphNode = new GraphNodeBody<>();
			
			graphNode.setEntityType(EntityNames.Copybook);
			graphNode.setName(cp.getName());
			// Copybooks and PL1 includes keep the unique id they already carry, and their edges
			// target that same id.
			graphNode.setUniqueId(cp.getUniqueId());
			graphNode.setProperties(cp);
			
			graphNodes.add(graphNode);
		}

		// PL1Include nodes
		for (PL1Include pl1_incl: closurePL1Includes.values()) {
			
			pl1_incl.setInsideClosure(closurePL1Includes.containsKey(pl1_incl.getName()));
			
			GraphNodeBody<PL1Include> graphNode = new GraphNodeBody<>();
			
			graphNode.setEntityType(EntityNames.PL1Include);
			graphNode.setName(pl1_incl.getName());
			graphNode.setUniqueId(pl1_incl.getUniqueId());
			graphNode.setProperties(pl1_incl);
			
			graphNodes.add(graphNode);
		}		
		
		///////////////////////////////////////////  CODE FOR POPULATING GRAPH EDGES A-Z ORDER/////////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		Set<GraphEdgeBody> graphEdges = new HashSet<>();
		// Edge relation names are read from these tables, keyed by the kind of entity at the
		// target.
		Map<EntityNames, Relationship> progRelations = new ProgramRelations().getRelations();
		Map<EntityNames, Relationship> tranRelations = new TransactionRelations().getRelations();
		// Entry programs reached directly from a closure transaction; the reverse pass after the
		// edges looks for other transactions that reach them.
		Set<String> progsCalled = new HashSet<>();
		
		// Transaction to program edges map
		
		for (String tranName: closureTrans) {
			
			if (tranProgsMap.containsKey(tranName)) {
				
				for (String progCalled: tranProgsMap.get(tranName)) {
					Program program = controller.getProgram(progsList, progCalled);
					
					// First transaction linked to this program in the whole run: emit the edge and
					// start the program's seen set. Because seenProgTranMap spans recursive calls,
					// a pair recorded earlier gets no second edge; this includes a pair already
					// joined by a program-to-transaction edge.
					if (!seenProgTranMap.containsKey(progCalled)) {
						
						GraphEdgeBody edge = new GraphEdgeBody();
						
						if (tranTypeMap.containsKey(tranName)) {
							// Same id rule as the transaction node, so the edge source matches
							// that node.
							edge.setSourceUniqueId(tranTypeMap.get(tranName).toString() + ":" + tranName);
						}
						else {
							edge.setSourceUniqueId(EntityNames.Transaction + ":" + tranName);
						}
						// Program:<language>:<name>, matching the program node id.
						edge.setTargetUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + progCalled);
						edge.setRelationName(tranRelations.get(EntityNames.Program).getRelation().name());
						
						graphEdges.add(edge);
						
						Set<String> seenTrans = new HashSet<>();
						seenTrans.add(tranName);
						seenProgTranMap.put(progCalled, seenTrans);
						
					} else {  // A transaction from the closure is already connected
						
						// The seen set is changed in place; the put below keeps the same set
						// mapped.
						Set<String> seenTrans = seenProgTranMap.get(progCalled);
                        
						// Check if current transaction is not already connected to this program
                        if (!seenTrans.contains(tranName)) {
                        	
                        	GraphEdgeBody edge = new GraphEdgeBody();
                        	
                        	if (tranTypeMap.containsKey(tranName)) {
                        		edge.setSourceUniqueId(tranTypeMap.get(tranName).toString() + ":" + tranName);
                        	}
                        	else {
                        		edge.setSourceUniqueId(EntityNames.Transaction + ":" + tranName);
                        	}
                            edge.setTargetUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + progCalled);
                            edge.setRelationName(tranRelations.get(EntityNames.Program).getRelation().name());
                            
                            graphEdges.add(edge);
                            
                            seenTrans.add(tranName);
                            seenProgTranMap.put(progCalled, seenTrans);
                        }
					}
					// Recorded whether or not an edge was added, so the reverse pass still checks
					// this program.
					progsCalled.add(progCalled);
				}
			}
		}			
			
		// Program to Program edges map
		
		Set<NodeBody<Program>> allProgNodes = new HashSet<>();
		// Closure nodes plus outside callers of closure programs; outside nodes of the other kinds
		// are left out because their calls map holds entity names, not programs.
		allProgNodes.addAll(closureProgNodes);
		allProgNodes.addAll(outsideProgsMap.get(EntityNames.Program));
		
		for (NodeBody<Program> node: allProgNodes) {
			
			Program source = controller.getProgram(progsList, node.getName());
			// Reads the node's own entry: for closure nodes all direct callees, and for outside
			// nodes the closure programs they call, as built by getOutsideProgNodes.
			Set<String> directProgCalls = node.getCalls().get(node.getName());
			// Fetching each program child
			for (String directProg: directProgCalls) {
				
				Program target = controller.getProgram(progsList, directProg);
				// A callee missing from the program list has no node to draw an edge to.
				if (target == null)
					continue;
				GraphEdgeBody edge = new GraphEdgeBody();
				
				edge.setSourceUniqueId(EntityNames.Program + ":" + source.getLanguage() + ":" + node.getName());
				edge.setTargetUniqueId(EntityNames.Program + ":" + target.getLanguage() + ":" + directProg);
				edge.setRelationName(progRelations.get(EntityNames.Program).getRelation().name());
				
				// Calling program in closure -> mark outsideInDependency = false
				Set<String> outsideInResult = new HashSet<>();

				// A call from a closure program is drawn with isOutsideInDependency false; a call
				// from an outside program is drawn as true only when its target is in the closure,
				// and any other call is not drawn.
				if (closureProgs.contains(node.getName())) {
					outsideInResult.add("false");
					
					Map<String, Set<String>> map = new HashMap<>();
					map.put("isOutsideInDependency", outsideInResult);
					
					edge.setProperties(map);
					graphEdges.add(edge);
				}
				// Outside program calling a closure program
				else if (closureProgs.contains(directProg)) {
					outsideInResult.add("true");
					
					Map<String, Set<String>> map = new HashMap<>();
					map.put("isOutsideInDependency", outsideInResult);
					
					edge.setProperties(map);
					graphEdges.add(edge);
				}
			}	
		}
		
		allProgNodes = new HashSet<>();
		
		allProgNodes.addAll(closureProgNodes);
		// Closure nodes plus outside programs that use a closure table; the same pairing is
		// repeated for screens, queues, files, copybooks and PL1 includes.
		allProgNodes.addAll(outsideProgsMap.get(EntityNames.Table));
		
		// Program to Table edges map
		for (NodeBody<Program> node : allProgNodes) {
			
			// Only closure tables are tested, so a table used only by outside programs gives no
			// edge.
			if (progTablesMap.containsKey(node.getName())) {
				Program program = controller.getProgram(progsList, node.getName());
				// Each program to tables mapping 
				
				for (String closureTable: closureTables) {
					
					if (progTablesMap.get(node.getName()).contains(closureTable)) {
						
						GraphEdgeBody edge = new GraphEdgeBody();
						
						edge.setSourceUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + node.getName());
						edge.setTargetUniqueId(EntityNames.Table + ":" + closureTable);
						edge.setRelationName(progRelations.get(EntityNames.Table).getRelation().name());
						
						Set<String> outsideInResult = new HashSet<>();
						// True when the using program is outside the closure. Example: outside
						// program X using closure table T gives an edge from Program:<language>:X
						// to Table:T flagged true.
						outsideInResult.add(!closureProgs.contains(node.getName()) ? "true" : "false");
						
						// Alongside the flag, Crud_Types carries this program's actions on this
						// table, looked up in the raw program-table rows.
						Map<String, Set<String>> properties = new HashMap<>();
						properties.put("isOutsideInDependency", outsideInResult);
						
						//Adding SQLCrud to map
						properties.put("Crud_Types", controller.getTableActions(progTablesList, node.getName(), closureTable));

						edge.setProperties(properties);
						
						graphEdges.add(edge);
					}
				}
			}
		}

		allProgNodes = new HashSet<>();
		
		allProgNodes.addAll(closureProgNodes);
		allProgNodes.addAll(outsideProgsMap.get(EntityNames.Screen));
		
		// Program to Screen edges map
		for (NodeBody<Program> node: allProgNodes) {
			
			if (progScreensMap.containsKey(node.getName())) {
				
				Program program = controller.getProgram(progsList, node.getName());
				
				// Each program to screen mapping
				for (String closureScreen : closureScreens) {
					
					if (progScreensMap.get(node.getName()).contains(closureScreen)) {
						
						GraphEdgeBody edge = new GraphEdgeBody();
						
						edge.setSourceUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + node.getName());
						edge.setTargetUniqueId(EntityNames.Screen + ":" + closureScreen);
						edge.setRelationName(progRelations.get(EntityNames.Screen).getRelation().name());
						
						Set<String> outsideInResult = new HashSet<>();
						outsideInResult.add(!closureProgs.contains(node.getName()) ? "true" : "false");

						Map<String, Set<String>> map = new HashMap<>();
						map.put("isOutsideInDependency", outsideInResult);
						
						edge.setProperties(map);
						
						graphEdges.add(edge);
					}
				}
			}
		}
		
		allProgNodes = new HashSet<>();
		
		allProgNodes.addAll(closureProgNodes);
		allProgNodes.addAll(outsideProgsMap.get(EntityNames.Queue));
		
		// Program to Queue edges map
		for (NodeBody<Program> node: allProgNodes) {
			
			if (progQueuesMap.containsKey(node.getName())) {
				
				Program program = controller.getProgram(progsList, node.getName());
				
				// Each program to queue mapping
				for (com.ibm.ad.bean.entities.Queue closureQueue: closureQueues.values()) {
					
					if (progQueuesMap.get(node.getName()).contains(closureQueue.getName())) {
						
						GraphEdgeBody edge = new GraphEdgeBody();
				
						edge.setSourceUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + node.getName());
						edge.setTargetUniqueId(EntityNames.Queue + ":" + closureQueue.getName());
						edge.setRelationName(progRelations.get(EntityNames.Queue).getRelation().name());
						
						Set<String> outsideInResult = new HashSet<>();
						
						outsideInResult.add(!closureProgs.contains(node.getName()) ? "true" : "false");

						Map<String, Set<String>> map = new HashMap<>();
						// Crud_Types here is every action collected for the queue name in
						// queueAction, not only this program's actions.
						map.put("isOutsideInDependency", outsideInResult);

						//Adding QueueActions (CRW) to map
						map.put("Crud_Types", queueAction.get(closureQueue.getName()));
						
						edge.setProperties(map);
						
						graphEdges.add(edge);
					}
					
				}
			}
		}
		
		
		allProgNodes = new HashSet<>();
		
		allProgNodes.addAll(closureProgNodes);
		allProgNodes.addAll(outsideProgsMap.get(EntityNames.File));
		
		// Program to File edges map
		for (NodeBody<Program> node: allProgNodes) {
			
			if (progFilesMap.containsKey(node.getName())) {
				
				Program program = controller.getProgram(progsList, node.getName());
				
				// Each program to file mapping
				for (String directFileCall: closureFiles) {
					
					if (progFilesMap.get(node.getName()).contains(directFileCall)) {
						
						GraphEdgeBody edge = new GraphEdgeBody();
					
						edge.setSourceUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + node.getName());
						edge.setTargetUniqueId(EntityNames.File + ":" + directFileCall);
						edge.setRelationName(progRelations.get(EntityNames.File).getRelation().name());
						
						Set<String> outsideInResult = new HashSet<>();
						
						outsideInResult.add(!closureProgs.contains(node.getName()) ? "true" : "false");
						
						// Crud_Types comes from the raw file-usage rows for this program and file.
						Map<String, Set<String>> properties = new HashMap<>();
						properties.put("isOutsideInDependency", outsideInResult);
						
						//Adding file actions to map
						properties.put("Crud_Types", controller.getFileActions(progFilesList, node.getName(), directFileCall));
						
						edge.setProperties(properties);
						
						graphEdges.add(edge);
					}
					
				}
			}
		}
		
		allProgNodes = new HashSet<>();
		
		allProgNodes.addAll(closureProgNodes);
		allProgNodes.addAll(outsideProgsMap.get(EntityNames.Copybook));
		
		// Program to Copybook edges map
		for (NodeBody<Program> node: allProgNodes) {

			if (progCopybooksMap.containsKey(node.getName())) {
				Program program = controller.getProgram(progsList, node.getName());

				// Each program to Copybook mapping
				for (Copybook closureCpybk: closureCopybooks.values()) {

					if (progCopybooksMap.get(node.getName()).contains(closureCpybk.getName())) {

						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + node.getName());
						// Target is the copybook's own unique id, as set on its node.
						edge.setTargetUniqueId(closureCpybk.getUniqueId());
						edge.setRelationName(progRelations.get(EntityNames.Copybook).getRelation().name());

						Set<String> outsideInResult = new HashSet<>();
						outsideInResult.add(!closureProgs.contains(node.getName()) ? "true" : "false");
						Map<String, Set<String>> map = new HashMap<>();
						map.put("isOutsideInDependency", outsideInResult);
						
						edge.setProperties(map);
						graphEdges.add(edge);
					}
				}
			}
		}
		
		
		allProgNodes = new HashSet<>();
		
		allProgNodes.addAll(closureProgNodes);
		allProgNodes.addAll(outsideProgsMap.get(EntityNames.PL1Include));
		
		// Program to PL1Include edges map
		for (NodeBody<Program> node: allProgNodes) {

			if (progPL1IncludesMap.containsKey(node.getName())) {
				Program program = controller.getProgram(progsList, node.getName());
				
				// Names with no row in progsList are skipped, so no PL1 include edge is built for
				// them.
				if (program != null) {
					// Each program to PL1Include mapping
					for (PL1Include closurePL1_Incl: closurePL1Includes.values()) {
						
						if (progPL1IncludesMap.get(node.getName()).contains(closurePL1_Incl.getName())) {
							
							GraphEdgeBody edge = new GraphEdgeBody();
							
							edge.setSourceUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + node.getName());
							edge.setTargetUniqueId(closurePL1_Incl.getUniqueId());
							edge.setRelationName(progRelations.get(EntityNames.PL1Include).getRelation().name());
							
							Set<String> outsideInResult = new HashSet<>();
							outsideInResult.add(!closureProgs.contains(node.getName()) ? "true" : "false");
							
							Map<String, Set<String>> map = new HashMap<>();
							map.put("isOutsideInDependency", outsideInResult);
							
							edge.setProperties(map);
							graphEdges.add(edge);
						}
					}
				}
			}
		}
		
		Map<EntityNames, Relationship> fileRelations = new FileRelations().getRelations();
		
		// File to dataset
		for (String datasetName: closureDatasets) {
			// Pattern.quote makes the dot literal, because split takes a regex in which a bare dot
			// matches any character.
			String[] fileNameSplits = datasetName.split(Pattern.quote("."));
			// The file name is the last dot-separated part of the dataset name, e.g. A.B.CUST
			// gives File:CUST; a name without dots is used whole, and split drops trailing empty
			// parts, so A.B. gives B.
			String fileName = fileNameSplits[fileNameSplits.length-1];
			
			GraphEdgeBody edge = new GraphEdgeBody();
			
			edge.setSourceUniqueId(EntityNames.File + ":" + fileName);
			edge.setTargetUniqueId(EntityNames.Dataset + ":" + datasetName);
			edge.setRelationName(fileRelations.get(EntityNames.Dataset).getRelation().name());
			
			// The flag is true when the derived file name is not among the closure files.
			Set<String> outsideInResult = new HashSet<>();
			outsideInResult.add((!closureFiles.contains(fileName)) ? "true" : "false"); // outside-in	
			
			Map<String, Set<String>> map = new HashMap<>();
			map.put("isOutsideInDependency", outsideInResult);
			
			edge.setProperties(map);
			
			graphEdges.add(edge);
		}
		
		// Transactions reached backwards from entry programs that have no edge yet; they become
		// the closure of a recursive call. Each new pair is recorded in seenProgTranMap first, so
		// the recursion ends once no new program-transaction pair turns up.
		Set<String> unseenClosureTrans = new HashSet<>();
		
		// Each program called in closure 
		for (String callingProg : progsCalled) {
			
			Set<String> seenTransactions = new HashSet<>();
			Program program = controller.getProgram(progsList, callingProg);

			// Starts from the transactions already joined to this program, which include the one
			// that reached it.
			if (seenProgTranMap.containsKey(callingProg)) {
	            seenTransactions = seenProgTranMap.get(callingProg);
	        }
        
	        if (progTransMap.containsKey(callingProg)) {
	            for (String tranCalled: progTransMap.get(callingProg)) {
	            	
		            // The edge runs from program to transaction, so when the recursive call
		            // handles this transaction the pair is already seen and no
		            // transaction-to-program edge is added for it.
		            if (!seenTransactions.contains(tranCalled)) { // Check if this transaction is not already mapped with this program
	            		GraphEdgeBody edge = new GraphEdgeBody();
		                edge.setSourceUniqueId(EntityNames.Program + ":" + program.getLanguage() + ":" + callingProg);
		                
		                if (tranTypeMap.containsKey(tranCalled)) {
		            		edge.setTargetUniqueId(tranTypeMap.get(tranCalled).toString() + ":" + tranCalled);
		            	}
		            	else {
		            		edge.setTargetUniqueId(EntityNames.Transaction + ":" + tranCalled);
		            	}		                
		                edge.setRelationName(progRelations.get(EntityNames.Transaction).getRelation().name());
		                
		                graphEdges.add(edge);
		                
		                // Collect this transaction for a recursive pass; seenProgTranMap keeps it from being revisited
		                unseenClosureTrans.add(tranCalled); 
		                seenTransactions.add(tranCalled);
	            	}	
	            	// Stores the set so that a program with no earlier entry keeps the
	            	// transactions it has now seen.
	            	seenProgTranMap.put(callingProg,  seenTransactions);
	            }
	        }

		}

		// Recursive loop for those transactions which has outside-in dependencies
        if (unseenClosureTrans.size() > 0) {
        	
        	// Fetch the outside-in graph 
        	Graph newGraph = getPopulatedGraph(unseenClosureTrans);
        	// Adding the fetched graph nodes into Graph variable
        	graphNodes.addAll(newGraph.getNodes());  
        	// Adding the fetched graph edges into Graph variable
        	graphEdges.addAll(newGraph.getEdges());
        }
        
        // Holds this call's nodes and edges plus those merged in from any recursive call.
        Graph graph = new Graph();
        
        graph.setNodes(graphNodes);
        graph.setEdges(graphEdges);
        
        return graph;
	}

	/**
	 * This method basically takes transactions as input and returns the outside-in dependency call graph for these transactions.
	 * The method validates the Transaction in argument (inputs) and check if it exists in the system. If  not then just return an 
	 * empty set of nodes and map them in a graph.
	 * @param dbname
	 * @param type
	 * @param inputs
	 * @return Graph instance
	 */
	public Graph getOutsideInDependencyCG(final String dbname, final String type, final Set<String> inputs) {

		// Returned as created when the type is not a transaction; nodes and edges are set only in
		// the branches below.
		Graph graph = new Graph();
		
		// Any casing of the Transaction entity name is accepted as the type.
		if (type.toLowerCase().equalsIgnoreCase(EntityNames.Transaction.toString())) {
			// Reset at the start of every run, because getPopulatedGraph reads it and it is
			// otherwise null.
			seenProgTranMap = new HashMap<>();

            // Map of all transactions called a program will be required for finding all possible outside-in programs which can lead to any 
            // other outside-in dependency
            
            tranProgsMap = controller.getTranToProgCallsMap(commonDBData.getTransactionPrograms(dbname));
            
            // Invalid transactions check
            tranTypeMap = controller.getTranTypeMap(commonDBData.getTransactions(dbname));
            
            // Inputs not in tranTypeMap are dropped and duplicates merge in the set. Example:
            // inputs {T1, T9} with only T1 known give {T1}.
            Set<String> validInputs = new HashSet<>();
            
            for (String transaction : inputs) {
            	if (tranTypeMap.containsKey(transaction)) {
            		validInputs.add(transaction);
            	}
            }

            // The remaining data is loaded only when at least one input is valid;
            // getPopulatedGraph reads every field set here.
            if (validInputs.size() > 0) {
                progsList = commonDBData.getPrograms(dbname);
            	
            	// All program to program map from database
                progCallsMap = controller.getProgCallsMap(commonDBData.getProgramCalls(dbname));
                
                // All trasnaction program map
                progTransMap = controller.getProgToTranCallsMap(commonDBData.getTransactionPrograms(dbname));
                  
                // All program to tables map
                tablesList = commonDBData.getTables(dbname);
                progTablesList = commonDBData.getProgramTables(dbname);
                // The raw rows stay in progTablesList for Crud_Types lookups, and the map is
                // derived from them.
                progTablesMap = controller.getProgTablesMap(progTablesList);
                
                // All program to sreens map
                screensList = commonDBData.getScreens(dbname);
                progScreensMap = controller.getProgScreensMap(commonDBData.getProgramScreens(dbname));
                
                // All program to queues map 
                modQueueList = commonDBData.getQueues(dbname);
                // Queue rows serve both as the source of closure queues and, through this map, as
                // program-to-queue usage.
                progQueuesMap = controller.getProgQueuesMap(modQueueList);
                
                filesList = commonDBData.getFiles(dbname);
                datasetList = commonDBData.getDatasets(dbname);
                progFilesList = commonDBData.getProgramFiles(dbname);
                progFilesMap = controller.getProgFileUsageMap(progFilesList);
                // Files and datasets are both derived from the same program-file rows, giving two
                // separate maps.
                progDatasetMap = controller.getProgDatasetMap(progFilesList);
                
                progCopybooksList = commonDBData.getProgramCopybooks(dbname);
                progCopybooksMap = controller.getProgCopybooksMap(progCopybooksList);
                progPL1IncludesList = commonDBData.getProgramPL1Includes(dbname);
                progPL1IncludesMap = controller.getProgPL1IncludesMap(progPL1IncludesList);
                
                // A reflective exception fails the request.
                try {
                	graph = getPopulatedGraph(validInputs);
				} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
						| InvocationTargetException e) {
					throw new IllegalStateException(e);
				}
                
            }
            else {
            	// No valid transaction: an empty node set and an empty edge set are returned.
            	graph.setNodes(new HashSet<>());
            	graph.setEdges(new HashSet<>());
            }
		}
		
		return graph;
	}	

}
