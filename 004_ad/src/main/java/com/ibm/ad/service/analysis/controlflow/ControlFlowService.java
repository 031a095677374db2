/*
 * Builds a control flow graph for a single program. getControlFlow loads the program's paragraphs,
 * statements and reference rows through the controllers, then turns them into typed nodes and
 * named edges in the shared nodes and edges sets. Statements are walked paragraph by paragraph
 * through a cursor (occurIdList and currOccurId, advanced by getNext), and processStatement hands
 * IF, EVALUATE/SELECT, ON, PERFORM, GO TO and LINK statements to handlers that call
 * processStatement again for nested blocks, all consuming the same cursor. prevOccurIds carries
 * the predecessors of the next statement, so successor edges are drawn as each statement is
 * created, and the branching handlers insert THEN, ELSE, WHEN, END-IF and END-EVALUATE nodes where
 * paths split and rejoin. The created* maps keep each entity to one node however often it is
 * referenced, and every helper depends on fields that getControlFlow sets first.
 */
package com.ibm.ad.service.analysis.controlflow;

import com.ibm.ad.bean.analysis.controlflow.ControlFlowEdge;
import com.ibm.ad.bean.analysis.controlflow.ControlFlowGraph;
import com.ibm.ad.bean.analysis.controlflow.ControlFlowNode;
import com.ibm.ad.bean.entities.Copybook;
import com.ibm.ad.bean.entities.ExternalCall;
import com.ibm.ad.bean.entities.File;
import com.ibm.ad.bean.entities.Paragraph;
import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.entities.Statement;
import com.ibm.ad.bean.entities.Table;
import com.ibm.ad.bean.entities.Value;
import com.ibm.ad.bean.entities.Variable;
import com.ibm.ad.bean.sql.controlflow.CopybookRecord;
import com.ibm.ad.bean.sql.controlflow.CopybookRef;
import com.ibm.ad.bean.sql.controlflow.EvaluateInfo;
import com.ibm.ad.bean.sql.controlflow.ExternalCallRecord;
import com.ibm.ad.bean.sql.controlflow.FileRef;
import com.ibm.ad.bean.sql.controlflow.IfInfo;
import com.ibm.ad.bean.sql.controlflow.ParagraphRecord;
import com.ibm.ad.bean.sql.controlflow.ParagraphRef;
import com.ibm.ad.bean.sql.controlflow.ProgramRef;
import com.ibm.ad.bean.sql.controlflow.StatementRecord;
import com.ibm.ad.bean.sql.controlflow.StringLiteralRef;
import com.ibm.ad.bean.sql.controlflow.TableRef;
import com.ibm.ad.bean.sql.controlflow.VariableDef;
import com.ibm.ad.bean.sql.controlflow.VariableRef;
import com.ibm.ad.bean.sql.controlflow.WhenStringLiteral;
import com.ibm.ad.bean.sql.controlflow.WhenVariable;
import com.ibm.ad.controller.sql.ProgramsController;
import com.ibm.ad.controller.sql.controlflow.CopybookController;
import com.ibm.ad.controller.sql.controlflow.CopybookRefController;
import com.ibm.ad.controller.sql.controlflow.EvaluateInfoController;
import com.ibm.ad.controller.sql.controlflow.ExternalCallController;
import com.ibm.ad.controller.sql.controlflow.FileRefController;
import com.ibm.ad.controller.sql.controlflow.IfInfoController;
import com.ibm.ad.controller.sql.controlflow.ParagraphController;
import com.ibm.ad.controller.sql.controlflow.ParagraphRefController;
import com.ibm.ad.controller.sql.controlflow.ProgramRefController;
import com.ibm.ad.controller.sql.controlflow.StatementController;
import com.ibm.ad.controller.sql.controlflow.StringLiteralRefController;
import com.ibm.ad.controller.sql.controlflow.TableRefController;
import com.ibm.ad.controller.sql.controlflow.VariableDefController;
import com.ibm.ad.controller.sql.controlflow.VariableRefController;
import com.ibm.ad.controller.sql.controlflow.WhenStringLiteralController;
import com.ibm.ad.controller.sql.controlflow.WhenVariableController;
import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.helper.Helper;
import com.ibm.ad.metamodel.enums.relations.RelationNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.web.context.annotation.RequestScope;

/**
 * Spring creates one instance of this bean per web request, so the mutable per-call fields below
 * are not shared between different requests.
 */
@Service
@Primary
@RequestScope
public class ControlFlowService {

	/**
	 * Each controller below loads one kind of row by database name and program name; progControl
	 * is the exception and loads every program in the database.
	 */
	@Autowired
	private ParagraphController paragraphControl;

	@Autowired
	private StatementController statementControl;

	@Autowired
	private ParagraphRefController paragraphRefControl;

	@Autowired
	private ProgramRefController programRefControl;

	@Autowired
	private VariableRefController variableRefControl;

	@Autowired
	private VariableDefController variableDefControl;

	@Autowired
	private StringLiteralRefController stringLiteralRefControl;

	@Autowired
	private IfInfoController ifInfoControl;

	@Autowired
	private EvaluateInfoController evaluateInfoControl;

	@Autowired
	private WhenVariableController whenVariableControl;

	@Autowired
	private WhenStringLiteralController whenStringLiteralControl;

	@Autowired
	private TableRefController tableRefControl;

	@Autowired
	private FileRefController fileRefControl;

	@Autowired
	private ExternalCallController externalCallControl;

	@Autowired
	private ProgramsController progControl;

	@Autowired
	private CopybookController copybookControl;

	@Autowired
	private CopybookRefController copybookRefControl;

	/**
	 * Raw rows for the program being analysed, reloaded at the start of every getControlFlow call
	 * and then only read by the helper methods (variableDefs is also extended with external-call
	 * variables).
	 */
	List<ParagraphRecord> paragraphs;
	List<StatementRecord> statements;
	List<ParagraphRef> paragraphRefs;
	List<ProgramRef> programRefs;
	List<VariableRef> variableRefs;
	List<VariableDef> variableDefs;
	List<StringLiteralRef> stringLiteralRefs;
	List<IfInfo> ifInfos;
	List<EvaluateInfo> evaluateInfos;
	List<WhenVariable> whenVariables;
	List<WhenStringLiteral> whenStringLiterals;
	List<TableRef> tableRefs;
	List<FileRef> fileRefs;
	List<ExternalCallRecord> externalCalls;
	List<Program> allProgs;
	List<CopybookRecord> copybooks;
	List<CopybookRef> copybookRefs;

	/**
	 * Occur ids of GO TO statements in the order they are processed; unlike the other state it is
	 * created once per instance and is not reset by getControlFlow.
	 */
	List<String> goToIdList = new ArrayList<String>();
	/**
	 * Keys of the statements or the paragraph that become predecessors of the next statement
	 * created; a key is looked up first in createdStatements, then in createdParagraphs.
	 */
	List<String> prevOccurIds;
	/**
	 * Remaining occur ids of the paragraph being walked, consumed from the front by getNext;
	 * nested handlers share it, so each statement is taken from it only once.
	 */
	List<String> occurIdList;
	/**
	 * Occur id of the statement being processed, or "0" once the paragraph's list is exhausted;
	 * the loops test this through getCurrOccurIdInt.
	 */
	String currOccurId;

	/**
	 * Node of the statement most recently created by processStatement; processIf,
	 * processEvaluateWhen and processOn read its path and line numbers, so it must be set before
	 * they run.
	 */
	ControlFlowNode currNode;
	/**
	 * Every node and edge created during one call; getControlFlow passes these sets to the
	 * returned graph.
	 */
	Set<ControlFlowNode<?>> nodes;
	Set<ControlFlowEdge> edges;

	/**
	 * Statement nodes keyed by occur id, plus synthetic keys for dummy nodes ("then_", "else_",
	 * "endif_" and "endevaluate_" followed by the IF or EVALUATE occur id, and "evalinfo_"
	 * followed by an evaluate info id).
	 */
	private Map<String, ControlFlowNode<Statement>> createdStatements;
	private Map<String, ControlFlowNode<Variable>> createdVariables;
	private Map<String, ControlFlowNode<Value>> createdStringLiterals;
	private Map<String, ControlFlowNode<Table>> createdTables;
	private Map<String, ControlFlowNode<File>> createdFiles;
	/**
	 * Paragraph nodes keyed by the paragraph record id, not by the node's unique id;
	 * createSuccessorEdges and processPerform look them up this way.
	 */
	private Map<String, ControlFlowNode<Paragraph>> createdParagraphs;
	private Map<String, ControlFlowNode<Copybook>> createdCopybooks;

	private String thisProgramName; // we currently work for just one program at a time
	
	private Helper helper = new Helper();

