/*
 * Builds an impact graph for a set of copybooks: the programs that include them and the programs
 * and transactions that reach those programs. getCopybookAnalysis loads copybook usage rows
 * filtered by the requested names and keeps only names that occur in them. It then fills the
 * instance maps of transaction, program, call and copybook relations, which getPopulatedGraph and
 * getClosureTransAndProgs read, so those maps must be loaded first. The closure walk goes
 * backwards from the including programs, and the graph keeps only nodes and edges inside the union
 * of the closures. Because the service is request scoped, its mutable fields belong to a single
 * request.
 */
package com.ibm.ad.service.analysis.includes;

import com.ibm.ad.bean.analysis.callgraph.Graph;
import com.ibm.ad.bean.analysis.callgraph.GraphEdgeBody;
import com.ibm.ad.bean.analysis.callgraph.GraphNodeBody;
import com.ibm.ad.bean.entities.Copybook;
import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.entities.Transaction;
import com.ibm.ad.bean.sql.ProgramCopybooksStatVar;
import com.ibm.ad.bean.sql.TransactionProgram;
import com.ibm.ad.controller.sql.ProgramCopybooksStatVarController;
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

/**
 * Service administering the copybook analysis and the copybook analysis graph generation
 */
@Service
@RequestScope
public class CopybookService
{
	private final Helper controller;

	/**
	 * Keys of the map returned by getClosureTransAndProgs.
	 */
	private static final String TRANSACTIONS = "Transactions";

	private static final String PROGRAMS = "Programs";
	
	public CopybookService()
	{
		controller = new Helper();
	}

	@Autowired
	private CommonDBData commonDBData;
	
	@Autowired
	private ProgramCopybooksStatVarController programCopybooksStatVarControl;

	private List<Program> progsList = new LinkedList<>();

	private List<TransactionProgram> tranProgList;

	private List<ProgramCopybooksStatVar> programCopybooksStatVarList = new LinkedList<>();

	/**
	 * These start empty and are replaced as a whole by getCopybookAnalysis; until then the closure
	 * and graph methods see no relations.
	 */
	private Map<String, TransactionTypes> tranTypeMap = new HashMap<>();

	/**
	 * Calling program mapped to the programs it calls; the closure walk scans the values to step
	 * from callee to caller.
	 */
	private Map<String, Set<String>> progCallsMap = new HashMap<>();

	private Map<String, Set<String>> tranProgsMap = new HashMap<>();

	private Map<String, Set<String>> progTransMap = new HashMap<>();

	private Map<String, Set<String>> progCopybooksMap = new HashMap<>();

	private Set<String> copybookNames = new HashSet<>();

	private Set<String> progsNamesList = new HashSet<>();

