/*
 * Builds an impact graph for a set of seed programs from the analysis data of one named database.
 * getProgramAnalysis loads program, call, transaction, table, screen, queue, file, dataset and
 * copybook data into the instance's fields, then calls getPopulatedGraph, which reads only those
 * fields. getPopulatedGraph widens the seeds with a forward and a backward breadth-first walk over
 * program calls and program–transaction links. It then turns the reached programs, transactions
 * and their resources into GraphNodeBody nodes and links them with GraphEdgeBody edges. The fields
 * are the shared state between these steps, so the walks and graph building rely on
 * getProgramAnalysis having loaded them first.
 */
package com.ibm.ad.service.analysis.program;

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
 * Request scope gives each web request its own instance, so the lists and maps loaded by
 * getProgramAnalysis belong to one request; a second call within the same request replaces the
 * fields it assigns.
 */
@Service
@RequestScope
public class ProgramService {

	/**
	 * Keys of the two-entry maps returned by the traversal methods: the reached transaction names
	 * and the reached program names.
	 */
	private static final String TRANSACTIONS = "Transactions";
	private static final String PROGRAMS = "Programs";
	/**
	 * Helper instance created in the constructor rather than injected; it supplies lookups by
	 * name, unique ID generation and the conversion of database rows into the name maps below.
	 */
	private final Helper controller;

	/**
	 * Source of all database reads; every call passes the database name given to
	 * getProgramAnalysis.
	 */
	@Autowired
	private CommonDBData commonDBData;
	
	/**
	 * Entity rows for the current database, used to look up the objects placed into graph nodes; a
	 * name the lookup cannot resolve gets no node.
	 */
	private List<Program> progsList;
	private List<Table> tablesList;
	private List<File> filesList;
	private List<Dataset> datasetsList;
	private List<ModQueue> modQueuesList;
	private List<Screen> screensList;

	/**
	 * Usage rows kept alongside their maps because the table and file action properties on edges
	 * are read from these rows, not from the maps.
	 */
	private List<ProgramFileUsage> progFilesList;
	private List<ProgramTables> progTablesList;
	private List<TransactionProgram> tranProgsList;
	private List<ProgramCopybooks> progCopybooksList;
	private List<ProgramPL1Includes> progPL1IncludesList;

	/**
	 * Transaction name to type; its key set decides which reached names count as transactions, and
	 * the types are copied onto the Transaction objects built for nodes and edge IDs.
	 */
	private Map<String, TransactionTypes> tranTypeMap;
	/**
	 * Adjacency maps keyed by the source name: program to called programs, transaction to
	 * programs, program to transactions, and program to the tables, queues, files, datasets,
	 * screens, copybooks and PL/I includes it uses.
	 */
	private Map<String, Set<String>> progCallsMap;
	private Map<String, Set<String>> tranProgsMap;
	private Map<String, Set<String>> progTransMap;
	private Map<String, Set<String>> progTablesMap;
	private Map<String, Set<String>> progQueuesMap;
	private Map<String, Set<String>> progFilesMap;
	private Map<String, Set<String>> progDatasetMap;
	private Map<String, Set<String>> progScreensMap;
	private Map<String, Set<String>> progCopybooksMap;
	private Map<String, Set<String>> progPL1IncludesMap;

	/**
	 * Names of all programs in progsList; a seed is accepted, and a reached name counts as a
	 * program, only if it is in this set, matched case-sensitively.
	 */
	private Set<String> progsNamesList;