	/** This is the main method to execute the Control Flow Operation.
	 *  
	 * @param dbname Database scheme name
	 * @param programUniqueId Unique id of the program to be retrieved
	 * @return Control Flow Graph w/statements, paragraphs, and variables
	 */
	public ControlFlowGraph getControlFlow(final String dbname, final String programUniqueId) {
		
		// split the program unique id into its elements
		List<String> programUniqueIdElements = helper.getElementsFromProgramUniqueId(programUniqueId);
		// element 0 is the language, element 1 the program name
		String programName = programUniqueIdElements.get(1);
		String programLanguage = programUniqueIdElements.get(0);
		// set the thisProgramName from the programUniqueIdElements so we can use it to
		// create the node
		this.thisProgramName = programName;

		// Get the data from the bean controllers
		paragraphs = paragraphControl.retrieve(dbname, programName);
		statements = statementControl.retrieve(dbname, programName);
		paragraphRefs = paragraphRefControl.retrieve(dbname, programName);
		programRefs = programRefControl.retrieve(dbname, programName);
		variableRefs = variableRefControl.retrieve(dbname, programName);
		variableDefs = variableDefControl.retrieve(dbname, programName);
		stringLiteralRefs = stringLiteralRefControl.retrieve(dbname, programName);
		ifInfos = ifInfoControl.retrieve(dbname, programName);
		evaluateInfos = evaluateInfoControl.retrieve(dbname, programName);
		whenVariables = whenVariableControl.retrieve(dbname, programName);
		whenStringLiterals = whenStringLiteralControl.retrieve(dbname, programName);
		tableRefs = tableRefControl.retrieve(dbname, programName);
		fileRefs = fileRefControl.retrieve(dbname, programName);
		externalCalls = externalCallControl.retrieve(dbname, programName);
		// Holds every program in the database, so createProgramNode can also find programs named
		// by LINK references, not only the analysed one.
		allProgs = progControl.retrievePrograms(dbname);
		copybooks = copybookControl.retrieve(dbname, programName);
		copybookRefs = copybookRefControl.retrieve(dbname, programName);

		// Track which entities have already been added as nodes in the control flow
		// graph.
		// Use getOrCreate... methods to add them if previously added, or add them now.
		createdStatements = new HashMap<String, ControlFlowNode<Statement>>();
		createdVariables = new HashMap<String, ControlFlowNode<Variable>>();
		createdStringLiterals = new HashMap<String, ControlFlowNode<Value>>();
		createdTables = new HashMap<String, ControlFlowNode<Table>>();
		createdFiles = new HashMap<String, ControlFlowNode<File>>();
		createdParagraphs = new HashMap<String, ControlFlowNode<Paragraph>>();
		createdCopybooks = new HashMap<String, ControlFlowNode<Copybook>>();
		// Collects the parameter and linkage variable ids of external calls; a set, so an id
		// shared by several calls is fetched once.
		Set<String> variableDefsToRetrieve = new HashSet<String>();

		// Function-global variable for counting ifs for a single program
		ifCount = 0;

		// Create the new control flow graph object, and fill in its lists of nodes and
		// edges.
		ControlFlowGraph resp = new ControlFlowGraph();
		this.nodes = new HashSet<ControlFlowNode<?>>();
		resp.setNodes(this.nodes);
		this.edges = new HashSet<ControlFlowEdge>();
		resp.setEdges(this.edges);

		// Create the parent node - always the program node
		ControlFlowNode<Program> programNode = this.createProgramNode(programName, programLanguage);

		// Create a node for each paragraph
		for (ParagraphRecord e : paragraphs) {
			// The node carries a Paragraph whose fields are copied from the record; the record id
			// stays the key in createdParagraphs while the node id comes from
			// helper.generateUniqueId.
			ControlFlowNode<Paragraph> n = new ControlFlowNode<Paragraph>();
			Paragraph para = new Paragraph();
			n.setProperties(para);

			String id = e.getId();
			String label = e.getName();

			n.setId(helper.generateUniqueId(e));
			n.setName(label);
			n.setEntityType(EntityNames.Paragraph);

			// Requires the paragraph record id to be a numeric string; Integer.valueOf throws
			// NumberFormatException otherwise.
			para.setId(Integer.valueOf(id));
			para.setName(e.getName());
			para.setProgramName(programName);
			para.setUniqueId(helper.generateUniqueId(e));
			para.setPath(e.getPath());
			para.setStartLineNumber(e.getStartLineNumber());
			para.setEndLineNumber(e.getEndLineNumber());
			para.setOrdinalNumber(e.getOrdinalNumber());

			this.nodes.add(n);
			// Every paragraph is registered before any statement is processed, because a PERFORM
			// may reference a paragraph that appears later in the list and processPerform reads
			// its ordinal number from this map.
			this.createdParagraphs.put(id, n);
			this.createEdge(programNode.getId(), n.getId(), RelationNames.Program_HAS_Paragraph);
		}

		// Create the statement nodes for each paragraph
		for (ParagraphRecord e : paragraphs) {
			// Second pass over the same paragraphs: all paragraph nodes now exist, so lookups by
			// id here and in processPerform succeed.
			String id = e.getId();
			ControlFlowNode<Paragraph> paragraph = this.createdParagraphs.get(id);
			// default to the recorded end line number of the paragraph (in case
			// there are no statements)
			int paraEndLineNumber = paragraph.getProperties().getEndLineNumber();

			// Starting prevOccurIds with the paragraph id makes the first statement's successor
			// edge come from the paragraph node, since createSuccessorEdges falls back to
			// createdParagraphs when no statement has that key.
			this.prevOccurIds = new ArrayList<String>(Arrays.asList(id));
			this.occurIdList = this.getParagraphOccurIdList(id);
			// Primes the cursor with the paragraph's first statement; for a paragraph with no
			// statements currOccurId becomes "0" and the loop below does not run.
			this.getNext();
			// Each processStatement call consumes one top-level statement, plus every statement
			// nested under it when it is an IF, EVALUATE or ON, and advances the cursor.
			while (this.getCurrOccurIdInt() > 0) {
				this.processStatement();
				// take the maximum of this last statement or the default line number
				// this will have to serve as the end line number of the paragraph
				int endLineNumber = this.createdStatements.get(this.prevOccurIds.get(0)).getProperties()
						.getStmtEndLineNumber();
				// prevOccurIds.get(0) is the last top-level item, which may be an END-IF or
				// END-EVALUATE dummy carrying its block's end; e.g. a paragraph recorded as ending
				// on row 50 whose last statement ends on row 57 is stretched to 57.
				paraEndLineNumber = endLineNumber > paraEndLineNumber ? endLineNumber : paraEndLineNumber;
			}
			paragraph.getProperties().setEndLineNumber(paraEndLineNumber);
			// Cleared so the next paragraph does not link back to this one; the next iteration
			// sets it to that paragraph's id.
			this.prevOccurIds = new ArrayList<String>();
		}

		// At this point all statement nodes are processed, within processStatement().
		// Also all edges are created which involve a statement

		for (StatementRecord e : statements) {
			String id = e.getOccurId();
			// Only statements that no paragraph walk created; anything already in
			// createdStatements is skipped.
			if (!this.createdStatements.containsKey(id)) {
				// Statements not reached through a paragraph; only COPY statements are added
				this.currOccurId = id;
				// The edge source below is the programUniqueId argument, not the id the program
				// node received from helper.generateUniqueId.
				if (e.getDescription().equals("COBOL: COPY")) {
					ControlFlowNode<Statement> statement = this.createStatement(id);
					String uniqueId = statement.getId();
					this.createEdge(programUniqueId, uniqueId, RelationNames.Program_HAS_Statement);
					this.createEdges(uniqueId, this.getCopybookIdsByOccurId(id),
							RelationNames.Statement_USES_Copybook);
				}
			}
		}

		// create a list of dummy variables for external call or link parameter
		// variables
		for (ExternalCallRecord e : externalCalls) {
			// Both the parameter variable and the linkage-section variable of each call are
			// needed; their definitions may not be among the rows loaded for this program.
			String pv = e.getParameterVariableID();
			variableDefsToRetrieve.add(pv);
			String lv = e.getLinkageSectionVariableID();
			variableDefsToRetrieve.add(lv);
		}

		// retrieve variable definitions for dummy variables for external call, link
		// parameter variables
		if (variableDefsToRetrieve.size() > 0) {
			// Appending to variableDefs lets getOrCreateVariableNode, getFatherId and
			// qualifyVariableNames find these variables like the program's own; the call is
			// skipped when there are no external calls.
			this.variableDefs
					.addAll(this.variableDefControl.retrieveByVariableIds(dbname,
							variableDefsToRetrieve.toArray(new String[variableDefsToRetrieve.size()])));
		}

		// Create nodes for external calls (statements are already made).
		for (ExternalCallRecord e : externalCalls) {
			String pv = e.getParameterVariableID();
			String lv = e.getLinkageSectionVariableID();

			// One ExternalCall node per record, named after the caller program, with the called
			// program kept only as a property.
			ControlFlowNode<ExternalCall> externalCallNode = new ControlFlowNode<ExternalCall>();
			ExternalCall p = new ExternalCall();
			externalCallNode.setProperties(p);

			String ecUniqueId = helper.generateUniqueId(e);
			externalCallNode.setId(ecUniqueId);
			externalCallNode.setName(e.getCallerProgramName());
			externalCallNode.setEntityType(EntityNames.ExternalCall);

			p.setUniqueId(ecUniqueId);
			p.setOrdinalPosition(e.getOrdinalPosition());
			p.setStartLineNumber(e.getStartRow());
			p.setCallerProgramName(e.getCallerProgramName());
			p.setCalledProgramName(e.getCalledProgramName());

			this.nodes.add(externalCallNode);

			// The variable nodes are found or created by id, so a variable already used by a
			// statement gets the extra edge rather than a second node.
			ControlFlowNode<Variable> pvNode = this.getOrCreateVariableNode(pv);
			String pvUniqueId = pvNode.getProperties().getUniqueId();
			this.createEdge(pvUniqueId, ecUniqueId, RelationNames.Variable_PARAMETER_ExternalCall);

			ControlFlowNode<Variable> lvNode = this.getOrCreateVariableNode(lv);
			String lvUniqueId = lvNode.getProperties().getUniqueId();
			this.createEdge(lvUniqueId, ecUniqueId, RelationNames.Variable_LINKAGE_ExternalCall);
		}

		// Qualify the names of variables.
		this.qualifyVariableNames();

		// qualifyVariableNames must run last, after every variable node, including the
		// external-call ones, has been created.
		return resp;
	}

