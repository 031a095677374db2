/*
 * Builds a call-graph for a set of seed transactions from the analysis data of one named database.
 * getTransactionAnalysis drops seeds that are not known transactions, loads the entity lists and
 * the relation maps into the instance fields, and then calls getPopulatedGraph. That method runs a
 * breadth-first walk per seed to collect the reachable transactions and programs, pulls in the
 * tables, screens, queues, files, datasets, copybooks and PL/I includes those programs use, and
 * turns each into a graph node. It then adds an edge for each relation whose two ends both lie
 * inside that closure. The fields must be loaded before getPopulatedGraph or
 * getClosureTransAndProgs is used.
 */
package com.ibm.ad.service.analysis.transaction;

import com.ibm.ad.bean.analysis.callgraph.Graph;
import com.ibm.ad.bean.analysis.callgraph.GraphEdgeBody;
import com.ibm.ad.bean.analysis.callgraph.GraphNodeBody;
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
import com.ibm.ad.bean.sql.TransactionProgram;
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
 * Request scope gives each HTTP request its own instance, so the mutable lists and maps below are
 * filled and read within one request and are not shared between concurrent analyses.
 */
@Service
@RequestScope
public class TransactionService {
	
	/**
	 * Key under which getClosureTransAndProgs returns the reachable transaction names.
	 */
	final private static String TRANSACTIONS = "Transactions";
	/**
	 * Key under which getClosureTransAndProgs returns the reachable program names.
	 */
	final private static String PROGRAMS = "Programs";
	
	/**
	 * Helper supplies the lookups, the map builders and the unique-id generation used throughout;
	 * it is created in the constructor rather than injected.
	 */
	private final Helper controller;
	
	public TransactionService() {
		this.controller = new Helper();
	}
	
	@Autowired
	private CommonDBData commonDBData;
	
	/**
	 * The lists and maps start empty and are replaced wholesale by getTransactionAnalysis, only
	 * when at least one seed transaction is valid.
	 */
	private List<Program> progsList = new LinkedList<>();
	private List<Table> tablesList = new LinkedList<>();
	private List<File> filesList = new LinkedList<>();
	private List<Dataset> datasetsList = new LinkedList<>();
	private List<ModQueue> modQueuesList = new LinkedList<>();
	private List<Screen> screensList = new LinkedList<>();
	private List<ProgramFileUsage> progFilesList = new LinkedList<>();
	private List<ProgramTables> progTablesList = new LinkedList<>();	
	/**
	 * Left null until getTransactionAnalysis assigns it from the database.
	 */
	private List<TransactionProgram> tranProgsList;
	private List<ProgramCopybooks> progCopybooksList = new LinkedList<>();
	private List<ProgramPL1Includes> progPL1IncludesList = new LinkedList<>();
	
	// Map -> key: Transaction Name, value: Transaction Type
	private Map<String, TransactionTypes> tranTypeMap = new HashMap<>();
	// Map -> key: Program Name, value: Corresponding Calls
	private Map<String, Set<String>> progCallsMap = new HashMap<>();
	// Map -> key: Program Name, value: Corresponding Transactions
	private Map<String, Set<String>> progTransMap = new HashMap<>();
	// Map -> key: Transaction Name, value: Corresponding Programs
	private Map<String, Set<String>> tranProgsMap = new HashMap<>();
	// Map -> key: Program Name, value: Corresponding Tables
	private Map<String, Set<String>> progTablesMap = new HashMap<>();
	// Map -> key: Program Name, value: Corresponding Screens
	private Map<String, Set<String>> progScreensMap = new HashMap<>();
	// Map -> key: Program Name, value: Corresponding Queues
	private Map<String, Set<String>> progQueuesMap = new HashMap<>();
	// Map -> key: Program Name, value: Corresponding Files
	private Map<String, Set<String>> progFilesMap = new HashMap<>();
	// Map -> key: Program Name, value: Corresponding Datasets
	private Map<String, Set<String>> progDatasetMap = new HashMap<>();
	// Map -> key: Program Name, value: Corresponding Copybooks
	private Map<String, Set<String>> progCopybooksMap = new HashMap<>();
	// Map -> key: Program Name, value: Corresponding PL1Includes
	private Map<String, Set<String>> progPL1IncludesMap = new HashMap<>();
	// Program names list
	private Set<String> progsNamesList = new HashSet<>();
	