	/**
	 * Starts the collections assigned here empty, so the traversal and graph methods find empty
	 * data rather than null in any of them that getProgramAnalysis leaves unassigned.
	 */
	public ProgramService() {
		
		this.progsList =  new LinkedList<>();
		this.tablesList = new LinkedList<>();
		this.filesList = new LinkedList<>();
		this.datasetsList = new LinkedList<>();
		this.modQueuesList = new LinkedList<>();
		this.screensList = new LinkedList<>();
		
		this.progFilesList = new LinkedList<>();
		this.progTablesList = new LinkedList<>();
		this.progCopybooksList = new LinkedList<>();
		this.progPL1IncludesList = new LinkedList<>();
		
		this.tranTypeMap = new HashMap<>();
		this.progCallsMap = new HashMap<>();
		this.tranProgsMap = new HashMap<>();
		this.progTransMap = new HashMap<>();
		this.progTablesMap = new HashMap<>();
		this.progQueuesMap = new HashMap<>();
		this.progFilesMap = new HashMap<>();
		this.progDatasetMap = new HashMap<>();
		this.progScreensMap = new HashMap<>();
		this.progCopybooksMap = new HashMap<>();
		this.progPL1IncludesMap = new HashMap<>();
		
		this.progsNamesList = new HashSet<>();

		this.controller = new Helper();
	}