	/**
	 * Find parent for the given variable
	 *
	 * @param id The identifier of the variable whose parent is needed
	 * @return The parent identifier
	 */
	private String getFatherId(String id) {
		// "0" marks a variable without a parent and is what qualifyVariableNames stops on; it is
		// also returned when no definition has this id. If several definitions match, the last
		// one's father wins.
		String father = "0";
		for (VariableDef e : this.variableDefs) {
			if (e.getId().equals(id)) {
				father = e.getFather();
			}
		}
		return father;
	}

	/**
	 * Find node with the given ID
	 *
	 * @param id ID of the node to find
	 * @return The node found; null if it wasn't found
	 */
	private ControlFlowNode<?> getNode(String id) {
		// Linear scan over all nodes comparing unique ids; the cost grows with the graph size on
		// every call.
		for (ControlFlowNode<?> n : this.nodes) {
			if (n.getId().equals(id)) {
				return n;
			}
		}
		return null;
	}

	/*
	 * Generate qualified names for all variable nodes by joining the names of
	 * the variable's ancestors with '.', and link each variable to its parent.
	 */
	private void qualifyVariableNames() {
		// Parent edges already created
		Set<String> seen = new HashSet<String>();
		// Walking a variable's ancestors can create nodes for parents not seen before, so the pass
		// repeats until a full pass adds no variable; the new ancestors then also get qualified
		// names.
		int oldSize;
		do {
			oldSize = this.createdVariables.size(); // number of variables known so far
			// Iterates over a copy of the keys because getOrCreateVariableNode adds entries to
			// createdVariables during the walk.
			Set<String> ids = new HashSet<String>(this.createdVariables.keySet());
			for (String id : ids) {
				List<String> names = new ArrayList<String>();
				String prevId = null;
				String currentId = id;
				// Climbs from the variable to its root, prepending each name; e.g. C with father
				// B, B with father A, A with father "0" gives names [A, B, C] and the qualified
				// name "A.B.C".
				while (!currentId.contentEquals("0")) {
					ControlFlowNode<Variable> n = this.getOrCreateVariableNode(currentId);
					// Stops the climb when no definition exists for an ancestor id, leaving the
					// qualified name built from the ancestors found so far.
					if (n == null)
						break;
					names.add(0, n.getName());

					// Link current node with the previous one to make the tree
					if (prevId != null) {
						ControlFlowNode<Variable> prevVariable = this.createdVariables.get(prevId);
						// seen keeps each child-to-parent pair to one PARENT edge, even though the
						// same chain is walked for every descendant and on every repeat pass.
						if (!seen.contains(prevVariable.getId() + "-" + n.getId())) {
							// Edge direction is from the child (the previous node) to its parent
							// (the current node).
							this.createEdge(prevVariable.getId(), n.getId(), RelationNames.Variable_PARENT_Variable);
							seen.add(prevVariable.getId() + "-" + n.getId());
						}
					}
					prevId = currentId;
					currentId = this.getFatherId(currentId);
				}
				String qName = String.join(".", names);
				this.createdVariables.get(id).getProperties().setQualifiedName(qName);
			}
		} while (this.createdVariables.size() != oldSize); // continue as long as we created some new variables
	}

	/**
	 * Create the program node and add it to the current CFG.
	 * 
	 * @param programName Name of the program to create for
	 * @param programLanguage Language of the program
	 * @return the newly-added program node
	 * 
	 */
	private ControlFlowNode<Program> createProgramNode(final String programName, final String programLanguage) {
		// The node is filled from the program list; without a matching program it keeps only its
		// name, language, id and entity type.
		ControlFlowNode<Program> programNode = new ControlFlowNode<Program>();
		Program p = new Program();
		programNode.setProperties(p);
		programNode.setName(programName);
		programNode.setEntityType(EntityNames.Program);

		// Find the program
		p.setName(programName);
		p.setLanguage(programLanguage);
		programNode.setId(helper.generateUniqueId(p));
		p.setUniqueId(programNode.getId());
		// Selects by name and language; when several programs match, each sets the id and
		// properties in turn, so the last one's values remain.
		for (Program e : helper.selectPrograms(allProgs, programName, programLanguage)) {
			programNode.setId(helper.generateUniqueId(e));
			p.setId(e.getId());
			p.setLOC(e.getLOC());
			p.setLanguage(e.getLanguage());
			p.setCyclomaticComplexity(e.getCyclomaticComplexity());
			p.setUniqueId(helper.generateUniqueId(e));
		}
		this.nodes.add(programNode);
		return programNode;
	}

	/**
	 * Create successor edges for the given statement(s)
	 * 
	 * @param idsFrom IDs of the preceding statements or paragraphs
	 * @param idTo    Current statement ID
	 */
	private void createSuccessorEdges(List<String> idsFrom, String idTo) {
		// Each predecessor key may name a statement or a paragraph; statements are tried first, so
		// a statement key that equals a paragraph id resolves to the statement.
		for (String idFrom : idsFrom) {
			ControlFlowNode<?> node;
			if ((node = this.createdStatements.get(idFrom)) == null) {
				node = this.createdParagraphs.get(idFrom);
			}
			String sourceId = node.getId();
			// The target must already be in createdStatements, which is why each caller creates
			// the node before drawing successor edges to it.
			String targetId = this.createdStatements.get(idTo).getId();
			this.createEdge(sourceId, targetId, RelationNames.Statement_SUCCESSOR_Statement);
		}
	}

	/**
	 * Process the current statement. Creates this statement's node in the current
	 * CFG; creates all edges originating at that statement; and advances to the
	 * next statement.
	 */
	private void processStatement() {
		// Create the statement node, and define the current working node
		ControlFlowNode<Statement> n = this.createStatement(this.currOccurId);
		// currNode is set before any handler runs, since processIf, processEvaluateWhen and
		// processOn read the path and line numbers from it.
		this.currNode = n;

		// Create edge from previous statement/paragraph to this one
		this.createSuccessorEdges(this.prevOccurIds, this.currOccurId);
		// From here on this statement is the sole predecessor; branching handlers replace
		// prevOccurIds as they split and merge paths.
		this.prevOccurIds = new ArrayList<String>(Arrays.asList(this.currOccurId));

		// Create all edges originating at this statement
		StatementRecord s = this.getStatement(this.currOccurId);
		String currDescription = s.getDescription();
		String currPath = s.getPath();
		// EVALUATE and PL/I SELECT skip the per-statement define/use edges below;
		// processEvaluateWhen records only the variables used by the statement and by each WHEN.
		if (currDescription.equals("COBOL: EVALUATE") | currDescription.equals("PL1: SELECT")) {
			this.processEvaluateWhen();
		} else {
			// define current variables
			this.createEdges(n.getId(), this.getVariableIdsDefined(this.currOccurId),
					RelationNames.Statement_DEFINES_Variable);
			// use variables
			this.createEdges(n.getId(), this.getVariableIdsUsed(this.currOccurId), RelationNames.Statement_USES_Variable);
			// use string literals not produced by variables
			this.createEdges(n.getId(), this.getStringLiteralIds(this.currOccurId), RelationNames.Statement_USES_Value);
			// use tables
			this.createEdges(n.getId(), this.getTableIds(this.currOccurId), RelationNames.Statement_USES_Table);
			// use files
			this.createEdges(n.getId(), this.getFileIds(this.currOccurId), RelationNames.Statement_USES_File);

			// link to copybooks containing the statement
			this.createEdges(n.getId(), this.getCopybookIdsByPath(currPath), RelationNames.Statement_IN_Copybook);
			// Every branch advances the cursor: processGoTo, processPerform, processLink and the
			// final else call getNext, while processIf, processEvaluateWhen and processOn consume
			// their nested statements first.
			if (currDescription.equals("COBOL: GO_TO") | currDescription.equals("PL1: GOTO")) {
				this.processGoTo();
			} else if (currDescription.equals("COBOL: PERFORM") | currDescription.equals("PL1: CALL_INTERNAL_PROC")) {
				this.processPerform();
			} else if (currDescription.equals("CICS: LINK") | currDescription.equals("PL1: CALL_EXTERNAL_PROC")) {
				this.processLink();
			} else if (currDescription.equals("COBOL: IF") | currDescription.equals("PL1: IF")) {
				this.processIf();
			} else 
				if (currDescription.equals("PL1: ON")) {
					// processOn advances only past the ON itself and, when a BEGIN follows, the
					// block body; the statement it stops on is left as currOccurId for the calling
					// loop.
					this.processOn();
			} else {
				this.getNext();
			}
		}

	}