	/**
	 * This method returns the closure transactions and programs for a transaction name which is passed to.
	 * It returns a map containing two entries one is against key "Transactions" and other is against "Programs" key
	 * 
	 * @param trans: specific transaction name which needs to be searched for
	 * @return Map -> key: Transactions/Programs name, value: closure set of calling transactions/programs names
	 */
	private Map<String, Set<String>> getClosureTransAndProgs(String trans) {
		// returning map
		Map<String, Set<String>> result = new HashMap<>();
		
		// to store transactions in the trans closure
		Set<String> transactions = new HashSet<>();
		
		// to store programs in the trans closure
		Set<String> programs = new HashSet<>();
		
		// nodes waiting to be visited
		Queue<String> queue = new LinkedList<>();
		
		// used as graph's visited nodes list
		Set<String> uniqueQ = new HashSet<>();
		
		// The seed is marked visited as it is queued, so it cannot be queued a second time when a
		// program links back to it.
		queue.add(trans);
		uniqueQ.add(trans);
		
		// Perform BFS
		while(!queue.isEmpty()) {
			// Names leave the queue in FIFO order, so nodes are expanded level by level from the
			// seed.
			String source = queue.poll();
			
			// Snapshot of the names still waiting, taken before the current node is expanded; it
			// is checked alongside uniqueQ when deciding whether to queue a neighbour.
			List<String> queueToList = new LinkedList<>(queue);
			// storing in the programs set if they are program
			if(progsNamesList.contains(source)) {
				// Only names present in the loaded program list are reported, so a called name
				// missing from that list is still walked through but does not appear in the
				// result.
				programs.add(source);
			}
			
			// storing in the transactions set if they are transactions
			if(tranTypeMap.containsKey(source)) {
				// Only names that are keys of tranTypeMap count as transactions; this is why every
				// transaction later made into a node has a type.
				transactions.add(source);
			}
			
			// if program as a src calls some other programs
			if(progCallsMap.containsKey(source)) {
				// A name can match several of the three maps, so all three branches are tried for
				// every node rather than as alternatives.
				Set<String> calledProgs = progCallsMap.get(source);
				
				for(String prog: calledProgs) {
					// A self-call (compared case-insensitively) is skipped, and a name already
					// queued or visited is not queued again; this is what ends the walk on cycles
					// such as A calls B calls A.
					if(!(source.equalsIgnoreCase(prog)) && !(queueToList.contains(prog)) && !(uniqueQ.contains(prog))) {
						queue.add(prog);
						uniqueQ.add(prog);
					}
				}
			}
			// if program as a src calls some transactions
			if(progTransMap.containsKey(source)) {
				// Program-to-transaction links let the closure cross back into transactions.
				// Example: T1 runs A, A calls B and starts T2, and T2 runs C, giving Transactions
				// {T1, T2} and Programs {A, B, C}.
				Set<String> calledTrans = progTransMap.get(source);
				
				for(String tran: calledTrans) {
					if(!(source.equalsIgnoreCase(tran)) && !(queueToList.contains(tran)) && !(uniqueQ.contains(tran))) {
						queue.add(tran);
						uniqueQ.add(tran);
					}
				}
			}
			// if transaction as a src calls some programs
			if(tranProgsMap.containsKey(source)) {
				Set<String> calledProgs = tranProgsMap.get(source);
				
				for(String prog: calledProgs) {
					if(!(source.equalsIgnoreCase(prog)) && !(queueToList.contains(prog)) && !(uniqueQ.contains(prog))) {
						queue.add(prog);
						uniqueQ.add(prog);
					}
				}
			}
		}
		
		// Both sets are always present in the result, and both are empty only when the seed is
		// neither a known program nor a transaction.
		result.put(TRANSACTIONS, transactions);
		result.put(PROGRAMS, programs);
		
		return result;
	}
	