	/**
	 * Breadth-first walk from the programs whose copybook set contains copybook, following each
	 * relation backwards to whoever calls or starts the current name. uniqueQ queues each name
	 * once, so cycles end. A name is reported only if it is a known program or a tranTypeMap key,
	 * yet unknown names are still walked through. Example: P1 includes C, P2 calls P1 and T starts
	 * P2, giving programs {P1, P2} and transactions {T}.
	 */
	private Map<String, Set<String>> getClosureTransAndProgs(String copybook)
	{
		Map<String, Set<String>> result = new HashMap<>();
		Set<String> transactions = new HashSet<>();
		Set<String> programs = new HashSet<>();

		Queue<String> queue = new LinkedList<>();
		Set<String> uniqueQ = new HashSet<>();

		for (String program : progCopybooksMap.keySet())
		{
			if (progCopybooksMap.get(program).contains(copybook))
			{
				queue.add(program);
				uniqueQ.add(program);
				if (progsNamesList.contains(program))
					programs.add(program);
			}
		}

		while (!queue.isEmpty())
		{
			final String target = queue.poll();
			List<String> queueToList = new LinkedList<>(queue);

			if (progsNamesList.contains(target))
			{
				programs.add(target);
			}

			if (tranTypeMap.containsKey(target))
			{
				transactions.add(target);
			}

			// A name that calls itself is not queued again.
			for (String source : progCallsMap.keySet())
			{
				if (progCallsMap.get(source).contains(target)
						&& !target.equalsIgnoreCase(source)
						&& !queueToList.contains(source)
						&& !uniqueQ.contains(source))
				{
					queue.add(source);
					uniqueQ.add(source);
				}
			}

			// Finds programs that start the target transaction.
			for (String source : progTransMap.keySet())
			{
				if (progTransMap.get(source).contains(target)
						&& !target.equalsIgnoreCase(source)
						&& !queueToList.contains(source)
						&& !uniqueQ.contains(source))
				{
					queue.add(source);
					uniqueQ.add(source);
				}
			}

			// Finds transactions that start the target program.
			for (String source : tranProgsMap.keySet())
			{
				if (tranProgsMap.get(source).contains(target)
						&& !target.equalsIgnoreCase(source)
						&& !queueToList.contains(source)
						&& !uniqueQ.contains(source))
				{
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
	 * Nodes come from closure copybooks found in copybooksMap, closure programs found in
	 * progsList, and one new Transaction per closure transaction. Edges are added only when both
	 * ends lie in the closure, and each is named by the relation that the metamodel defines for
	 * that pair of entity types.
	 */
	private Graph getPopulatedGraph(final Set<String> closureCopybooks)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException
	{
		Set<GraphNodeBody<?>> graphNodes = new HashSet<>();
		Set<String> closureProgs = new HashSet<>();
		Set<String> closureTrans = new HashSet<>();

		for (String copybook : closureCopybooks)
		{
			// Union over all requested copybooks of each copybook's closure.
			closureProgs.addAll(getClosureTransAndProgs(copybook)
					.get(PROGRAMS));
			closureTrans.addAll(getClosureTransAndProgs(copybook)
					.get(TRANSACTIONS));
		}

		Map<String, Copybook> copybooksMap = controller.getCopybooks(programCopybooksStatVarList);

		// add copybooks to graph nodes list
		for (String cpybk : closureCopybooks)
		{
			Copybook cp = copybooksMap.get(cpybk);
			if (cp != null)
			{
				cp.setInsideClosure(true);
				GraphNodeBody<Copybook> graphNode = new GraphNodeBody<>();

				graphNode.setEntityType(EntityNames.Copybook);
				graphNode.setName(cp.getName());
				graphNode.setUniqueId(cp.getUniqueId());
				graphNode.setProperties(cp);
				graphNodes.add(graphNode);
			}
		}
		// add programs to graph nodes list
		for (String progName : closureProgs)
		{
			Program program = controller.getProgram(progsList, progName);

			if (program != null)
			{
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
		// add transactions to graph nodes list
		for (String tranName : closureTrans)
		{
			// Transaction nodes are built from the name and the type looked up in tranTypeMap
			// rather than loaded as rows.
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

		Set<GraphEdgeBody> graphEdges = new HashSet<>();

		Map<EntityNames, Relationship> tranRelations = new TransactionRelations()
				.getRelations();
		Map<EntityNames, Relationship> progRelations = new ProgramRelations()
				.getRelations();

		for (String source : closureTrans)
		{
			if (tranProgsMap.containsKey(source))
			{
				for (String target : tranProgsMap.get(source))
				{
					if (closureProgs.contains(target))
					{
						Program program = controller.getProgram(progsList,
								target);

						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller
								.generateUniqueId(new Transaction(source,
										tranTypeMap.get(source))));
						edge.setTargetUniqueId(controller
								.generateUniqueId(program));
						edge.setRelationName(tranRelations
								.get(EntityNames.Program).getRelation().name());
						graphEdges.add(edge);
					}
				}
			}
		}

		// sourceProg is looked up once and is the source of the three edge kinds that start at
		// this program.
		for (String source : closureProgs)
		{
			Program sourceProg = controller.getProgram(progsList, source);
			if (progTransMap.containsKey(source))
			{
				for (String target : progTransMap.get(source))
				{
					if (closureTrans.contains(target))
					{
						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller
								.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller
								.generateUniqueId(new Transaction(target,
										tranTypeMap.get(target))));
						edge.setRelationName(progRelations
								.get(EntityNames.Transaction).getRelation()
								.name());
						graphEdges.add(edge);
					}
				}
			}

			if (progCallsMap.containsKey(source))
			{
				for (String target : progCallsMap.get(source))
				{
					if (closureProgs.contains(target))
					{
						Program targetProg = controller.getProgram(progsList,
								target);

						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller
								.generateUniqueId(sourceProg));
						edge.setTargetUniqueId(controller
								.generateUniqueId(targetProg));
						edge.setRelationName(progRelations
								.get(EntityNames.Program).getRelation().name());
						graphEdges.add(edge);
					}
				}
			}

			if (progCopybooksMap.containsKey(source))
			{
				for (String target : progCopybooksMap.get(source))
				{
					if (closureCopybooks.contains(target))
					{
						
						Copybook copybook = copybooksMap.get(target);

						GraphEdgeBody edge = new GraphEdgeBody();
						edge.setSourceUniqueId(controller
								.generateUniqueId(sourceProg));
						// Copybook edges use the id already stored on the copybook bean instead of
						// a generated one.
						edge.setTargetUniqueId(copybook.getUniqueId());
						edge.setRelationName(progRelations
								.get(EntityNames.Copybook).getRelation().name());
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
	 * Keeps only the requested names that appear in the usage rows; e.g. asking for {A, B} when
	 * only A appears graphs A alone, and asking only for absent names returns empty node and edge
	 * sets without further queries. If graph building throws, the request fails.
	 */
	public Graph getCopybookAnalysis(final String dbname, final Set<String> closureCopybooks)
	{
		Graph graph = new Graph();

		programCopybooksStatVarList = programCopybooksStatVarControl.retrieveProgramCopybooksStatVarFilteredByCopybooks(dbname, closureCopybooks);

		copybookNames = controller.getCopybookNames(programCopybooksStatVarList);

		Set<String> validClosureCopybooks = new HashSet<>();
		for (String copybook : closureCopybooks)
		{
			if (copybookNames.contains(copybook))
			{
				validClosureCopybooks.add(copybook);
			}
		}

		if (validClosureCopybooks.size() > 0)
		{
			// Every relation map is reloaded here because the graph methods read only these
			// fields.
			tranProgList = commonDBData.getTransactionPrograms(dbname);

			progTransMap = controller.getProgToTranCallsMap(tranProgList);

			tranProgsMap = controller.getTranToProgCallsMap(tranProgList);

			tranTypeMap = controller.getTranTypeMap(commonDBData.getTransactions(dbname));

			progsList = commonDBData.getPrograms(dbname);

			progsNamesList = controller.getProgramNames(progsList);

			progCallsMap = controller.getProgCallsMap(commonDBData.getProgramCalls(dbname));

			progCopybooksMap = controller
					.getProgCopybooks(programCopybooksStatVarList);

			try
			{
				graph = getPopulatedGraph(validClosureCopybooks);
			} catch (InstantiationException | IllegalAccessException
					| IllegalArgumentException | InvocationTargetException e)
			{
				throw new IllegalStateException(e);
			}
		} else
		{
			graph.setNodes(new HashSet<>());
			graph.setEdges(new HashSet<>());
		}

		return graph;
	}
}