	/**
	 * Create a statement node for the given statement
	 * 
	 * @param occurId The identifier of the statement in a source program
	 * @return The newly-added Statement node
	 */
	private ControlFlowNode<Statement> createStatement(String occurId) {
		ControlFlowNode<Statement> n = new ControlFlowNode<Statement>();
		Statement p = new Statement();
		n.setProperties(p);
		StatementRecord e = getStatement(occurId);
		String id = e.getOccurId();
		String path = e.getPath();

		// The unique id is built from the description, program name, file id (the copybook name
		// when the statement's path belongs to a copybook) and start row, so statements differing
		// in any of these get distinct ids.
		String uniqueId = helper.generateUniqueIdForStatement(e.getDescription(), this.thisProgramName, // we currently work for one
																			// program at a time
				getFileIdForStatement(this.thisProgramName, path), e.getStartRow());
		n.setId(uniqueId);
		n.setName(e.getDescription());
		n.setEntityType(EntityNames.Statement);

		p.setTypeId(e.getStatementType());
		p.setProgramName(this.thisProgramName);
		p.setStmtText(e.getDescription());
		p.setStmtStartLineNumber(Integer.valueOf(e.getStartRow()));
		p.setStmtEndLineNumber(Integer.valueOf(e.getEndRow()));
		p.setPath(e.getPath());
		p.setUniqueId(uniqueId);

		// Keyed by occur id so createSuccessorEdges, the paragraph loop and the end-line updates
		// in processIf and processEvaluateWhen can find the node again.
		this.createdStatements.put(id, n);
		this.nodes.add(n);
		return n;
	}

	/**
	 * Find EVALUATE-WHEN index information for the given statement
	 * 
	 * @param id ID of the EVALUATE statement
	 * @return Evaluate instances that contain index information
	 */
	private List<EvaluateInfo> getEvaluateInfoIdList(String id) {

		List<EvaluateInfo> list = new ArrayList<EvaluateInfo>();

		// Matches on currOccurId rather than on the id argument, so it must be called while the
		// EVALUATE is the current statement.
		for (EvaluateInfo e : this.evaluateInfos) {
			if (e.getEvaluateStatementId().contentEquals(this.currOccurId)) {
				list.add(e);
			}
		}

		// Sort list by 'when' ordinal number
		Collections.sort(list, new Comparator<EvaluateInfo>() {
			public int compare(EvaluateInfo m1, EvaluateInfo m2) {
				return Integer.compare(m1.getWhenOrdinalNo(), m2.getWhenOrdinalNo());
			}
		});

		return list;
	}

	/**
	 * Find EVALUATE-WHENs referencing variables
	 * 
	 * @param id ID of the parent EVALUATE statement
	 * @return Sets of variable IDs, keyed by evaluate info id
	 */
	private Map<String, Set<String>> getWhenVariableIds(String id) {
		List<WhenVariable> list = new ArrayList<WhenVariable>();

		for (WhenVariable e : this.whenVariables) {
			if (e.getEvaluateStatementId().contentEquals(id)) {
				list.add(e);
			}
		}

		// Retrieve variables matching evaluate_info for the current statement. Return
		// one Set per evaluate info id.
		Map<String, Set<String>> lists = new HashMap<String, Set<String>>();
		for (WhenVariable e : list) {
			ControlFlowNode<Variable> n = this.getOrCreateVariableNode(e.getId());
			lists.computeIfAbsent(e.getEvaluateInfoId(), k -> new HashSet<String>()).add(n.getId());
		}

		return lists;
	}

	/**
	 * Retrieve EVALUATE-WHENs referencing string literals
	 */
	private Map<String, Set<String>> getWhenStringLiteralIds(String id) {
		List<WhenStringLiteral> list = new ArrayList<WhenStringLiteral>();

		for (WhenStringLiteral e : this.whenStringLiterals) {
			if (e.getEvaluateStatementId().contentEquals(id)) {
				list.add(e);
			}
		}

		// Retrieve string literals matching evaluate_info for the current statement.
		// Return one Set per evaluate info id.
		Map<String, Set<String>> sets = new HashMap<String, Set<String>>();
		for (WhenStringLiteral e : list) {
			// Same grouping as getWhenVariableIds; string literal nodes are created or reused
			// through the WhenStringLiteral overload.
			ControlFlowNode<Value> n = this.getOrCreateStringLiteralNode(e);
			sets.computeIfAbsent(e.getEvaluateInfoId(), k -> new HashSet<String>()).add(n.getId());
		}
		return sets;
	}

	/**
	 * Process an evaluate statement. The current statement must also be the current
	 * node.
	 */
	private void processEvaluateWhen() {
		// processStatement has just set prevOccurIds to the EVALUATE alone, so this list's single
		// entry is the EVALUATE's key, which is also used at the end to update its end line.
		List<String> evaluateOccurIds = this.prevOccurIds;
		List<String> exitPrevOccurIds = new ArrayList<String>();
		// Key of the END-EVALUATE dummy node in createdStatements, distinct from any numeric occur
		// id.
		String endId = "endevaluate_" + this.currOccurId;

		// For the current node: this is the outer evaluate statement
		// XXX We currently ignore what string literals and variables in the evaluate
		// statement are used/referenced
		// XXX We currently consider all variables used within evaluate statement. We
		// need to refine to properly resolve refs/defs.
		this.createEdges(this.currNode.getId(), this.getVariableIdsUsedInEvaluate(this.currOccurId),
				RelationNames.Statement_USES_Variable);

		// Get the list of when statements. Both string literals and variables, if
		// applicable.
		Map<String, Set<String>> stringLiteralSets = this.getWhenStringLiteralIds(this.currOccurId);
		Map<String, Set<String>> variableSets = this.getWhenVariableIds(this.currOccurId);
		List<EvaluateInfo> list = this.getEvaluateInfoIdList(this.currOccurId);

		String path = ((Statement) this.currNode.getProperties()).getPath();

		this.createEdges(this.currNode.getId(), this.getCopybookIdsByPath(path), RelationNames.Statement_IN_Copybook);

		// define end line number for the evaluate statement - this is the maximum end
		// line number of all When statements and the end line number of the evaluate
		// statement
		int evaluateEndLineNumber = ((Statement) this.currNode.getProperties()).getStmtEndLineNumber();

		// processStatement does not advance for an EVALUATE, so the cursor moves past it here
		// before the WHEN bodies are consumed.
		this.getNext();
		int maxEndRow = 0; // keep this for end of WHEN

		// Loop through each WHEN in an EVALUATE statement
		for (EvaluateInfo row : list) {
			// Prefixed key so a WHEN dummy does not collide with real occur ids in
			// createdStatements.
			String evaluateInfoId = "evalinfo_" + row.getEvaluateInfoId();

			// Next statement occurrence in the current indented block is either the WHEN
			// OTHER statement or the statement following the WHEN statement
			// XXX also are we sure there is always a WHEN OTHER statement if there is a
			// WHEN StringLiteral or a WHEN Variable?
			int whenOtherOccurId = row.getWhenOtherOccurId();
			int whenOccurId = row.getWhenOccurId();

			// XXX Ideally we would create variable/string literal data relationships when nested
			// processing of statements in EvaluateWhen happens, via processStatement, merge
			// or createEdges, since the WHEN statement could be nested and currOccurId
			// varies within the loop below
			// Each WHEN takes the literals and variables of its own evaluate info id, or none.
			Set<String> stringLiteralSet = stringLiteralSets.get(row.getEvaluateInfoId());
			Set<String> variableSet = variableSets.get(row.getEvaluateInfoId());

			// maxEndRow tracks the largest end row over all WHENs; it positions the END-EVALUATE
			// node after the loop.
			maxEndRow = row.getEndRow() > maxEndRow ? row.getEndRow() : maxEndRow; // maxEndRow = All Whens

			// Create the 'When' statement
			ControlFlowNode<Statement> n = new ControlFlowNode<Statement>();
			Statement p = new Statement();
			n.setProperties(p);

			String uniqueId = helper.generateUniqueIdForStatement("WHEN", this.thisProgramName, // we currently
																				// work for one program at a
																				// time
					getFileIdForStatement(this.thisProgramName, path), String.valueOf(row.getStartRow()));
			n.setId(uniqueId);
			n.setName("WHEN"); // node label
			n.setEntityType(EntityNames.Statement);

			p.setProgramName(this.thisProgramName);
			p.setStmtText("WHEN");
			p.setStmtStartLineNumber(row.getStartRow());
			p.setStmtEndLineNumber(row.getEndRow());
			p.setPath(path);
			p.setTypeId(0);
			p.setUniqueId(uniqueId);

			this.nodes.add(n);
			// Registered before createSuccessorEdges runs, since that method looks up its target
			// in createdStatements.
			this.createdStatements.put(evaluateInfoId, n);

			this.createEdges(uniqueId, this.getCopybookIdsByPath(path), RelationNames.Statement_IN_Copybook);

			// Every WHEN is a direct successor of the EVALUATE, so the branches fan out from it in
			// parallel rather than chaining.
			this.createSuccessorEdges(evaluateOccurIds, evaluateInfoId);

			this.createEdges(n.getId(), variableSet, RelationNames.Statement_USES_Variable);
			this.createEdges(n.getId(), stringLiteralSet, RelationNames.Statement_USES_Value);

			// set prevOccurIds to the when statement occurid because the next statement to
			// process will be part of the WHEN block
			this.prevOccurIds = new ArrayList<String>(Arrays.asList(evaluateInfoId));

			// process while we have rows in the WHEN block, that is while the current
			// occur id is less than the WHEN OTHER occur id, or the WHEN occur id if
			// there is no WHEN OTHER
			int upper = (whenOtherOccurId == 0) ? whenOccurId : whenOtherOccurId;
			// The WHEN body is every statement whose occur id is below the bound; e.g. with the
			// cursor at 31 and a bound of 35, statements 31 to 34 are processed, nested blocks
			// included.
			while (this.getCurrOccurIdInt() > 0 && this.getCurrOccurIdInt() < upper) {
				this.processStatement();
			}
			// at this stage we're done with processing statements for this when
			// in this loop there may have been several statements (or blocks) in the when
			// block; take the end line number of the last one

			int endLineNumber = this.createdStatements.get(this.prevOccurIds.get(0)).getProperties()
					.getStmtEndLineNumber();
			// The last item of the body, or the WHEN itself when the body is empty, may extend the
			// EVALUATE's end line.
			evaluateEndLineNumber = endLineNumber > evaluateEndLineNumber ? endLineNumber : evaluateEndLineNumber;
			// collect all previous OccurIds from whens into one place
			exitPrevOccurIds.addAll(this.prevOccurIds);
		}

		// end WHEN loop here
		// revert to exitPrevOccurIds when we're done with all whens
		this.prevOccurIds = exitPrevOccurIds;
		// END-EVALUATE is placed one row after the last WHEN; e.g. WHENs ending on rows 40 and 45
		// give END-EVALUATE on row 46.
		maxEndRow++;

		// Next is the END-EVALUATE node where all the nested paths come back in to
		ControlFlowNode<Statement> endNode = new ControlFlowNode<Statement>();
		Statement p = new Statement();
		endNode.setProperties(p);

		String uniqueId = helper.generateUniqueIdForStatement("END-EVALUATE", this.thisProgramName, // we currently
																						// work for one program
																						// at a time
				getFileIdForStatement(this.thisProgramName, path), String.valueOf(maxEndRow));
		endNode.setId(uniqueId);
		endNode.setName("END-EVALUATE");
		endNode.setEntityType(EntityNames.Statement);

		p.setStmtText("END-EVALUATE");
		p.setProgramName(this.thisProgramName);

		p.setStmtStartLineNumber(maxEndRow);
		p.setStmtEndLineNumber(maxEndRow);

		p.setPath(path);
		p.setTypeId(0);
		p.setUniqueId(uniqueId);

		// Registered before successor edges so every WHEN branch end can be linked into this
		// single merge node.
		this.createdStatements.put(endId, endNode);
		this.nodes.add(endNode);

		this.createEdges(uniqueId, this.getCopybookIdsByPath(path), RelationNames.Statement_IN_Copybook);

		// create relations between all statements and paragraphs in the prevOccurIds
		// (this is all the ends of the 'when' blocks
		this.createSuccessorEdges(this.prevOccurIds, endId);

		// Everything after the EVALUATE now follows the END-EVALUATE node.
		this.prevOccurIds = new ArrayList<String>(Arrays.asList(endId));

		// The EVALUATE node's end line is widened to cover all its WHEN bodies.
		this.createdStatements.get(evaluateOccurIds.get(0)).getProperties().setStmtEndLineNumber(evaluateEndLineNumber);
	}