	/**
	 * This method populates the graph nodes and edges. It is responsible for calculating
	 * the closure transactions and programs for all the seed transactions.
	 * Then it builds a graph using them
	 * 
	 * @param seedTrans Set of the seed transaction names
	 * @return populated Graph object
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws IllegalArgumentException 
	 * @throws InvocationTargetException 
	 */
	private Graph getPopulatedGraph(final Set<String> seedTrans) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// Nodes are collected in a set, so two nodes merge only if GraphNodeBody equality says so;
		// each entity kind below adds its nodes in its own pass.
		Set<GraphNodeBody<?>> graphNodes = new HashSet<>();
		// set of all the program and transactions related to the seed transactions
		Set<String> closureProgs = new HashSet<>();
		Set<String> closureTrans = new HashSet<>();
								
		for(String seedTran: seedTrans) {
			// Each of the two lookups runs a full traversal for the same seed; neither changes any
			// field, so both see the same closure. The per-seed results are merged, so seeds that
			// share programs yield each name once.
			closureProgs.addAll(getClosureTransAndProgs(seedTran).get(PROGRAMS));
			closureTrans.addAll(getClosureTransAndProgs(seedTran).get(TRANSACTIONS));
		}
		

		for(String progName: closureProgs) {
			// Only programs found in progsList become nodes; the lookup returns the shared entity
			// object, which is updated here with its id and the inside-closure flag.
			Program program = controller.getProgram(progsList, progName);
			if(program != null) {
				program.setUniqueId(controller.generateUniqueId(program));
				program.setInsideClosure(true);
				
				GraphNodeBody<Program> graphNode = new GraphNodeBody<>();
				graphNode.setEntityType(EntityNames.Program);
				graphNode.setName(program.getName());
				graphNode.setUniqueId(program.getUniqueId());
				graphNode.setProperties(program);
				
				graphNodes.add(graphNode);
			}
		}
		
		Transaction transaction;
		for(String tranName: closureTrans) {
			// Transactions are built fresh from the name and the type in tranTypeMap, since no
			// transaction entity list is kept.
			transaction = new Transaction();
			transaction.setName(tranName);
			transaction.setTransactionType(tranTypeMap.get(tranName));
			transaction.setUniqueId(controller.generateUniqueId(transaction));
			transaction.setInsideClosure(true);
			
			GraphNodeBody<Transaction> graphNode = new GraphNodeBody<>();
			graphNode.setEntityType(EntityNames.Transaction);
			graphNode.setName(transaction.getName());
			graphNode.setUniqueId(transaction.getUniqueId());
			graphNode.setProperties(transaction);
			
			graphNodes.add(graphNode);
		}
		
		// Tables, screens, files and datasets are derived from the closure programs only;
		// transactions contribute no resources directly.
		Set<String> closureTables = controller.getTables(closureProgs, progTablesMap);
			
		
		for(String tableName: closureTables) {
			Table table = controller.getTable(tablesList, tableName);
			if(table != null) {
				// The table id is generated from its name and entity kind; the edge loop below
				// generates the target id from the same pair.
				table.setUniqueId(controller.generateUniqueId(tableName, EntityNames.Table));
				table.setInsideClosure(true);
				
				GraphNodeBody<Table> graphNode = new GraphNodeBody<>();
				graphNode.setName(table.getName());
				graphNode.setEntityType(EntityNames.Table);
				graphNode.setUniqueId(table.getUniqueId());
				graphNode.setProperties(table);

				graphNodes.add(graphNode);
			}
		}
		