	/**
	 * Breadth-first walk against the direction of the links: from the seed it repeatedly finds
	 * every name that calls or links to the current one, so the result holds the seed and
	 * everything that can reach it. Example: with A calling B and transaction T linked to A,
	 * seeding B visits B, then A, then T, giving programs {B, A} and transactions {T}. uniqueQ
	 * records every name ever enqueued, so each name is processed once even when the links form a
	 * cycle.
	 */
	private Map<String, Set<String>> getBackwardTransAndProgs(String progSeed) {
		Map<String, Set<String>> result = new HashMap<>();
		Set<String> transactions = new HashSet<>();
		Set<String> programs = new HashSet<>();

		Queue<String> queue = new LinkedList<>();
		Set<String> uniqueQ = new HashSet<>();
		queue.add(progSeed);
		uniqueQ.add(progSeed);

		while (!queue.isEmpty()) {
			String target = queue.poll();
			// Copy of the pending names taken before this step adds any; together with uniqueQ it
			// keeps a name from being enqueued twice.
			List<String> queueToList = new LinkedList<>(queue);

			// A name is classified by membership alone, so one that is both a program and a
			// transaction name lands in both sets, and a name in neither set is walked through but
			// not returned.
			if (progsNamesList.contains(target)) {
				programs.add(target);
			}

			if (tranTypeMap.containsKey(target)) {
				transactions.add(target);
			}

			// The maps are keyed by source with no reverse index, so each step scans every key of
			// all three maps; self-links are skipped with a case-insensitive comparison.
			for (String source : progCallsMap.keySet()) {
				if (progCallsMap.get(source).contains(target) && !target.equalsIgnoreCase(source)
						&& !queueToList.contains(source) && !uniqueQ.contains(source)) {
					queue.add(source);
					uniqueQ.add(source);
				}
			}

			// Program-to-transaction links: a program whose linked transactions include the
			// current name is enqueued.
			for (String source : progTransMap.keySet()) {
				if (progTransMap.get(source).contains(target) && !target.equalsIgnoreCase(source)
						&& !queueToList.contains(source) && !uniqueQ.contains(source)) {
					queue.add(source);
					uniqueQ.add(source);
				}
			}

			// Transaction-to-program links: a transaction whose programs include the current name
			// is enqueued, which lets the walk pass from a program up to its transactions and on
			// to the programs linked to those.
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
	 * Mirror of the backward walk, following links in their stored direction: called programs,
	 * transactions linked from a program, and programs linked from a transaction. Example: A calls
	 * B and A is linked to transaction T, which is linked to C; seeding A yields programs {A, B,
	 * C} and transactions {T}. Because each map is keyed by the source, direct lookups replace the
	 * full scans of the backward walk.
	 */
	private Map<String, Set<String>> getForwardTransAndProgs(String progSeed) {
		Map<String, Set<String>> result = new HashMap<>();
		Set<String> transactions = new HashSet<>();
		Set<String> programs = new HashSet<>();

		Queue<String> queue = new LinkedList<>();
		Set<String> uniqueQ = new HashSet<>();
		queue.add(progSeed);
		uniqueQ.add(progSeed);

		while (!queue.isEmpty()) {
			String source = queue.poll();
			List<String> queueToList = new LinkedList<>(queue);

			if (progsNamesList.contains(source)) {
				programs.add(source);
			}
			if (tranTypeMap.containsKey(source)) {
				transactions.add(source);
			}

			// Each of the three lookups applies the same filter: skip self-links, compared
			// ignoring case, and names already enqueued at any time.
			if (progCallsMap.containsKey(source)) {
				Set<String> calledProgs = progCallsMap.get(source);
				for (String prog : calledProgs) {
					if (!source.equalsIgnoreCase(prog) && !queueToList.contains(prog) && !uniqueQ.contains(prog)) {
						queue.add(prog);
						uniqueQ.add(prog);
					}
				}
			}

			if (progTransMap.containsKey(source)) {
				Set<String> calledTrans = progTransMap.get(source);
				for (String tran : calledTrans) {
					if (!source.equalsIgnoreCase(tran) && !queueToList.contains(tran) && !uniqueQ.contains(tran)) {
						queue.add(tran);
						uniqueQ.add(tran);
					}
				}
			}

			if (tranProgsMap.containsKey(source)) {
				Set<String> calledProgs = tranProgsMap.get(source);
				for (String prog : calledProgs) {
					if (!source.equalsIgnoreCase(prog) && !queueToList.contains(prog) && !uniqueQ.contains(prog)) {
						queue.add(prog);
						uniqueQ.add(prog);
					}
				}
			}
		}

		result.put(TRANSACTIONS, transactions);
		result.put(PROGRAMS, programs);

		return result;
	}

	/**
	 * Assembles the graph from the loaded fields: first the closure of programs and transactions,
	 * then the nodes, then edges whose ends are both in the closure sets; the declared reflection
	 * exceptions propagate to getProgramAnalysis.
	 */
	@SuppressWarnings({ "unchecked" })
	private Graph getPopulatedGraph(final Set<String> seedProgs) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Set<GraphNodeBody<?>> graphNodes = new HashSet<>();

		Set<String> closureProgs = new HashSet<>();
		Set<String> closureTrans = new HashSet<>();

		// The closure is the union of each seed's upstream and downstream names, not its whole
		// connected component: with A calling both S and X, seed S brings in A but not X, because
		// X neither is reached from S nor reaches S.
		for (String progName : seedProgs) {
			closureProgs.addAll(getBackwardTransAndProgs(progName).get(PROGRAMS));
			closureProgs.addAll(getForwardTransAndProgs(progName).get(PROGRAMS));
			closureTrans.addAll(getBackwardTransAndProgs(progName).get(TRANSACTIONS));
			closureTrans.addAll(getForwardTransAndProgs(progName).get(TRANSACTIONS));
		}

		// Nodes are built only for names that getProgram resolves in progsList; the returned
		// Program is given its unique ID and the closure flag before being wrapped.
		for (String progName : closureProgs) {
			Program program = controller.getProgram(progsList, progName);
			if (null != program) {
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

		// Transactions have no entity list, so each node wraps a new Transaction built from the
		// name and its type; every closure transaction gets a node, since closureTrans holds only
		// keys of tranTypeMap.
		for (String tranName : closureTrans) {
			Transaction transaction = new Transaction();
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

		// Tables, files and datasets are gathered for all closure programs, and their node IDs
		// come from the name plus entity type, the same inputs the edge loops later pass to
		// generateUniqueId for their targets.
		Set<String> closureTables = controller.getTables(closureProgs, progTablesMap);
		for (String tableName : closureTables) {
			Table table = controller.getTable(tablesList, tableName);
			if (null != table) {
				table.setUniqueId(controller.generateUniqueId(tableName, EntityNames.Table));
				table.setInsideClosure(true);

				GraphNodeBody<Table> graphNode = new GraphNodeBody<>();
				graphNode.setName(table.getName());
				graphNode.setUniqueId(table.getUniqueId());
				graphNode.setEntityType(EntityNames.Table);
				graphNode.setUniqueId(table.getUniqueId());
				graphNode.setProperties(table);
				graphNodes.add(graphNode);
			}
		}

		// Queue nodes reuse the ID already on the queue entity, whereas the program-to-queue edges
		// generate their target ID from the queue name and entity type.
		Map<String, com.ibm.ad.bean.entities.Queue> closureQueues = controller.getQueues(closureProgs, modQueuesList);
		Map<String, Set<String>> queueAction = new HashMap<>(); 
		for (com.ibm.ad.bean.entities.Queue queue : closureQueues.values()) {
			if (null != queue) {
				SDQueue sdq = new SDQueue();
				sdq.setName(queue.getName());
				sdq.setUniqueId(queue.getUniqueId());
				sdq.setInsideClosure(true);

				GraphNodeBody<SDQueue> graphNode = new GraphNodeBody<>();
				graphNode.setEntityType(EntityNames.Queue);
				graphNode.setName(sdq.getName());
				graphNode.setUniqueId(sdq.getUniqueId());
				graphNode.setProperties(sdq);
				graphNodes.add(graphNode);

				// Actions of every queue entry with the same name are merged into one set, so if
				// two entries name queue Q with actions P and R, the program-to-queue edges for Q
				// carry {P, R}.
				Set<String> attributeSet = new HashSet<>();
				if(queueAction.containsKey(sdq.getName())) {
					attributeSet = queueAction.get(queue.getName());	
				}
				attributeSet.add(queue.getQueueAction());
				queueAction.put(queue.getName(), attributeSet);
			}
		}

		// Only file names that getFile resolves become nodes; the edge loop checks membership in
		// closureFiles itself.
		Set<String> closureFiles = controller.getFiles(closureProgs, progFilesMap);
		for (String fileName : closureFiles) {
			File file = controller.getFile(filesList, fileName);
			if (null != file) {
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
		for (String datasetName : closureDatasets) {
			Dataset dataset = controller.getDataset(datasetsList, datasetName);
			if (null != dataset) {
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

		// Screens, copybooks and PL/I includes are collected for the seed programs only, not the
		// whole closure, and the edge section links them from seeds only.
		Set<String> closureScreens = controller.getScreens(seedProgs, progScreensMap);
		for (String screenName : closureScreens) {
			Screen screen = controller.getScreen(screensList, screenName);
			if (null != screen) {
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

		// Copybook and PL/I include nodes keep the unique IDs already on the entities, and their
		// edges point at those same stored IDs.
		Map<String, Copybook> closureCopybooks = controller.getCopybooksFromProgCopyList(seedProgs, progCopybooksList);
		for (Copybook cp : closureCopybooks.values()) {
			if (null != cp) {
				cp.setInsideClosure(true);
				GraphNodeBody<Copybook> graphNode = new GraphNodeBody<>();
				graphNode.setEntityType(EntityNames.Copybook);
				graphNode.setName(cp.getName());
				graphNode.setUniqueId(cp.getUniqueId());
				graphNode.setProperties(cp);
				graphNodes.add(graphNode);
			}
		}

		Map<String, PL1Include> closurePL1Includes = controller.getPL1IncludesFromProgPL1InclList(seedProgs, progPL1IncludesList);

		for (PL1Include pl1_incl : closurePL1Includes.values()) {
			if (null != pl1_incl) {
				pl1_incl.setInsideClosure(true);
				GraphNodeBody<PL1Include> graphNode = new GraphNodeBody<>();
				graphNode.setEntityType(EntityNames.PL1Include);
				graphNode.setName(pl1_incl.getName());
				graphNode.setUniqueId(pl1_incl.getUniqueId());
				graphNode.setProperties(pl1_incl);
				graphNodes.add(graphNode);
			}
		}

		Set<GraphEdgeBody> graphEdges = new HashSet<>();
		// Relation names come from the source entity's relation table looked up by the target
		// entity type; for example, a transaction-to-program edge uses the Program entry of
		// TransactionRelations.
		Map<EntityNames, Relationship> tranRelations = (new TransactionRelations()).getRelations();
		Map<EntityNames, Relationship> progRelations = (new ProgramRelations()).getRelations();
		Map<EntityNames, Relationship> fileRelations = (new FileRelations()).getRelations();

		// Transaction-to-program edges: the source ID is recomputed from a Transaction rebuilt
		// from the name and type, and the target ID from the Program found by name, the same kinds
		// of input used when the nodes were made.
		for (String source : closureTrans) {
			if (tranProgsMap.containsKey(source)) {
				for (String target : tranProgsMap.get(source)) {
					if (closureProgs.contains(target)) {
						Program program = controller.getProgram(progsList, target);
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(new Transaction(source, tranTypeMap.get(source))));
						edge.setTargetUniqueId(controller.generateUniqueId(program));
						edge.setRelationName(tranRelations.get(EntityNames.Program).getRelation().name());
						graphEdges.add(edge);
					}
				}
			}
		}

		// All program-sourced edges start from closure programs, and each target must be in the
		// matching closure set or map, so no edge points at a name outside the closure even when a
		// program uses more resources.
		for (String source : closureProgs) {
			Program sourceProg = controller.getProgram(progsList, source);
			if (progTransMap.containsKey(source)) {
				for (String target : progTransMap.get(source)) {
					if (closureTrans.contains(target)) {
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(new Transaction(target, tranTypeMap.get(target))));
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

			// Table edges carry the actions recorded for this program and table in progTablesList
			// under the Crud_Types key; queue and file edges carry theirs under the same key.
			if (progTablesMap.containsKey(source)) {
				for (String target : progTablesMap.get(source)) {
					if (closureTables.contains(target)) {
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(target, EntityNames.Table));
						edge.setRelationName(progRelations.get(EntityNames.Table).getRelation().name());

						Map<String, Set<String>> properties = new HashMap<>();
						properties.put("Crud_Types", controller.getTableActions(progTablesList, source, target));
						edge.setProperties(properties);
						graphEdges.add(edge);
					}
				}
			}

			// The queue property comes from queueAction, looked up by the same name that was
			// checked against closureQueues.
			if (progQueuesMap.containsKey(source)) {
				for (String target : progQueuesMap.get(source)) {
					if (closureQueues.containsKey(target)) {
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(target, EntityNames.Queue));
						edge.setRelationName(progRelations.get(EntityNames.Queue).getRelation().name());
						Map<String, Set<String>> properties = new HashMap<>();
						properties.put("Crud_Types", queueAction.get(target));
						
						edge.setProperties(properties);
						graphEdges.add(edge);
					}
				}
			}

			if (progFilesMap.containsKey(source)) {
				for (String target : progFilesMap.get(source)) {
					if (closureFiles.contains(target)) {
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(target, EntityNames.File));
						edge.setRelationName(progRelations.get(EntityNames.File).getRelation().name());

						Map<String, Set<String>> properties = new HashMap<>();
						properties.put("Crud_Types", controller.getFileActions(progFilesList, source, target));
						edge.setProperties(properties);
						graphEdges.add(edge);
					}
				}
			}
		}

		// Links a dataset to the file whose name equals the dataset name's last dot-separated
		// part. Example: dataset A.B.PAYFILE splits into A, B and PAYFILE, so it is linked from
		// file PAYFILE if that file is in closureFiles; a name with no dot is compared whole.
		for (String datasetName : closureDatasets) {
			// split takes a regular expression, so the dot is quoted; an unquoted dot would match
			// every character and leave no parts to index.
			String[] fileNameSplits = datasetName.split(Pattern.quote("."));
			String fileName = fileNameSplits[fileNameSplits.length - 1];

			if (closureFiles.contains(fileName)) {
				GraphEdgeBody edge = new GraphEdgeBody();
				edge.setSourceUniqueId(controller.generateUniqueId(fileName, EntityNames.File));
				edge.setTargetUniqueId(controller.generateUniqueId(datasetName, EntityNames.Dataset));
				edge.setRelationName(fileRelations.get(EntityNames.Dataset).getRelation().name());
				graphEdges.add(edge);
			}
		}

		// Seed-only edges, matching the seed-only node collection above.
		for (String source : seedProgs) {
			Program sourceProg = controller.getProgram(progsList, source);
			if (progScreensMap.containsKey(source)) {
				for (String target : progScreensMap.get(source)) {
					if (closureScreens.contains(target)) {
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller.generateUniqueId(target, EntityNames.Screen));
						edge.setRelationName(progRelations.get(EntityNames.Screen).getRelation().name());
						graphEdges.add(edge);
					}
				}
			}

			// The copybook edge target is the stored unique ID of the entity read back from
			// closureCopybooks, not a generated one; PL/I include edges below do the same.
			if (progCopybooksMap.containsKey(source)) {
				for (String target : progCopybooksMap.get(source)) {
					if (closureCopybooks.containsKey(target)) {
						Copybook copybook = closureCopybooks.get(target);
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(copybook.getUniqueId());
						edge.setRelationName(progRelations.get(EntityNames.Copybook).getRelation().name());
						graphEdges.add(edge);
					}
				}
			}

			if (progPL1IncludesMap.containsKey(source)) {
				for (String target : progPL1IncludesMap.get(source)) {
					if (closurePL1Includes.containsKey(target)) {
						PL1Include pl1_incl = closurePL1Includes.get(target);
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(pl1_incl.getUniqueId());
						edge.setRelationName(progRelations.get(EntityNames.PL1Include).getRelation().name());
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
	 * Entry point: loads the program list first to validate the seeds, and only when at least one
	 * seed names a known program loads the remaining data and builds the graph. Example: seeds
	 * {PAY01, NOSUCH} with only PAY01 in the database give the graph for PAY01 alone; seeds
	 * {NOSUCH} give a graph with empty node and edge sets and no further reads.
	 */
	public Graph getProgramAnalysis(final String dbname, final Set<String> seeds) {
		Graph graph = new Graph();

		progsList = commonDBData.getPrograms(dbname);
		progsNamesList = controller.getProgramNames(progsList);

		// Seeds are matched exactly against program names, so a seed differing only in case is
		// dropped.
		Set<String> validSeedProgs = new HashSet<>();
		for (String seed : seeds) {
			if (progsNamesList.contains(seed)) {
				validSeedProgs.add(seed);
			}
		}

		if (!validSeedProgs.isEmpty()) {
			// Each map is rebuilt from fresh rows for this database; these assignments must
			// precede getPopulatedGraph, which reads the fields directly rather than taking them
			// as arguments.
			progCallsMap = controller.getProgCallsMap(commonDBData.getProgramCalls(dbname));

			tranProgsList = commonDBData.getTransactionPrograms(dbname);
			progTransMap = controller.getProgToTranCallsMap(tranProgsList);
			tranProgsMap = controller.getTranToProgCallsMap(tranProgsList);

			tranTypeMap = controller.getTranTypeMap(commonDBData.getTransactions(dbname));

			tablesList = commonDBData.getTables(dbname);
			progTablesList = commonDBData.getProgramTables(dbname);
			progTablesMap = controller.getProgTablesMap(progTablesList);

			screensList = commonDBData.getScreens(dbname);
			progScreensMap = controller.getProgScreensMap(commonDBData.getProgramScreens(dbname));

			modQueuesList = commonDBData.getQueues(dbname);
			progQueuesMap = controller.getProgQueuesMap(modQueuesList);

			filesList = commonDBData.getFiles(dbname);
			datasetsList = commonDBData.getDatasets(dbname);
			progFilesList = commonDBData.getProgramFiles(dbname);
			progFilesMap = controller.getProgFileUsageMap(progFilesList);
			progDatasetMap = controller.getProgDatasetMap(progFilesList);

			progCopybooksList = commonDBData.getProgramCopybooks(dbname);
			progCopybooksMap = controller.getProgCopybooksMap(progCopybooksList);
			progPL1IncludesList = commonDBData.getProgramPL1Includes(dbname);
			progPL1IncludesMap = controller.getProgPL1IncludesMap(progPL1IncludesList);

			// A reflection exception fails the request.
			try {
				graph = getPopulatedGraph(validSeedProgs);
			} catch (InstantiationException | IllegalAccessException | IllegalArgumentException 
					| InvocationTargetException e) {
				throw new IllegalStateException(e);
			}
		} else {
			// No valid seed: the result gets explicitly empty node and edge sets.
			graph.setNodes(new HashSet<>());
			graph.setEdges(new HashSet<>());
		}

		return graph;
	}

}