	/**
	 * Process an 'ON' statement.
	 * 
	 * ON statements in PL1 are handled a bit differently than a statement. The
	 * following statement could be a BEGIN block as well as a single statement.
	 * A BEGIN block is processed up to its END; a single statement is left as the
	 * current statement for the caller to process.
	 */
	private void processOn() {
		
		// Previous occur id is the ON statement
		List<String> onOccurIds = this.prevOccurIds;
		
		// Starts from the ON statement's own end line; only a BEGIN block can widen it.
		int onEndLineNumber = ((Statement) this.currNode.getProperties()).getStmtEndLineNumber();

		// Advance to the statement following the ON
		this.getNext();
		// After advancing, this is the statement immediately following the ON, or null when the ON
		// ends its paragraph.
		StatementRecord s = this.getStatement(this.currOccurId);
		
		if (s != null && s.getDescription().equals("PL1: BEGIN")) {
			
			// Processes the BEGIN itself and every following statement until one described as
			// "PL1: END", or the paragraph's end; the END is not processed here but left as
			// currOccurId for the calling loop.
			while (this.getCurrOccurIdInt() > 0 && !(s=this.getStatement(this.currOccurId)).getDescription().equals("PL1: END") ) {
				this.processStatement();
			}
			// One row is added to the last processed statement's end line; e.g. ON ending on row
			// 10 and a block whose last statement ends on row 18 give the ON an end line of 19.
			int endLineNumber = this.createdStatements.get(this.prevOccurIds.get(0)).getProperties()
					.getStmtEndLineNumber() + 1;
			onEndLineNumber = endLineNumber > onEndLineNumber ? endLineNumber : onEndLineNumber;
			this.createdStatements.get(onOccurIds.get(0)).getProperties().setStmtEndLineNumber(onEndLineNumber);
		}
	} // processOn()

	/**
	 * Counter of IFs processed for the current program, reset by getControlFlow; it is appended to
	 * the THEN, ELSE and END-IF ids so IFs that share a row still get distinct nodes.
	 */
	int ifCount;