		Set<String> closureScreens = controller.getScreens(closureProgs, progScreensMap);
				
		
		for(String screenName: closureScreens) {
			Screen screen = controller.getScreen(screensList, screenName);
			if(screen != null) {
				screen.setUniqueId(controller.generateUniqueId(screenName, EntityNames.Screen));
				screen.setInsideClosure(true);
				
				GraphNodeBody<Screen> graphNode = new GraphNodeBody<>();
				graphNode.setEntityType(EntityNames.Screen);
				graphNode.setName(screen.getName());
				graphNode.setUniqueId(screen.getUniqueId());
				graphNode.setProperties(screen);

				graphNodes.add(graphNode);
			}
		}

		// Queues come back as a map of queue entities drawn from the program-queue rows of the
		// closure programs, not as a set of names.
		Map<String, com.ibm.ad.bean.entities.Queue> closureQueues = controller.getQueues(closureProgs, modQueuesList);
		// Collects, per queue name, the actions recorded on the queue entities; these become the
		// Crud_Types of program-to-queue edges.
		Map<String, Set<String>> queueAction = new HashMap<>();
				
		for(com.ibm.ad.bean.entities.Queue queue: closureQueues.values()) {
			if(queue != null) {
				SDQueue sdq = new SDQueue();
				sdq.setName(queue.getName());
				// Unlike the other kinds, the queue node reuses the id already held by the queue
				// entity instead of generating one.
				sdq.setUniqueId(queue.getUniqueId());
				sdq.setInsideClosure(true);
				
				GraphNodeBody<SDQueue> graphNode = new GraphNodeBody<>();
				graphNode.setEntityType(EntityNames.Queue);
				graphNode.setName(sdq.getName());
				graphNode.setUniqueId(sdq.getUniqueId());
				graphNode.setProperties(sdq);

				graphNodes.add(graphNode);
				
				Set<String> attributeSet = new HashSet<>();
				// sdq carries the same name as queue, so the check and the lookup use one key; an
				// existing set is reused so actions from several entries with the same name
				// accumulate rather than overwrite.
				if(queueAction.containsKey(sdq.getName())) {
					attributeSet = queueAction.get(queue.getName());
				}
				
				attributeSet.add(queue.getQueueAction());
				
				queueAction.put(queue.getName(), attributeSet);
			}
		}
		
		Set<String> closureFiles = controller.getFiles(closureProgs, progFilesMap);
		
		for(String fileName: closureFiles) {
			File file = controller.getFile(filesList, fileName);
			if(file != null) {
				file.setUniqueId(controller.generateUniqueId(fileName, EntityNames.File));
				file.setInsideClosure(true);
				
				GraphNodeBody<File> graphNode = new GraphNodeBody<>();
				graphNode.setEntityType(EntityNames.File);
				graphNode.setName(file.getName());
				graphNode.setUniqueId(file.getUniqueId());
				graphNode.setProperties(file);

				graphNodes.add(graphNode);
			}
		}
		
		Set<String> closureDatasets = controller.getDatasets(closureProgs, progDatasetMap);
			
		
		for(String datasetName: closureDatasets) {
			Dataset dataset = controller.getDataset(datasetsList, datasetName);
			if(dataset != null) {
				dataset.setUniqueId(controller.generateUniqueId(datasetName, EntityNames.Dataset));
				dataset.setInsideClosure(true);
				
				GraphNodeBody<Dataset> graphNode = new GraphNodeBody<>();
				graphNode.setEntityType(EntityNames.Dataset);
				graphNode.setName(dataset.getName());
				graphNode.setUniqueId(dataset.getUniqueId());
				graphNode.setProperties(dataset);
				
				graphNodes.add(graphNode);
			}
		}
		
		// Copybooks and PL/I includes are returned as maps keyed by name with ids already set; the
		// edge loop looks them up by those keys and reuses those ids.
		Map<String, Copybook> closureCopybooks = controller.getCopybooksFromProgCopyList(closureProgs, progCopybooksList);
		
		for(Copybook cp: closureCopybooks.values()) {
			if(cp != null) {
				cp.setInsideClosure(true);
				
				GraphNodeBody<Copybook> graphNode = new GraphNodeBody<>();
				graphNode.setEntityType(EntityNames.Copybook);
				graphNode.setName(cp.getName());
				graphNode.setUniqueId(cp.getUniqueId());
				graphNode.setProperties(cp);
				
				graphNodes.add(graphNode);
			}
		}
		
		// PL/I include nodes and edges come from progPL1IncludesList and progPL1IncludesMap, which
		// getTransactionAnalysis loads.
		Map<String, PL1Include> closurePL1Includes = controller.getPL1IncludesFromProgPL1InclList(closureProgs, progPL1IncludesList);

		for(PL1Include pl1_incl: closurePL1Includes.values()) {
			if(pl1_incl != null) {
				pl1_incl.setInsideClosure(true);

				GraphNodeBody<PL1Include> graphNode = new GraphNodeBody<>();
				graphNode.setEntityType(EntityNames.PL1Include);
				graphNode.setName(pl1_incl.getName());
				graphNode.setUniqueId(pl1_incl.getUniqueId());
				graphNode.setProperties(pl1_incl);

				graphNodes.add(graphNode);
			}
		}
		
		// Edges are added only when both ends are in the closure, so an edge never points at a
		// node that was not created above.
		Set<GraphEdgeBody> graphEdges = new HashSet<>();
		
		// Each relation map gives, per target entity kind, the relationship whose enum name labels
		// the edge.
		Map<EntityNames, Relationship> progRelations = new ProgramRelations().getRelations();
		Map<EntityNames, Relationship> tranRelations = new TransactionRelations().getRelations();
		Map<EntityNames, Relationship> fileRelations = new FileRelations().getRelations();
				
		for(String source: closureTrans) {
			
			if(tranProgsMap.containsKey(source)) {
				for(String target: tranProgsMap.get(source)) {
					if(closureProgs.contains(target)) {
						Program program = controller.getProgram(progsList, target);
						GraphEdgeBody edge = new GraphEdgeBody();
						// The source id is generated from a new Transaction with the same name and
						// type as the transaction node built above.
						edge.setSourceUniqueId(controller.generateUniqueId(
								new Transaction(source, tranTypeMap.get(source))
								));
						edge.setTargetUniqueId(controller.generateUniqueId(program));
						edge.setRelationName(tranRelations.get(EntityNames.Program).getRelation().name());
										
						graphEdges.add(edge);
					}
				}
			}
		}
			
		for(String source: closureProgs) {
				
			// Looked up once per source and reused for every edge kind below; closureProgs holds
			// only names from the loaded program list.
			Program sourceProg = controller.getProgram(progsList, source);
			
			if(progTransMap.containsKey(source)) {
				for(String target: progTransMap.get(source)) {
					if(closureTrans.contains(target)) {
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(
								new Transaction(target, tranTypeMap.get(target))
								));
						edge.setRelationName(progRelations.get(EntityNames.Transaction).getRelation().name());
										
						graphEdges.add(edge);
					}
				}
			}
			