	/**
	 * Process an 'if' statement. The current statement must also be the current
	 * node.
	 * 
	 * <p>An 'if' is a subgraph built from the dummy statement nodes "THEN",
	 * "ELSE" and "END-IF"; the statements of each branch are processed between
	 * them.
	 */
	private void processIf() {
		// Each IF, nested ones included, takes its own number before recursing, so inner IFs never
		// reuse the outer one's value.
		int myIfCount = this.ifCount++;
		// Previous occur id is the IF statement
		List<String> ifOccurIds = this.prevOccurIds;
		List<String> exitPrevOccurIds = new ArrayList<String>();

		String endId = "endif_" + this.currOccurId;
		IfInfo e = this.getIfInfo(this.currOccurId);
		// With all bounds zero neither branch loop runs, so the THEN, ELSE and END-IF nodes are
		// still created but empty and the following statements come after END-IF.
		if (e == null) { // If information is missing for this 'if' statement, we'll use placeholders
			e = new IfInfo();
			e.setThenStartRow(0);
			e.setElseStartRow(0);
			e.setEndRow(0);
			e.setLastElse(0);
			e.setLastThen(0);
		}
		// The branches are bounded by occur ids; e.g. an IF at 20 with lastThen 24 and lastElse 27
		// puts 21 to 24 under THEN and 25 to 27 under ELSE.
		int lastThen = e.getLastThen();
		int lastElse = e.getLastElse();

		String path = ((Statement) this.currNode.getProperties()).getPath();

		int ifStartLineNumber = ((Statement) this.currNode.getProperties()).getStmtStartLineNumber();
		int ifEndLineNumber = ((Statement) this.currNode.getProperties()).getStmtEndLineNumber();

		// Next statement occurrence is the THEN statement
		this.getNext();

		// Create the "then_" + if occur id block
		String thenId = "then_" + ifOccurIds.get(0);

		ControlFlowNode<Statement> thenNode = new ControlFlowNode<Statement>();
		Statement p = new Statement();
		thenNode.setProperties(p);

		// Unlike ordinary statements, the THEN id also includes myIfCount.
		String uniqueId = helper.generateUniqueIdForStatement("THEN", this.thisProgramName, // we currently work for
																			// one program at a time
				getFileIdForStatement(this.thisProgramName, path), String.valueOf(e.getThenStartRow())
				, Integer.toString(myIfCount));
		thenNode.setId(uniqueId);
		thenNode.setName("THEN");
		thenNode.setEntityType(EntityNames.Statement);

		p.setProgramName(this.thisProgramName);
		p.setStmtText("THEN");
		p.setStmtStartLineNumber(e.getThenStartRow());
		p.setStmtEndLineNumber(e.getThenStartRow());

		p.setPath(path);
		p.setTypeId(0);
		p.setUniqueId(uniqueId);

		// Registered under "then_" plus the IF occur id before the successor edge that targets it.
		this.createdStatements.put(thenId, thenNode);
		this.nodes.add(thenNode);

		this.createEdges(uniqueId, this.getCopybookIdsByPath(path), RelationNames.Statement_IN_Copybook);

		this.createSuccessorEdges(ifOccurIds, thenId);

		this.prevOccurIds = new ArrayList<String>(
				Arrays.asList(thenId));
		// Checked before the branch loop; when the branch opens with a PL/I DO, one more
		// statement, its END, is processed after the loop.
		boolean inDo = "PL1: DO".equals(this.getStatement(this.currOccurId).getDescription());
		
		// Then block. Process statements while the current occur id is within it
		while ((this.getCurrOccurIdInt() <= lastThen) && this.getCurrOccurIdInt() > 0) {
			// Nested IFs and EVALUATEs recurse from here and consume their own statements from the
			// shared cursor before this loop tests it again.
			this.processStatement();
		}
		if (inDo) { // Pick up the END associated with the DO
			this.processStatement();
		}

		// The end line of the branch's last item, or of THEN itself when the branch is empty, can
		// extend the IF's end line.
		int endLineNumber = this.createdStatements.get(this.prevOccurIds.get(0)).getProperties()
				.getStmtEndLineNumber();
		ifEndLineNumber = endLineNumber > ifEndLineNumber ? endLineNumber : ifEndLineNumber;
		// collect all previous OccurIds into one place
		exitPrevOccurIds.addAll(this.prevOccurIds);

		// else: Reset the previous occur id to the beginning of the IF statement
		this.prevOccurIds = ifOccurIds;

		// create else block
		String elseId = "else_" + ifOccurIds.get(0);

		// Create "else_" + if occur id block

		ControlFlowNode<Statement> elseNode = new ControlFlowNode<Statement>();
		Statement elseStatement = new Statement();
		elseNode.setProperties(elseStatement);

		int elseStartRow = 0;

		// Without an ELSE the ELSE node sits on the IF's end row; otherwise it takes the start row
		// of the statement the cursor reached after the THEN branch, falling back to the end row
		// if no record matches the current id.
		if (e.getElseStartRow() == 0) { // no else statement
			elseStartRow = e.getEndRow();
		} else {
			StatementRecord stmt = this.getStatement(this.currOccurId);
			if (stmt == null) {
				elseStartRow = e.getEndRow();
			} else {
				elseStartRow = Integer.valueOf(stmt.getStartRow());
			}
		}

		// Like the THEN id, the ELSE id also includes myIfCount.
		String elseUniqueId = helper.generateUniqueIdForStatement("ELSE", this.thisProgramName,
				getFileIdForStatement(this.thisProgramName, path), String.valueOf(elseStartRow), String.valueOf(myIfCount));
		elseNode.setId(elseUniqueId);
		elseNode.setName("ELSE");
		elseNode.setEntityType(EntityNames.Statement);

		elseStatement.setProgramName(this.thisProgramName);
		elseStatement.setStmtText("ELSE");
		elseStatement.setStmtStartLineNumber(elseStartRow);
		elseStatement.setStmtEndLineNumber(elseStartRow);
		elseStatement.setPath(path);
		elseStatement.setTypeId(0);
		elseStatement.setUniqueId(elseUniqueId);

		this.createdStatements.put(elseId, elseNode);
		this.nodes.add(elseNode);

		this.createEdges(elseUniqueId, this.getCopybookIdsByPath(path), RelationNames.Statement_IN_Copybook);

		// ELSE is a second successor of the IF itself, parallel to THEN; an ELSE node is created
		// even when the source has no ELSE, giving the path where the condition fails.
		this.createSuccessorEdges(ifOccurIds, elseId);

		this.prevOccurIds = new ArrayList<String>(Arrays.asList(elseId));
		// Guarded because the cursor may already be at "0" with no statement record after the THEN
		// branch.
		boolean inElseDo = (this.getStatement(this.currOccurId) != null) ? 
				"PL1: DO".equals(this.getStatement(this.currOccurId).getDescription())
				: false;
		
		
		// Else block. Process statements while the current occur id is within it
		while ((this.getCurrOccurIdInt() <= lastElse) && this.getCurrOccurIdInt() > 0) {
			// Continues with the same cursor up to lastElse, so the ELSE branch starts where the
			// THEN branch stopped.
			this.processStatement();
		}
		if (inElseDo) {
			this.processStatement();
		}

		// As for THEN, the branch's last item, or the ELSE node when the branch is empty, may
		// widen the IF's end line.
		int elseEndLineNumber = this.createdStatements.get(this.prevOccurIds.get(0)).getProperties()
				.getStmtEndLineNumber();
		ifEndLineNumber = elseEndLineNumber > ifEndLineNumber ? elseEndLineNumber : ifEndLineNumber;
		// collect all previous OccurIds into one place
		exitPrevOccurIds.addAll(this.prevOccurIds);
		// revert to exitPrevOccurIds when we're done with else
		this.prevOccurIds = exitPrevOccurIds;

		// Create the "END-IF" + if occur id block
		ControlFlowNode<Statement> endNode = new ControlFlowNode<Statement>();
		Statement endStatement = new Statement();
		endNode.setProperties(endStatement);

		// Uses the IF's end row and counter; the line numbers set below span from the IF's start
		// line to the widest branch end.
		String endUniqueId = helper.generateUniqueIdForStatement("END-IF", this.thisProgramName,
				getFileIdForStatement(this.thisProgramName, path), String.valueOf(e.getEndRow()), String.valueOf(myIfCount));
		endNode.setId(endUniqueId);
		endNode.setName("END-IF"); // node label
		endNode.setEntityType(EntityNames.Statement);

		endStatement.setStmtText("END-IF");
		endStatement.setProgramName(this.thisProgramName);

		endStatement.setStmtStartLineNumber(ifStartLineNumber);
		endStatement.setStmtEndLineNumber(ifEndLineNumber);

		endStatement.setPath(path);
		endStatement.setTypeId(0);
		endStatement.setUniqueId(endUniqueId);

		// Stored under "endif_" plus the IF occur id so both branch ends can point to it and the
		// next statement follows it.
		this.createdStatements.put(endId, endNode);
		this.nodes.add(endNode);

		this.createEdges(endUniqueId, this.getCopybookIdsByPath(path), RelationNames.Statement_IN_Copybook);

		// create relations between all statements and paragraphs in the prevOccurIds
		// (this is all the ends of the blocks i.e., the end of 'else')
		this.createSuccessorEdges(this.prevOccurIds, endId);

		this.prevOccurIds = new ArrayList<String>(Arrays.asList(endId));

		// Widens the IF statement's end line to cover both branches.
		this.createdStatements.get(ifOccurIds.get(0)).getProperties().setStmtEndLineNumber(ifEndLineNumber);

	}

	/**
	 * Process a 'link' statement. The current statement must also be the current
	 * node.
	 */
	private void processLink() {
		// Each program reference with this occur id gets a program node and a CALLS edge from the
		// statement.
		for (ProgramRef e : this.programRefs) {
			if (e.getOccurId().contentEquals(this.currOccurId)) {
				ControlFlowNode<Program> p = this.getOrCreateProgramNode(e);
				String statementId = this.createdStatements.get(this.currOccurId).getId();
				this.createEdge(statementId, p.getId(), RelationNames.Statement_CALLS_Program);
			}
		}
		this.getNext();
	}

	/**
	 * Process a 'perform' statement. The current statement must also be the current
	 * node.
	 * 
	 * The first referenced paragraph is where to perform from, the last one where
	 * to perform thru; the statement gets an edge to every paragraph whose ordinal
	 * number lies in that range.
	 */
	private void processPerform() {
		// -1 means no referenced paragraph found yet.
		int firstOrdinalNumber = -1;
		int lastOrdinalNumber = -1;
		String statementId = this.createdStatements.get(this.currOccurId).getId();

		for (ParagraphRef e : this.paragraphRefs) {
			if (e.getOccurId().contentEquals(this.currOccurId)) {
				// The first matching reference sets the start of the range and every later one
				// overwrites the end, so only the first and last references count.
				if (firstOrdinalNumber < 0) {
					// paragraph where to perform from
					firstOrdinalNumber = this.createdParagraphs.get(e.getId()).getProperties().getOrdinalNumber();
				} else {
					// paragraph where to perform thru
					lastOrdinalNumber = this.createdParagraphs.get(e.getId()).getProperties().getOrdinalNumber();
				}
			}
		}

		// A single reference performs just that paragraph; e.g. references to ordinals 3 and 5
		// give edges to paragraphs 3, 4 and 5, and a single reference to 3 gives only 3.
		if (lastOrdinalNumber < 0)
			lastOrdinalNumber = firstOrdinalNumber;

		// Perform the range of paragraphs by ordinal number
		for (int ordinalNumber = firstOrdinalNumber; ordinalNumber <= lastOrdinalNumber; ordinalNumber++) {
			// Scans every paragraph for each ordinal in the range, matching on the ordinal number
			// stored in the Paragraph properties.
			for (ControlFlowNode<Paragraph> paragraphNode : this.createdParagraphs.values()) {
				Paragraph paragraph = paragraphNode.getProperties();
				if (paragraph.getOrdinalNumber() == ordinalNumber) {
					String paragraphId = paragraph.getUniqueId();
					this.createEdge(statementId, paragraphId, RelationNames.Statement_USES_Paragraph);
				}
			}
		}

		// The PERFORM stays the only predecessor, so the next statement in the paragraph follows
		// it directly rather than the performed paragraphs.
		this.prevOccurIds = new ArrayList<String>(Arrays.asList(this.currOccurId));
		this.getNext();
	}

	/**
	 * Process a 'go to' statement. The current statement must also be the current
	 * node.
	 */
	private void processGoTo() {
		// XXX this is a naive implementation as it does not track sections
		for (ParagraphRef e : this.paragraphRefs) {
			if (e.getOccurId().contentEquals(this.currOccurId)) {
				String statementId = this.createdStatements.get(this.currOccurId).getId();
				// The target id is generated from the reference itself rather than looked up in
				// createdParagraphs.
				String paragraphId = helper.generateUniqueId(e);
				this.createEdge(statementId, paragraphId, RelationNames.Statement_USES_Paragraph);
			}
		}
		// prevOccurIds is left as this statement, so the next statement in the list still gets a
		// successor edge from the GO TO.
		this.goToIdList.add(this.currOccurId);
		this.getNext();
	}