			if(progCallsMap.containsKey(source)) {
				for(String target: progCallsMap.get(source)) {
					if(closureProgs.contains(target)) {
						Program targetProg = controller.getProgram(progsList, target);
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(targetProg));
						edge.setRelationName(progRelations.get(EntityNames.Program).getRelation().name());
										
						graphEdges.add(edge);
					}
				}
			}
			
			if(progTablesMap.containsKey(source)) {
				for(String target: progTablesMap.get(source)) {
					if(closureTables.contains(target)) {
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(target, EntityNames.Table));
						edge.setRelationName(progRelations.get(EntityNames.Table).getRelation().name());
										
						Map<String, Set<String>> properties = new HashMap<>();
						// The Crud_Types property holds the actions recorded for this program and
						// table pair in the program-table rows.
						properties.put("Crud_Types", controller.getTableActions(progTablesList, source, target));
						edge.setProperties(properties);
						
						graphEdges.add(edge);
					}
				}
			}
			
			if(progQueuesMap.containsKey(source)) {
				for(String target: progQueuesMap.get(source)) {
					if(closureQueues.containsKey(target)) {
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(target, EntityNames.Queue));
						edge.setRelationName(progRelations.get(EntityNames.Queue).getRelation().name());
									
						Map<String, Set<String>> properties = new HashMap<>();
						// The Crud_Types for a queue edge are the aggregated actions of that queue
						// name across the whole closure, not only this program's.
						properties.put("Crud_Types", queueAction.get(target));
						edge.setProperties(properties);
						
						graphEdges.add(edge);
					}
				}
			}
			
			if(progScreensMap.containsKey(source)) {
				for(String target: progScreensMap.get(source)) {
					if(closureScreens.contains(target)) {
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(target, EntityNames.Screen));
						edge.setRelationName(progRelations.get(EntityNames.Screen).getRelation().name());
									
						graphEdges.add(edge);
					}
				}
			}
			
			if(progCopybooksMap.containsKey(source)) {
				for(String target: progCopybooksMap.get(source)) {
					if(closureCopybooks.containsKey(target)) {
						Copybook copybook = closureCopybooks.get(target);
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						// The copybook node's own id is reused as the edge target so the edge
						// matches that node.
						edge.setTargetUniqueId(copybook.getUniqueId());
						edge.setRelationName(progRelations.get(EntityNames.Copybook).getRelation().name());
				
						graphEdges.add(edge);
					}
				}
			}
			
			if(progPL1IncludesMap.containsKey(source)) {
				for(String target: progPL1IncludesMap.get(source)) {
					if(closurePL1Includes.containsKey(target)) {
						PL1Include pl1_incl = closurePL1Includes.get(target);
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(pl1_incl.getUniqueId());
						edge.setRelationName(progRelations.get(EntityNames.PL1Include).getRelation().name());
				
						graphEdges.add(edge);
					}
				}
			}
			
			if(progFilesMap.containsKey(source)) {
				for(String target: progFilesMap.get(source)) {
					if(closureFiles.contains(target)) {
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(target, EntityNames.File));
						edge.setRelationName(progRelations.get(EntityNames.File).getRelation().name());
										
						Map<String, Set<String>> properties = new HashMap<>();
						// File edges carry the actions this program performs on the file, taken
						// from the program-file usage rows.
						properties.put("Crud_Types", controller.getFileActions(progFilesList, source, target));
						edge.setProperties(properties);
						
						graphEdges.add(edge);
					}
				}
			}
		}

		// link each dataset to the file named by the last qualifier of its name
		for(String datasetName: closureDatasets) {
			// split takes a regular expression, so the dot is quoted to split on a literal dot;
			// for example "APP.DATA.CUSTFILE" gives "CUSTFILE", and a name without a dot yields
			// itself.
			String[] fileNameSplits = datasetName.split(Pattern.quote("."));
			String fileName = fileNameSplits[fileNameSplits.length-1];
			// The edge runs from file to dataset, and only when a file of that exact name is also
			// in the closure.
			if(closureFiles.contains(fileName)) {
				GraphEdgeBody edge = new GraphEdgeBody();
				edge.setSourceUniqueId(controller.generateUniqueId(fileName, EntityNames.File));
				edge.setTargetUniqueId(controller.generateUniqueId(datasetName, EntityNames.Dataset));
				edge.setRelationName(fileRelations.get(EntityNames.Dataset).getRelation().name());
							
				graphEdges.add(edge);
			}
		}
		
		Graph graph = new Graph();
		graph.setNodes(graphNodes);
		graph.setEdges(graphEdges);
		
		return graph;
	}	

	/**
	 * This method loads the mainframe definitions data from the DB
	 * into the computation structures and builds a final populated Graph object to be sent as 
	 * Response
	 * 
	 * @param dbname Name of the DB that selected for the analysis
	 * @param closureTrans Set of the transactions to be searched for
	 * @return populated Graph object to be sent as Response
	 */
	public Graph getTransactionAnalysis(final String dbname, final Set<String> closureTrans) {
		
		
		// Returned unchanged when the populated graph cannot be built; in that case its nodes and
		// edges are not set here.
		Graph graph = new Graph();
		
		// The transaction type map is loaded first because it decides which requested seeds are
		// valid, before any other data is fetched.
		tranTypeMap = controller.getTranTypeMap(commonDBData.getTransactions(dbname));
		
		Set<String> validClosureTrans = new HashSet<>();
		
		for(String transaction : closureTrans) {
			// Seeds are matched against the map keys exactly, so unknown names are dropped
			// silently rather than reported.
			if(tranTypeMap.containsKey(transaction)) {
				validClosureTrans.add(transaction);
			}
		}
				
		// With no valid seed, none of the other data is loaded and an empty graph is returned.
		if(validClosureTrans.size() > 0) {
		
			tranProgsList = commonDBData.getTransactionPrograms(dbname);
			// Both directions are built from the same transaction-program rows, giving the
			// program-to-transaction and transaction-to-program edges the traversal follows.
			progTransMap = controller.getProgToTranCallsMap(tranProgsList);
			tranProgsMap = controller.getTranToProgCallsMap(tranProgsList);
		
			progsList = commonDBData.getPrograms(dbname);
			// The set of program names is what getClosureTransAndProgs uses to tell programs from
			// other names.
			progsNamesList = controller.getProgramNames(progsList);
			progCallsMap = controller.getProgCallsMap(commonDBData.getProgramCalls(dbname));
		
			tablesList = commonDBData.getTables(dbname);
			progTablesList = commonDBData.getProgramTables(dbname);
			progTablesMap = controller.getProgTablesMap(progTablesList);
		
			screensList = commonDBData.getScreens(dbname);
			progScreensMap = controller.getProgScreensMap(commonDBData.getProgramScreens(dbname));
		
			modQueuesList = commonDBData.getQueues(dbname);
			// The queue map is derived from the queue rows themselves, which also feed closure
			// queue lookup later.
			progQueuesMap = controller.getProgQueuesMap(modQueuesList);
		
			filesList = commonDBData.getFiles(dbname);
			datasetsList = commonDBData.getDatasets(dbname);
		
			progFilesList = commonDBData.getProgramFiles(dbname);
			progFilesMap = controller.getProgFileUsageMap(progFilesList);
			// Files and datasets share one source of rows; the two maps take different views of
			// the same program-file usage records.
			progDatasetMap = controller.getProgDatasetMap(progFilesList);
			
			progCopybooksList = commonDBData.getProgramCopybooks(dbname);
			progCopybooksMap = controller.getProgCopybooksMap(progCopybooksList);
			progPL1IncludesList = commonDBData.getProgramPL1Includes(dbname);
			progPL1IncludesMap = controller.getProgPL1IncludesMap(progPL1IncludesList);
			
		
			try {
				// Runs only after every map above has been assigned, since the closure and edge
				// building read those fields.
				graph = getPopulatedGraph(validClosureTrans);
		
			} catch (InstantiationException | IllegalAccessException | IllegalArgumentException
					| InvocationTargetException e) {
				// Reflection-related exceptions are rethrown unchecked and fail the request.
				throw new IllegalStateException(e);
			}
		}
		else {
			// Empty sets are set explicitly so the response carries empty node and edge
			// collections.
			graph.setNodes(new HashSet<>());
			graph.setEdges(new HashSet<>());
		}
		
		return graph;
	}	
}