	/**
	 * Find variables used by the given EVALUATE statement
	 * 
	 * @param id ID of the EVALUATE statement in the source program
	 * @return IDs of variables used in the EVALUATE statement
	 */
	private Set<String> getVariableIdsUsedInEvaluate(String id) {
		Set<String> selected = new HashSet<String>();

		// EVALUATE statement variable usage: references with BRead 1 or 3
		for (VariableRef e : this.variableRefs) {
			// Only references with BRead 1 or 3 count as uses of the EVALUATE's subject; matching
			// is on currOccurId.
			if (e.getOccurId().contentEquals(this.currOccurId) && ((e.getBRead() == 1) || (e.getBRead() == 3))) {
				ControlFlowNode<Variable> n = this.getOrCreateVariableNode(e);
				selected.add(n.getId());
			}
		}

		return selected;
	}

	/**
	 * Create a node to represent the given program
	 *
	 * @param e Program reference
	 * @return Node corresponding to the loaded program
	 */
	@SuppressWarnings("unchecked")
	private ControlFlowNode<Program> getOrCreateProgramNode(ProgramRef e) {
		// Returns the node with the reference's id when it exists and is a program node; otherwise
		// it builds a new program node through createProgramNode.
		ControlFlowNode<?> node = getNode(e.getId());
		if ((node != null) && (node.getEntityType() == EntityNames.Program)) {
			return (ControlFlowNode<Program>) node;
		}
		return this.createProgramNode(e.getName(), e.getLanguage());
	}

	/**
	 * Create a node to represent the given variable
	 * 
	 * @param e Variable definition
	 * @return Node corresponding to the loaded variable
	 */
	private ControlFlowNode<Variable> createVariableNode(VariableDef e) {
		ControlFlowNode<Variable> n = new ControlFlowNode<Variable>();
		Variable p = new Variable();
		n.setProperties(p);

		n.setId(helper.generateUniqueId(e));
		n.setName(e.getName());
		n.setEntityType(EntityNames.Variable);

		p.setName(e.getName());
		p.setInitialValue(e.getSzValues());
		p.setType(e.getPIC());
		// Requires numeric ids; the level, PIC and initial values are copied as given.
		p.setId(Integer.valueOf(e.getId()));
		p.setSectionType(e.getDescription());
		p.setLevel(e.getILevel());
		p.setUniqueId(n.getId());

		this.nodes.add(n);
		return n;
	}

	/**
	 * Find the node corresponding to the given variable
	 *
	 * @param e VariableRef reference to the variable
	 * @return The node for the given variable
	 */
	private ControlFlowNode<Variable> getOrCreateVariableNode(VariableRef e) {
		return this.getOrCreateVariableNode(e.getId());
	}

	/*
	 * Return the node corresponding to the variable id.
	 */
	private ControlFlowNode<Variable> getOrCreateVariableNode(String id) {
		// Variables are cached by definition id, so every reference to one variable shares a node.
		if (this.createdVariables.containsKey(id)) {
			return this.createdVariables.get(id);
		}
		// Falls back to a linear search of the definitions, which includes the external-call
		// definitions once they are appended.
		for (VariableDef e : this.variableDefs) {
			if (e.getId().contentEquals(id)) {
				ControlFlowNode<Variable> n = this.createVariableNode(e);
				this.createdVariables.put(e.getId(), n);
				return n;
			}
		}
		// Null when no definition has this id; qualifyVariableNames stops its climb on this.
		return null;
	}

	/**
	 * Create a node to represent a String Literal
	 * 
	 * @param e The string literal whose node is needed
	 * @return The newly created node
	 */
	private ControlFlowNode<Value> createStringLiteralNode(StringLiteralRef e) {
		ControlFlowNode<Value> n = new ControlFlowNode<Value>();
		Value p = new Value();
		n.setProperties(p);

		n.setId(helper.generateUniqueId(e));
		n.setName(e.getName());
		n.setEntityType(EntityNames.Value);

		p.setName(e.getName());
		p.setId(Integer.valueOf(e.getId()));
		p.setUniqueId(helper.generateUniqueId(e));

		this.nodes.add(n);
		// Cached by the literal's own id; the WhenStringLiteral overload shares the same map, so a
		// literal seen in both ways becomes one node.
		this.createdStringLiterals.put(e.getId(), n);
		return n;
	}

	/**
	 * Return existing or create new string literal
	 *
	 * @param e Reference to the string literal to fetch
	 * @return The node for the given string literal
	 */
	private ControlFlowNode<Value> getOrCreateStringLiteralNode(StringLiteralRef e) {
		if (this.createdStringLiterals.containsKey(e.getId())) {
			return this.createdStringLiterals.get(e.getId());
		}
		return this.createStringLiteralNode(e);
	}

	/**
	 * Create a node to represent a string literal
	 *
	 * @param e The string literal node to create
	 * @return The newly created node
	 */
	private ControlFlowNode<Value> createStringLiteralNode(WhenStringLiteral e) {
		ControlFlowNode<Value> n = new ControlFlowNode<Value>();
		Value p = new Value();
		n.setProperties(p);

		n.setId(helper.generateUniqueId(e));
		n.setName(e.getName());
		n.setEntityType(EntityNames.Value);

		p.setName(e.getName());
		p.setId(Integer.valueOf(e.getId()));
		p.setUniqueId(helper.generateUniqueId(e));

		this.nodes.add(n);
		this.createdStringLiterals.put(e.getId(), n);
		return n;
	}

	/**
	 * Return existing or create new node for string literal
	 *
	 * @param e The string literal whose node is required
	 * @return The node for the given string literal
	 */
	private ControlFlowNode<Value> getOrCreateStringLiteralNode(WhenStringLiteral e) {
		if (this.createdStringLiterals.containsKey(e.getId())) {
			return this.createdStringLiterals.get(e.getId());
		}
		return this.createStringLiteralNode(e);
	}

	/**
	 * Create edges from a source element to a list of target elements.
	 * 
	 * @param source  ID of the source of the edges
	 * @param targets IDs of the list of elements that receive edges.
	 * @param name    Relationship name to be used for the edge type
	 */
	private void createEdges(String source, Set<String> targets, RelationNames name) {
		// A null target set, as a WHEN without its own variables or literals passes, creates no
		// edges.
		if (targets == null)
			return;
		for (String target : targets) {
			this.createEdge(source, target, name);
		}
	}

	/**
	 * Create an edge from a source element to a target element
	 * 
	 * @param source ID of the source of the edge
	 * @param target ID of the edge target
	 * @param name   Relationship name to be used for the edge type
	 */
	private void createEdge(String source, String target, RelationNames name) {
		// Don't create self-relationships
		if (source.equals(target)) {
			// A self-edge is dropped, e.g. a statement whose id equals a target's id.
			return;
		}
		// Edges are plain value objects added to the edges set; whether duplicates collapse
		// depends on ControlFlowEdge's equality.
		ControlFlowEdge edge = new ControlFlowEdge();
		edge.setSourceUniqueId(source);
		edge.setTargetUniqueId(target);
		edge.setRelationName(name);
		this.edges.add(edge);
	}

	/**
	 * Find variables defined by the given statement
	 * 
	 * @param id ID of the statement that defines target variables
	 * @return IDs of variables defined by the statement
	 */
	private Set<String> getVariableIdsDefined(String id) {
		Set<String> selected = new HashSet<String>();

		// Defined variables: references with BRead 0 or 2
		for (VariableRef e : this.variableRefs) {
			// Definitions are references with BRead 0 or 2, matched on currOccurId; BRead 2 is
			// neither a use nor a definition here, since getVariableIdsUsed takes 1, 3 and 4 or
			// above.
			if (e.getOccurId().contentEquals(this.currOccurId) && ((e.getBRead() == 0) || (e.getBRead() == 2))) {
				ControlFlowNode<Variable> n = this.getOrCreateVariableNode(e);
				selected.add(n.getId());
			}
		}

		return selected;
	}

	/**
	 * Find variables used by a statement
	 * 
	 * @param id ID of the Statement referring to the variable
	 * @return IDs of variables used by the statement
	 */
	private Set<String> getVariableIdsUsed(String id) {
		Set<String> selected = new HashSet<String>();

		// Used variables: references with BRead 1, 3 or at least 4
		for (VariableRef e : this.variableRefs) {
			// Uses are references with BRead 1, 3 or 4 and above at the current statement.
			if (e.getOccurId().equals(this.currOccurId)
					&& ((e.getBRead() == 1) || (e.getBRead() == 3) || ((e.getBRead() >= 4)))) {
				ControlFlowNode<Variable> n = this.getOrCreateVariableNode(e);
				selected.add(n.getId());
			}
		}

		return selected;
	}

	/**
	 * Find tables used by a statement
	 * @param id ID of the Statement referring to the table
	 * @return IDs of tables used by the statement
	 */
	private Set<String> getTableIds(String id) {
		Set<String> selected = new HashSet<String>();

		// Tables referenced at the current statement get one node each, reused across statements
		// through getOrCreateTableNode.
		for (TableRef e : this.tableRefs) {
			if (e.getOccurId().equals(this.currOccurId)) {
				ControlFlowNode<Table> n = this.getOrCreateTableNode(e);
				selected.add(n.getId());
			}
		}

		return selected;
	}

	/**
	 * Find or create a node to represent the given table
	 * 
	 * @param e TableRef whose node is needed
	 * @return Node corresponding to the given TableRef
	 */
	private ControlFlowNode<Table> getOrCreateTableNode(TableRef e) {
		// Cached by the table reference id, so statements referencing the same table share one
		// node.
		if (this.createdTables.containsKey(e.getId())) {
			return this.createdTables.get(e.getId());
		}
		return this.createTableNode(e);
	}

	/**
	 * Create a new node to represent a table
	 * 
	 * @param e The given table reference
	 * @return The newly created node
	 */
	private ControlFlowNode<Table> createTableNode(TableRef e) {
		ControlFlowNode<Table> n = new ControlFlowNode<Table>();
		Table p = new Table();
		n.setProperties(p);

		n.setId(helper.generateUniqueId(e));
		n.setName(e.getName());
		n.setEntityType(EntityNames.Table);

		p.setName(e.getName());
		p.setId(Integer.valueOf(e.getId()));
		p.setUniqueId(helper.generateUniqueId(e));

		this.nodes.add(n);
		this.createdTables.put(e.getId(), n);
		return n;
	}

	/**
	 * Create a new node to represent a copybook
	 * 
	 * @param r The given copybook record
	 * @return The newly created node
	 */
	private ControlFlowNode<Copybook> createCopybookNode(CopybookRecord r) {
		ControlFlowNode<Copybook> n = new ControlFlowNode<Copybook>();
		Copybook c = new Copybook();
		n.setProperties(c);

		n.setId(helper.generateUniqueId(r));
		n.setName(r.getName());
		n.setEntityType(EntityNames.Copybook);

		c.setName(r.getName());
		c.setId(Integer.valueOf(r.getId()));
		c.setUniqueId(helper.generateUniqueId(r));

		this.nodes.add(n);
		// Registered by record id so later path lookups reuse this node.
		this.createdCopybooks.put(r.getId(), n);
		return n;
	}

	/**
	 * Find files used by a statement
	 * 
	 * @param id ID of the Statement referring to the file
	 * @return IDs of files used by the statement
	 */
	private Set<String> getFileIds(String id) {
		Set<String> selected = new HashSet<String>();

		for (FileRef e : this.fileRefs) {
			if (e.getOccurId().equals(this.currOccurId)) {
				ControlFlowNode<File> n = this.getOrCreateFileNode(e);
				selected.add(n.getId());
			}
		}

		return selected;
	}

	/**
	 * Find copybooks with the given path
	 * 
	 * @param path Path of a statement that may be in a copybook
	 * @return IDs of the copybooks with that path
	 */
	private Set<String> getCopybookIdsByPath(String path) {

		Set<String> selected = new HashSet<String>();

		// extract copybooks that have same path as passed-in one
		for (CopybookRecord r : this.copybooks) {
			// Creating copybook nodes is a side effect of this lookup, so any statement whose path
			// matches a copybook adds that copybook to the graph.
			if (r.getPath().equals(path)) {
				ControlFlowNode<Copybook> n = this.getOrCreateCopybookNode(r);
				selected.add(n.getId());
			}
		}
		return selected;
	}

	/**
	 * Find copybooks used by a statement, using occurId
	 * 
	 * @param occurId OccurId of the Statement reference to a copybook
	 * @return Copybooks referred to by the statement
	 */
	private Set<String> getCopybookIdsByOccurId(String occurId) {

		// lookup the copybook reference for the statement's OccurId and extract the
		// Path; call getCopybookIdsByPath(path)
		String path = "";
		// When several references share the occur id, the last one's path is used.
		for (CopybookRef r : this.copybookRefs) {
			if (r.getOccurId().equals(occurId)) {
				path = r.getPath();
			}
		}
		return this.getCopybookIdsByPath(path);
	}

	/**
	 * Find the correct fileId to use for the given statement
	 * 
	 * @param programName Program name to use for fileId
	 * @param path        Path to evaluate
	 * @return FileID to use
	 */
	private String getFileIdForStatement(String programName, String path) {

		// default the file ID to the program name
		String fileId = programName;
		// lookup the path for this statement to find out the file ID to use, it is
		// either the program name or the copybook name.
		Set<String> copybookIds = this.getCopybookIdsByPath(path);
		// This lookup also creates the copybook nodes as a side effect, even when only the file id
		// is wanted.
		if (!copybookIds.isEmpty()) {

			// use the copybook
			for (CopybookRecord r : this.copybooks) {
				// When several copybooks share the path, the last one's name becomes the file id.
				if (r.getPath().equals(path)) {

					fileId = r.getName();
				}
			}
		}

		return fileId;
	}

	/**
	 * Find or create a node to represent the given file
	 * 
	 * @param e File reference
	 * @return Node corresponding to the loaded file
	 */
	private ControlFlowNode<File> getOrCreateFileNode(FileRef e) {
		// Cached by file reference id, so repeated references share one node.
		if (this.createdFiles.containsKey(e.getId())) {
			return this.createdFiles.get(e.getId());
		}
		return this.createFileNode(e);
	}

	/**
	 * Find or create a node to represent the given copybook
	 * 
	 * @param r CopybookRecord for the copybook
	 * @return Node corresponding to the given copybook identifier
	 */
	private ControlFlowNode<Copybook> getOrCreateCopybookNode(CopybookRecord r) {
		if (this.createdCopybooks.containsKey(r.getId())) {
			return this.createdCopybooks.get(r.getId());
		}
		return this.createCopybookNode(r);
	}

	/**
	 * Create a node to represent the given file
	 * 
	 * @param e File reference
	 * @return Node corresponding to the loaded file
	 */
	private ControlFlowNode<File> createFileNode(FileRef e) {
		ControlFlowNode<File> n = new ControlFlowNode<File>();
		File p = new File();
		n.setProperties(p);

		n.setId(helper.generateUniqueId(e));
		n.setName(e.getName());
		n.setEntityType(EntityNames.File);

		p.setName(e.getName());
		p.setId(Integer.valueOf(e.getId()));
		p.setUniqueId(helper.generateUniqueId(e));

		this.nodes.add(n);
		this.createdFiles.put(e.getId(), n);
		return n;
	}

	/**
	 * Find string literals used by a statement
	 *
	 * @param id ID of the Statement reference to a string literal
	 * @return String literals used by the statement
	 */
	private Set<String> getStringLiteralIds(String id) {
		Set<String> selected = new HashSet<String>();

		// Literals referenced at the current statement are found or created, and the set holds
		// their node ids.
		for (StringLiteralRef e : this.stringLiteralRefs) {
			if (e.getOccurId().contentEquals(this.currOccurId)) {
				ControlFlowNode<Value> n = this.getOrCreateStringLiteralNode(e);
				selected.add(n.getId());
			}
		}

		return selected;
	}

	/**
	 * Collect 'if' statement information
	 * 
	 * @param id ID of the 'if' statement
	 * @return 'if' statement information
	 */
	private IfInfo getIfInfo(String id) {
		List<IfInfo> selected = new ArrayList<IfInfo>();

		for (IfInfo e : this.ifInfos) {
			if (e.getOccurId().contentEquals(this.currOccurId)) {
				selected.add(e);
			}
		}

		// The first matching row is used; null tells processIf to build placeholder bounds.
		return selected.isEmpty() ? null : selected.get(0);
	}

	/**
	 * Retrieve a list of statement occurIds for the given paragraph
	 * 
	 * @param paraId ID of the paragraph
	 * @return String list of statement occurIds found
	 */
	private List<String> getParagraphOccurIdList(String paraId) {
		// Keeps the order in which statements were loaded, so the paragraph walk and the occur id
		// bounds rely on that order; a LinkedList makes removal from the front cheap.
		List<String> list = new LinkedList<String>();
		for (StatementRecord e : this.statements) {
			if (e.getParaId().contentEquals(paraId)) {
				list.add(e.getOccurId());
			}
		}
		return list;
	}

	/**
	 * Return the current occurId as an integer
	 * 
	 * @return Occurid converted into integer
	 */
	private int getCurrOccurIdInt() {
		// Requires a numeric occur id; the "0" sentinel parses to 0, which ends every processing
		// loop.
		return Integer.parseInt(this.currOccurId);
	}

	/**
	 * Fetch a statement by its id
	 * 
	 * @param id Statement id to find
	 * @return StatementRecord matching the id
	 */
	private StatementRecord getStatement(String id) {
		// Linear search; null when no statement has this occur id.
		for (StatementRecord e : this.statements) {
			if (e.getOccurId().contentEquals(id)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Return the next statement in the current paragraph
	 * 
	 * @return boolean to indicate whether the next statement exists. The next
	 *         statement is stored in this.currOccurId.
	 */
	private boolean getNext() {
		// An exhausted paragraph sets the "0" sentinel instead of leaving the last id in place.
		if (this.occurIdList.isEmpty()) {
			this.currOccurId = "0";
			return false;
		}
		// Pops the head, so each occur id is handed out once.
		this.currOccurId = this.occurIdList.get(0);
		this.occurIdList.remove(0);
		return true;
	}

}
