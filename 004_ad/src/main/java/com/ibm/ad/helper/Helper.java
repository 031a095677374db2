/*
 * Turns flat analysis rows (program-to-queue, call, screen, table, file, copybook, statement and
 * variable records) into lookup maps and entity objects, and builds the string unique ids that tie
 * those entities together. The get...Map methods group rows by a key name into sets of related
 * names. Methods such as getFiles, getTables and getTransactionsFromProgTransMap then take the
 * union of those sets for a chosen group of programs. The entity builders create Copybook,
 * Statement, Variable, Queue and PL1Include objects and key each one by its name or unique id.
 * Every id is built by the generateUniqueId overloads, so keys made in one method only match
 * another method's keys when both use the same prefix-and-colon format.
 */
package com.ibm.ad.helper;

import com.ibm.ad.bean.analysis.callgraph.NodeBody;
import com.ibm.ad.bean.entities.Copybook;
import com.ibm.ad.bean.entities.Dataset;
import com.ibm.ad.bean.entities.ExternalCall;
import com.ibm.ad.bean.entities.File;
import com.ibm.ad.bean.entities.PL1Include;
import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.entities.Queue;
import com.ibm.ad.bean.entities.Screen;
import com.ibm.ad.bean.entities.Statement;
import com.ibm.ad.bean.entities.Table;
import com.ibm.ad.bean.entities.Transaction;
import com.ibm.ad.bean.entities.Variable;
import com.ibm.ad.bean.sql.ModQueue;
import com.ibm.ad.bean.sql.ProgramCalls;
import com.ibm.ad.bean.sql.ProgramCopybooks;
import com.ibm.ad.bean.sql.ProgramCopybooksStatVar;
import com.ibm.ad.bean.sql.ProgramFileUsage;
import com.ibm.ad.bean.sql.ProgramPL1Includes;
import com.ibm.ad.bean.sql.ProgramScreens;
import com.ibm.ad.bean.sql.ProgramTables;
import com.ibm.ad.bean.sql.TransactionProgram;
import com.ibm.ad.bean.sql.controlflow.CopybookRecord;
import com.ibm.ad.bean.sql.controlflow.ExternalCallRecord;
import com.ibm.ad.bean.sql.controlflow.FileRef;
import com.ibm.ad.bean.sql.controlflow.ParagraphRecord;
import com.ibm.ad.bean.sql.controlflow.ParagraphRef;
import com.ibm.ad.bean.sql.controlflow.StringLiteralRef;
import com.ibm.ad.bean.sql.controlflow.TableRef;
import com.ibm.ad.bean.sql.controlflow.VariableDef;
import com.ibm.ad.bean.sql.controlflow.WhenStringLiteral;
import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.enums.entities.TransactionTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no instance state; the only shared data is the static program-id pattern near the end, so
 * one instance can be reused or many created freely.
 */
public class Helper {

	public Helper() {

	}

	/**
	 * Indexes transactions by name; with duplicate names the last transaction in list order wins,
	 * and a null transaction type is stored as a null value rather than skipped.
	 */
	public Map<String, TransactionTypes> getTranTypeMap(final List<Transaction> transactions) {
		Map<String, TransactionTypes> tranType = new HashMap<String, TransactionTypes>();
		for (Transaction entry : transactions) {
			tranType.put(entry.getName(), entry.getTransactionType());
		}
		return tranType;
	}

	/**
	 * Generates a map between the name of the program and the queues touched within the same program body.
	 */
	public Map<String, Set<String>> getProgQueuesMap(final List<ModQueue> list) {
		// The grouping pattern used by the get...Map methods below: a fresh set is made per row
		// but replaced by the existing set when the key is already present, so put re-stores the
		// same set object. Rows with a null program or queue name are dropped.
		Map<String, Set<String>> progQueuesMap = new HashMap<String, Set<String>>();
		for (ModQueue entry : list) {
			Set<String> queues = new HashSet<String>();
			if ((entry.getProgName() != null) && (entry.getQueueName() != null)) {
				if (progQueuesMap.containsKey(entry.getProgName())) {
					queues = progQueuesMap.get(entry.getProgName());
				}
				queues.add(entry.getQueueName());
				progQueuesMap.put(entry.getProgName(), queues);
			}
		}
		return progQueuesMap;
	}

	/**
	 * Generates a map between the name of a program and the programs it calls.
	 */
	public Map<String, Set<String>> getProgCallsMap(final List<ProgramCalls> list) {
		Map<String, Set<String>> progCallsMap = new HashMap<String, Set<String>>();
		for (ProgramCalls entry : list) {
			Set<String> calls = new HashSet<String>();
			// Both the caller and the callee name must be non-null, or the row is ignored;
			// repeated calls collapse because the values are a set.
			if ((entry.getPrgName() != null) && (entry.getPrgCall() != null)) {
				if (progCallsMap.containsKey(entry.getPrgName())) {
					calls = progCallsMap.get(entry.getPrgName());
				}
				calls.add(entry.getPrgCall());
				progCallsMap.put(entry.getPrgName(), calls);
			}
		}
		return progCallsMap;
	}

	/**
	 * Generates a map between the program and screens touched by the program
	 */
	public Map<String, Set<String>> getProgScreensMap(final List<ProgramScreens> list) {
		Map<String, Set<String>> progScreensMap = new HashMap<String, Set<String>>();
		for (ProgramScreens entry : list) {
			Set<String> screens = new HashSet<String>();
			// Rows missing either name are skipped, so a program with no screen rows has no key at
			// all rather than an empty set.
			if ((entry.getProgramName() != null) && (entry.getScreenName() != null)) {
				if (progScreensMap.containsKey(entry.getProgramName())) {
					screens = progScreensMap.get(entry.getProgramName());
				}
				screens.add(entry.getScreenName());
				progScreensMap.put(entry.getProgramName(), screens);
			}
		}
		return progScreensMap;
	}

	/**
	 * Generates a map between the program and tables touched by the program
	 */
	public Map<String, Set<String>> getProgTablesMap(final List<ProgramTables> list) {
		Map<String, Set<String>> progTablesMap = new HashMap<String, Set<String>>();
		for (ProgramTables entry : list) {
			Set<String> tables = new HashSet<String>();
			// Table names are kept as given; the same table in different letter case becomes two
			// set entries, since HashSet comparison is case-sensitive.
			if ((entry.getProgramName() != null) && (entry.getTableName() != null)) {
				if (progTablesMap.containsKey(entry.getProgramName())) {
					tables = progTablesMap.get(entry.getProgramName());
				}
				tables.add(entry.getTableName());
				progTablesMap.put(entry.getProgramName(), tables);
			}
		}
		return progTablesMap;
	}

	/**
	 * Generates a map between the program name and the files touched by the program
	 */
	public Map<String, Set<String>> getProgFileUsageMap(final List<ProgramFileUsage> list) {
		Map<String, Set<String>> progFilesMap = new HashMap<String, Set<String>>();
		for (ProgramFileUsage entry : list) {
			Set<String> files = new HashSet<String>();
			String fileName = null;
			// The dataset name wins over the file name when both are present; only when the
			// dataset name is null is the plain file name used.
			if ((entry.getProgramName() != null) && (entry.getDatasetName() != null)) {
				if (progFilesMap.containsKey(entry.getProgramName())) {
					files = progFilesMap.get(entry.getProgramName());
				}
				// String.split takes a regex, so the dot is quoted to split on literal dots. For
				// "PROD.PAY.MASTER" the last segment "MASTER" becomes the file name.
				final String[] fileNameSplits = entry.getDatasetName().split(Pattern.quote("."));
				fileName = fileNameSplits[fileNameSplits.length - 1];
			}
			else if ((entry.getProgramName() != null) && (entry.getFileName() != null)) {
				if (progFilesMap.containsKey(entry.getProgramName())) {
					files = progFilesMap.get(entry.getProgramName());
				}
				fileName = entry.getFileName();
			}
			// fileName stays null when the program name is null or both names are null, so such
			// rows add nothing and create no key.
			if (fileName != null) {
				files.add(fileName);
				progFilesMap.put(entry.getProgramName(), files);
			}
		}
		return progFilesMap;
	}

	/**
	 * Generates a map between the program name and all the datasets the program touched
	 */
	public Map<String, Set<String>> getProgDatasetMap(final List<ProgramFileUsage> list) {
		Map<String, Set<String>> progDsMap = new HashMap<String, Set<String>>();
		for (ProgramFileUsage entry : list) {
			Set<String> datasets = new HashSet<String>();
			// Unlike getProgFileUsageMap, the full dataset name is stored here, without trimming
			// to its last segment.
			if ((entry.getProgramName() != null) && (entry.getDatasetName() != null)) {
				if (progDsMap.containsKey(entry.getProgramName())) {
					datasets = progDsMap.get(entry.getProgramName());
				}
				datasets.add(entry.getDatasetName());
				progDsMap.put(entry.getProgramName(), datasets);
			}
		}
		return progDsMap;
	}

	/**
	 * Generates a map between the transaction and the programs called by the caller program
	 */
	public Map<String, Set<String>> getTranToProgCallsMap(final List<TransactionProgram> list) {
		Map<String, Set<String>> tranProgsMap = new HashMap<String, Set<String>>();
		for (TransactionProgram entry : list) {
			Set<String> progs = new HashSet<String>();
			// Keyed by transaction, with the called program as the value; rows lacking a called
			// program are skipped even if they have a calling program.
			if ((entry.getTransactionName() != null) && (entry.getProgramCalled() != null)) {
				if (tranProgsMap.containsKey(entry.getTransactionName())) {
					progs = tranProgsMap.get(entry.getTransactionName());
				}
				progs.add(entry.getProgramCalled());
				tranProgsMap.put(entry.getTransactionName(), progs);
			}
		}
		return tranProgsMap;
	}

	/**
	 * Generates a map between a program and all the transaction it is called from
	 */
	public Map<String, Set<String>> getProgToTranCallsMap(final List<TransactionProgram> list) {
		Map<String, Set<String>> progTransMap = new HashMap<String, Set<String>>();
		for (TransactionProgram entry : list) {
			Set<String> transactions = new HashSet<String>();
			// The key is the calling program, not the called one, so the result maps each calling
			// program to the transactions recorded with it.
			if ((entry.getTransactionName() != null) && (entry.getCallingProgram() != null)) {
				if (progTransMap.containsKey(entry.getCallingProgram())) {
					transactions = progTransMap.get(entry.getCallingProgram());
				}
				transactions.add(entry.getTransactionName());
				progTransMap.put(entry.getCallingProgram(), transactions);
			}
		}
		return progTransMap;
	}

	/**
	 * Generates a map between the program name and the copybooks it imports.
	 */
	public Map<String, Set<String>> getProgCopybooks(final List<ProgramCopybooksStatVar> list) {
		Map<String, Set<String>> progCpysMap = new HashMap<String, Set<String>>();
		for (ProgramCopybooksStatVar entry : list) {
			Set<String> copybooks = new HashSet<String>();
			// Builds the same program-to-copybook grouping as getProgCopybooksMap, but from the
			// statement/variable rows, where one copybook pairing repeats across many rows and the
			// set absorbs the repeats.
			if ((entry.getPrgmName() != null) && (entry.getCpybkName() != null)) {
				if (progCpysMap.containsKey(entry.getPrgmName())) {
					copybooks = progCpysMap.get(entry.getPrgmName());
				}
				copybooks.add(entry.getCpybkName());
				progCpysMap.put(entry.getPrgmName(), copybooks);
			}
		}
		return progCpysMap;
	}

	/**
	 * Generates a map between the program name and the copybooks it imports.
	 */
	public Map<String, Set<String>> getProgCopybooksMap(final List<ProgramCopybooks> list) {
		Map<String, Set<String>> progCpysMap = new HashMap<String, Set<String>>();
		for (ProgramCopybooks entry : list) {
			Set<String> copybooks = new HashSet<String>();
			if ((entry.getPrgmName() != null) && (entry.getCpybkName() != null)) {
				if (progCpysMap.containsKey(entry.getPrgmName())) {
					copybooks = progCpysMap.get(entry.getPrgmName());
				}
				copybooks.add(entry.getCpybkName());
				progCpysMap.put(entry.getPrgmName(), copybooks);
			}
		}
		return progCpysMap;
	}

	/**
	 * Groups PL/I include names by program name with the same null filtering and set semantics as
	 * the copybook maps.
	 */
	public Map<String, Set<String>> getProgPL1IncludesMap(final List<ProgramPL1Includes> list) {
		Map<String, Set<String>> progPl1IncludesMap = new HashMap<String, Set<String>>();
		for (ProgramPL1Includes entry : list) {
			Set<String> pl1_includes = new HashSet<String>();
			if ((entry.getPrgmName() != null) && (entry.getPL1IncludeName() != null)) {
				if (progPl1IncludesMap.containsKey(entry.getPrgmName())) {
					pl1_includes = progPl1IncludesMap.get(entry.getPrgmName());
				}
				pl1_includes.add(entry.getPL1IncludeName());
				progPl1IncludesMap.put(entry.getPrgmName(), pl1_includes);
			}
		}
		return progPl1IncludesMap;
	}

	/**
	 * Generates a map between a program and all the statements contained in the program body
	 */
	public Map<String, Set<String>> getProgStmts(final List<ProgramCopybooksStatVar> list) {
		Map<String, Set<String>> progStmtsMap = new HashMap<String, Set<String>>();
		for (ProgramCopybooksStatVar entry : list) {
			Set<String> vars = new HashSet<String>();
			// No null check here: a null program name becomes the HashMap's null key, and null
			// parts of the statement string are rendered as the text "null".
			if (progStmtsMap.containsKey(entry.getPrgmName())) {
				vars = progStmtsMap.get(entry.getPrgmName());
			}
			// This key has the same layout as the three-argument private
			// generateUniqueIdForStatement (prefix, statement text, program, start line), so these
			// values match the keys of getStmtVars and the filter in
			// getVariablesConnectedToStatements.
			vars.add(EntityNames.Statement + ":" + entry.getStmtText() + ":" + entry.getPrgmName() + ":" + entry.getStmtStartLineNumber());
			progStmtsMap.put(entry.getPrgmName(), vars);
		}
		return progStmtsMap;
	}

	/**
	 * Generates a map between a statement and all the variables touched by the statement
	 */
	public Map<String, Set<String>> getStmtVars(final List<ProgramCopybooksStatVar> list) {
		Map<String, Set<String>> stmtsVarsMap = new HashMap<String, Set<String>>();
		for (ProgramCopybooksStatVar entry : list) {
			Set<String> vars = new HashSet<String>();
			// The statement key is rebuilt three times from the same row; all three must stay
			// identical or lookups and puts would address different entries.
			if (stmtsVarsMap.containsKey(EntityNames.Statement + ":" + entry.getStmtText() + ":" + entry.getPrgmName() + ":" + entry.getStmtStartLineNumber())) {
				vars = stmtsVarsMap.get(EntityNames.Statement + ":" + entry.getStmtText() + ":" + entry.getPrgmName() + ":" + entry.getStmtStartLineNumber());
			}
			// The variable entry uses the same layout as generateUniqueIdForVariable, so it
			// matches the keys of getVariablesConnectedToStatements' result map.
			vars.add(EntityNames.Variable + ":" + entry.getVarName() + ":" + entry.getVarId());
			stmtsVarsMap.put(EntityNames.Statement + ":" + entry.getStmtText() + ":" + entry.getPrgmName() + ":" + entry.getStmtStartLineNumber(), vars);
		}
		return stmtsVarsMap;
	}

	/**
	 * Generates a map between a copybook and all the variables touched by the copybook
	 */
	public Map<String, Set<String>> getCopybookVars(final List<ProgramCopybooksStatVar> list) {
		Map<String, Set<String>> copybookVarsMap = new HashMap<String, Set<String>>();
		for (ProgramCopybooksStatVar entry : list) {
			Set<String> vars = new HashSet<String>();
			// Every row contributes, including rows whose copybook name is null; those variables
			// collect under the null key.
			if (copybookVarsMap.containsKey(entry.getCpybkName())) {
				vars = copybookVarsMap.get(entry.getCpybkName());
			}
			vars.add(EntityNames.Variable + ":" + entry.getVarName() + ":" + entry.getVarId());
			copybookVarsMap.put(entry.getCpybkName(), vars);
		}
		return copybookVarsMap;
	}

	/**
	 * Extracts the table with the given name from a list of tables
	 */
	public Table getTable(final List<Table> tbls, final String name) {
		for (Table tbl : tbls) {
			// Matching ignores case and returns the first hit in list order; with no hit the
			// result is null. A null name in the list would throw here.
			if (tbl.getName().equalsIgnoreCase(name)) {
				return tbl;
			}
		}
		return null;
	}

	/**
	 * Extracts the program with the given name from a list of programs
	 */
	public Program getProgram(final List<Program> prgs, final String name) {
		for (Program prg : prgs) {
			// Case-insensitive, first-match lookup; callers must handle the null returned when
			// nothing matches.
			if (prg.getName().equalsIgnoreCase(name)) {
				return prg;
			}
		}
		return null;
	}

	public File getFile(final List<File> fls, final String name) {
		for (File file : fls) {
			// Case-insensitive, first-match lookup by file name, returning null when absent.
			if (file.getName().equalsIgnoreCase(name)) {
				return file;
			}
		}
		return null;
	}

	public Screen getScreen(final List<Screen> screens, final String name) {
		for (Screen sc : screens) {
			// Case-insensitive, first-match lookup by screen name, returning null when absent.
			if (sc.getName().equalsIgnoreCase(name)) {
				return sc;
			}
		}
		return null;
	}

	public Dataset getDataset(final List<Dataset> datasets, final String name) {
		for (Dataset d : datasets) {
			// Unlike the other finders, this matches a case-sensitive substring: "PAY" matches
			// "PROD.PAY.FILE" and also "PAYROLL". The first such dataset in list order is
			// returned.
			if (d.getName().contains(name)) {
				return d;
			}
		}
		return null;
	}

	public Queue getQueue(final List<Queue> queues, final String name) {
		for (Queue q : queues) {
			if (q.getName().equalsIgnoreCase(name)) {
				return q;
			}
		}
		return null;
	}

	public ModQueue getModQueue(final List<ModQueue> queues, String queue, String program) {
		for (ModQueue q : queues) {
			// Both the queue and the program name must match, ignoring case; the first such row is
			// returned, so its queue action is the one callers see.
			if (q.getQueueName().equalsIgnoreCase(queue) && q.getProgName().equalsIgnoreCase(program)) {
				return q;
			}
		}
		return null;
	}

	/**
	 * Checks if the program is inside the closure or not.
	 */
	public boolean isProgInsideClosure(final String programCall, final Set<NodeBody<Program>> closureProgs) {
		for (NodeBody<Program> node : closureProgs) {
			// Linear scan with case-insensitive names; an empty closure returns false.
			if (node.getName().equalsIgnoreCase(programCall)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Prints the contents of a HashMap, List or Set object.
	 */
	public void print(final Object object, final String message) {
		System.out.println(">> message: " + message);
		// The instanceof test is on HashMap, so LinkedHashMap passes but other Map types such as
		// TreeMap match none of the branches and print only the message line. Values are cast
		// unchecked, which only matters for how they print.
		if (object instanceof HashMap) {
			Map<Object, Set<Object>> map = (Map<Object, Set<Object>>) object;
			for (Object key : map.keySet()) {
				System.out.println(key + " : " + map.get(key));
			}
		}
		else if (object instanceof List) {
			for (Object o : (List<?>) object) {
				System.out.println(o.toString());
			}
		}
		else if (object instanceof Set) {
			for (Object o : (Set<?>) object) {
				System.out.println(o.toString());
			}
		}
	}

	public Set<String> getFiles(Set<String> programs, Map<String, Set<String>> map) {
		Set<String> files = new HashSet<String>();
		for (String program : programs) {
			// Program names are matched exactly against the map keys; programs with no entry are
			// skipped, and the result is the union of the file sets.
			if (map.containsKey(program)) {
				files.addAll(map.get(program));
			}
		}
		return files;
	}

	public Set<String> getDatasets(Set<String> programs, Map<String, Set<String>> map) {
		Set<String> datasets = new HashSet<String>();
		for (String program : programs) {
			// Same union as getFiles, applied to a program-to-dataset map such as the one from
			// getProgDatasetMap.
			if (map.containsKey(program)) {
				datasets.addAll(map.get(program));
			}
		}
		return datasets;
	}

	/**
	 * Returns a map of copybook entities
	 */
	public Map<String, Copybook> getCopybooksConnectedToPrograms(Set<String> programs, List<ProgramCopybooksStatVar> modCopybooks) {
		Map<String, Copybook> copybookMap = new HashMap<String, Copybook>();
		for (ProgramCopybooksStatVar mc : modCopybooks) {
			// Only rows whose program is in the given set make a Copybook; a copybook shared by
			// several programs is built once per row, and the last one stays under its name.
			if (programs.contains(mc.getPrgmName())) {
				Copybook copybook = new Copybook();
				copybook.setId(mc.getCpybkId());
				copybook.setName(mc.getCpybkName());
				copybook.setUniqueId(generateUniqueId(mc.getCpybkName(), EntityNames.Copybook));
				copybookMap.put(copybook.getName(), copybook);
			}
		}
		return copybookMap;
	}

	/**
	 * Returns a map of copybook entities
	 */
	public Map<String, Copybook> getCopybooksFromProgCopyList(Set<String> programs, List<ProgramCopybooks> progCpyList) {
		Map<String, Copybook> copybookMap = new HashMap<String, Copybook>();
		for (ProgramCopybooks pc : progCpyList) {
			// Same filtering and last-one-wins keying by copybook name as
			// getCopybooksConnectedToPrograms, but reading the lighter ProgramCopybooks rows.
			if (programs.contains(pc.getPrgmName())) {
				Copybook copybook = new Copybook();
				copybook.setId(pc.getCpybkId());
				copybook.setName(pc.getCpybkName());
				copybook.setUniqueId(generateUniqueId(pc.getCpybkName(), EntityNames.Copybook));
				copybookMap.put(copybook.getName(), copybook);
			}
		}
		return copybookMap;
	}

	/**
	 * Returns a map of PL1_Include entities
	 */
	public Map<String, PL1Include> getPL1IncludesFromProgPL1InclList(Set<String> programs, List<ProgramPL1Includes> progPL1IncludesList) {
		Map<String, PL1Include> PL1IncludeMap = new HashMap<String, PL1Include>();
		for (ProgramPL1Includes pc : progPL1IncludesList) {
			// Builds one PL1Include per matching row; duplicates by name overwrite, so the id kept
			// is that of the last row in list order.
			if (programs.contains(pc.getPrgmName())) {
				PL1Include pl1_incl = new PL1Include();
				pl1_incl.setId(pc.getPL1IncludeId());
				pl1_incl.setName(pc.getPL1IncludeName());
				pl1_incl.setUniqueId(generateUniqueId(pc.getPL1IncludeName(), EntityNames.PL1Include));
				PL1IncludeMap.put(pl1_incl.getName(), pl1_incl);
			}
		}
		return PL1IncludeMap;
	}

	/**
	 * Returns a map of statements
	 */
	public Map<String, Statement> getStatementsConnectedToPrograms(Set<String> programs, List<ProgramCopybooksStatVar> modCopybooks) {
		Map<String, Statement> statementMap = new HashMap<String, Statement>();
		for (ProgramCopybooksStatVar mc : modCopybooks) {
			if (programs.contains(mc.getPrgmName())) {
				Statement statement = new Statement();
				statement.setProgramName(mc.getPrgmName());
				statement.setStmtStartLineNumber(mc.getStmtStartLineNumber());
				statement.setStmtEndLineNumber(mc.getStmtEndLineNumber());
				statement.setPath(mc.getPath());
				statement.setStmtText(mc.getStmtText());
				statement.setTypeId(mc.getStmtTypeId());
				// Keyed by the statement's unique id rather than its text, so the same text at
				// different start lines or in different programs stays separate.
				statement.setUniqueId(generateUniqueIdForStatement(mc.getPrgmName(), mc.getStmtText(), mc.getStmtStartLineNumber()));
				statementMap.put(statement.getUniqueId(), statement);
			}
		}
		return statementMap;
	}

	/**
	 * Returns a map of variables
	 */
	public Map<String, Variable> getVariablesConnectedToStatements(Set<String> statements, List<ProgramCopybooksStatVar> modCopybooks) {
		Map<String, Variable> variableMap = new HashMap<String, Variable>();
		for (ProgramCopybooksStatVar mc : modCopybooks) {
			// The statements set is expected to hold keys in the format produced by getProgStmts;
			// a row is used when its rebuilt statement key is present.
			if (statements.contains(EntityNames.Statement + ":" + mc.getStmtText() + ":" + mc.getPrgmName() + ":" + mc.getStmtStartLineNumber())) {
				Variable variable = new Variable();
				variable.setId(mc.getVarId());
				variable.setName(mc.getVarName());
				variable.setType(mc.getVarType());
				variable.setScope(mc.getVarScope());
				variable.setInitialValue(mc.getVarInitialValue());
				// getVarIsCopy must be non-null; -1 marks a copybook variable, and any other
				// value, including 0, is treated as working storage.
				if (mc.getVarIsCopy().intValue() == -1) {
					variable.setFromCopybook(true);
					variable.setFromWorkingStorage(false);
				}
				else {
					variable.setFromCopybook(false);
					variable.setFromWorkingStorage(true);
				}
				// Section type, level and qualified name are not available in these rows, so they
				// are explicitly left null.
				variable.setSectionType(null);
				variable.setLevel(null);
				variable.setQualifiedName(null);
				// A variable used by several statements is rebuilt for each row but collapses to
				// one map entry through its name-and-id unique id.
				variable.setUniqueId(generateUniqueIdForVariable(mc.getVarName(), mc.getVarId()));
				variableMap.put(variable.getUniqueId(), variable);
			}
		}
		return variableMap;
	}

	public Set<String> getProgramNames(Set<NodeBody<Program>> nodes) {
		Set<String> names = new HashSet<String>();
		for (NodeBody<Program> node : nodes) {
			// Collects names from call-graph nodes; names differing only in case stay distinct.
			names.add(node.getName());
		}
		return names;
	}

	public Set<String> getProgramNames(List<Program> list) {
		Set<String> names = new HashSet<String>();
		for (Program node : list) {
			// Names from several Program objects that share a name but differ in language collapse
			// into one entry.
			names.add(node.getName());
		}
		return names;
	}

	public Set<String> getTables(Set<String> programs, Map<String, Set<String>> map) {
		Set<String> tables = new HashSet<String>();
		for (String program : programs) {
			// Exact-key union of table names for the given programs; absent programs contribute
			// nothing.
			if (map.containsKey(program)) {
				tables.addAll(map.get(program));
			}
		}
		return tables;
	}

	public Set<String> getScreens(Set<String> programs, Map<String, Set<String>> map) {
		Set<String> screens = new HashSet<String>();
		for (String program : programs) {
			// Exact-key union of screen names for the given programs.
			if (map.containsKey(program)) {
				screens.addAll(map.get(program));
			}
		}
		return screens;
	}

	public Map<String, Queue> getQueues(Set<String> programs, List<ModQueue> modQueues) {
		Map<String, Queue> queueMap = new HashMap<String, Queue>();
		for (ModQueue mq : modQueues) {
			if (programs.contains(mq.getProgName())) {
				// Looks the row up again by queue and program, so the action comes from the first
				// matching row even when mq is a later duplicate; the map then keeps one Queue per
				// exact queue name, the last one written.
				ModQueue queueDetails = getModQueue(modQueues, mq.getQueueName(), mq.getProgName());
				Queue queue = new Queue();
				queue.setName(queueDetails.getQueueName());
				queue.setUniqueId(generateUniqueId(queueDetails.getQueueName(), EntityNames.Queue));
				queue.setQueueAction(queueDetails.getQueueAction());
				queueMap.put(queue.getName(), queue);
			}
		}
		return queueMap;
	}

	public Set<String> getTransactionsFromTranProgsMap(Set<String> programs, Map<String, Set<String>> map) {
		Set<String> result = new HashSet<String>();
		// Reverse lookup over a transaction-to-programs map: a transaction is returned when its
		// set holds any of the given programs. Cost grows with programs times transactions, and
		// each set must be non-null.
		for (String target : programs) {
			for (String source : map.keySet()) {
				if (map.get(source).contains(target)) {
					result.add(source);
				}
			}
		}
		return result;
	}

	public Set<String> getTransactionsFromProgTransMap(Set<String> programs, Map<String, Set<String>> map) {
		Set<String> result = new HashSet<String>();
		for (String source : programs) {
			// Direct lookup for a program-to-transactions map, such as the one from
			// getProgToTranCallsMap, taking the union over the given programs.
			if (map.containsKey(source)) {
				result.addAll(map.get(source));
			}
		}
		return result;
	}

	/**
	 * Removes all spaces from the given element
	 */
	public String getCleanData(final String element) {
		if (element != null) {
			// Only the ordinary space character is removed; tabs and other whitespace stay, and
			// null input gives null.
			return element.replaceAll(" ", "");
		}
		return null;
	}

	public Set<String> getFileActions(final List<ProgramFileUsage> progFiles, String program, String file) {
		Set<String> actions = new HashSet<String>();
		for (ProgramFileUsage f : progFiles) {
			// Compares against getFileName, not the dataset name, ignoring case; both fields must
			// be non-null in every row scanned.
			if (f.getProgramName().equalsIgnoreCase(program) && f.getFileName().equalsIgnoreCase(file)) {
				actions.add(f.getFileAction());
			}
		}
		return actions;
	}

	public Set<String> getTableActions(final List<ProgramTables> progTables, String program, String table) {
		Set<String> actions = new HashSet<String>();
		for (ProgramTables t : progTables) {
			// Collects each distinct action string recorded for the program-table pair, matching
			// both names without regard to case.
			if (t.getProgramName().equalsIgnoreCase(program) && t.getTableName().equalsIgnoreCase(table)) {
				actions.add(t.getTableAction());
			}
		}
		return actions;
	}

	public Set<String> getCopybookNames(final List<ProgramCopybooksStatVar> list) {
		Set<String> copybooks = new HashSet<String>();
		for (ProgramCopybooksStatVar entry : list) {
			// The set already drops duplicates, so the contains check does not change the result;
			// a null copybook name can appear once.
			if (!copybooks.contains(entry.getCpybkName())) {
				copybooks.add(entry.getCpybkName());
			}
		}
		return copybooks;
	}

	/**
	 * Returns a map of copybook entities
	 */
	public Map<String, Copybook> getCopybooks(List<ProgramCopybooksStatVar> modCopybooks) {
		Map<String, Copybook> copybookMap = new HashMap<String, Copybook>();
		for (ProgramCopybooksStatVar mc : modCopybooks) {
			// Unfiltered variant: every row produces a Copybook, and the last row for each name
			// supplies the kept id.
			Copybook copybook = new Copybook();
			copybook.setId(mc.getCpybkId());
			copybook.setName(mc.getCpybkName());
			copybook.setUniqueId(generateUniqueId(mc.getCpybkName(), EntityNames.Copybook));
			copybookMap.put(copybook.getName(), copybook);
		}
		return copybookMap;
	}

	public Set<String> getPL1IncludeNames(final List<ProgramPL1Includes> list) {
		Set<String> pl1_includes = new HashSet<String>();
		for (ProgramPL1Includes entry : list) {
			// Distinct include names in case-sensitive form; a null name can be added once.
			if (!pl1_includes.contains(entry.getPL1IncludeName())) {
				pl1_includes.add(entry.getPL1IncludeName());
			}
		}
		return pl1_includes;
	}

	/**
	 * Returns a map of PL1Include entities
	 */
	public Map<String, PL1Include> getPL1Includes(List<ProgramPL1Includes> list) {
		Map<String, PL1Include> pl1_IncludeMap = new HashMap<String, PL1Include>();
		for (ProgramPL1Includes progPL1_Incl : list) {
			// Unfiltered counterpart of getPL1IncludesFromProgPL1InclList; the last row per
			// include name supplies the kept id.
			PL1Include pl1_Incl = new PL1Include();
			pl1_Incl.setId(progPL1_Incl.getPL1IncludeId());
			pl1_Incl.setName(progPL1_Incl.getPL1IncludeName());
			pl1_Incl.setUniqueId(generateUniqueId(progPL1_Incl.getPL1IncludeName(), EntityNames.PL1Include));
			pl1_IncludeMap.put(pl1_Incl.getName(), pl1_Incl);
		}
		return pl1_IncludeMap;
	}

	private String generateUniqueIdForTransaction(String name, TransactionTypes transactionType) {
		// A known transaction type replaces the generic Transaction prefix, so the same name under
		// two types yields two distinct ids.
		if (transactionType != null)
			return transactionType + ":" + name;
		else
			return EntityNames.Transaction + ":" + name;
	}

	private String generateUniqueIdForStatement(String progName, String stmtText, Integer stmtStartLineNumber) {
		// The text comes before the program here, even though progName is the first parameter;
		// callers must pass the program first to get prefix:text:program:line.
		return EntityNames.Statement + ":" + stmtText + ":" + progName + ":" + stmtStartLineNumber;
	}

	private String generateUniqueIdForVariable(String name, Integer id) {
		// The numeric id keeps variables with the same name apart; a null id is rendered as
		// "null".
		return EntityNames.Variable + ":" + name + ":" + id;
	}

	private String generateUniqueIdForStringLiteral(String name) {
		return EntityNames.Value + ":" + name;
	}

	private String generateUniqueIdForParagraph(String programName, String paragraphName) {
		return EntityNames.Paragraph + ":" + programName + ":" + paragraphName;
	}

	/**
	 * The start row and ordinal position together separate several calls made by one program.
	 */
	private String generateUniqueIdForExternalCall(String programName, Integer startRow, String ordinalPosition) {
		return EntityNames.ExternalCall + ":" + programName + ":" + startRow + ":" + ordinalPosition;
	}

	/**
	 * 
	 * @param statementName
	 * @param programName
	 * @param fileName
	 * @param lineNumber
	 * @return {@link Statement} unique id
	 */
	public String generateUniqueIdForStatement(String statementName, String programName, String fileName, String lineNumber) {
		// Public four-part statement id that adds the file name; it has a different layout from
		// the private three-part form, so ids from the two never match each other.
		return EntityNames.Statement + ":" + statementName + ":" + programName + ":" + fileName + ":" + lineNumber;
	}

	/**
	 * 
	 * @param statementName
	 * @param programName
	 * @param fileName
	 * @param lineNumber
	 * @param suffix
	 * @return {@link Statement} unique id
	 */
	public String generateUniqueIdForStatement(String statementName, String programName, String fileName, String lineNumber, String suffix) {
		// Same as the four-part form with one extra trailing segment.
		return EntityNames.Statement + ":" + statementName + ":" + programName + ":" + fileName + ":" + lineNumber + ":" + suffix;
	}

	/**
	 * 
	 * @param name
	 * @param entityName
	 * @return the entity unique id
	 */
	public String generateUniqueId(String name, EntityNames entityName) {
		// Only these seven entity kinds get their own prefix; any other kind, Program included,
		// yields "unknown:" plus the name, so those ids cannot be told apart by kind.
		switch (entityName) {
		case Table:
		case Screen:
		case Queue:
		case File:
		case Dataset:
		case Copybook:
		case PL1Include:
			return entityName + ":" + name;
		default:
			return "unknown" + ":" + name;
		}
	}

	/**
	 * Generates a Unique ID of a {@link Program} using also the language.
	 * 
	 * @param program
	 * @return {@link Program} unique id
	 */
	public String generateUniqueId(Program program) {
		// The language sits between the prefix and the name, so programs with one name but
		// different languages get distinct ids; getElementsFromProgramUniqueId reverses this.
		return EntityNames.Program + ":" + program.getLanguage() + ":" + program.getName();
	}

	public String generateUniqueId(Transaction transaction) {
		// Delegates so the transaction-type prefix rule lives in one place.
		return generateUniqueIdForTransaction(transaction.getName(), transaction.getTransactionType());
	}

	public String generateUniqueId(Table table) {
		return generateUniqueId(table.getName(), EntityNames.Table);
	}

	public String generateUniqueId(TableRef table) {
		// TableRef ids share Table's format, so references and table entities line up by key.
		return generateUniqueId(table.getName(), EntityNames.Table);
	}

	public String generateUniqueId(Screen screen) {
		return generateUniqueId(screen.getName(), EntityNames.Screen);
	}

	public String generateUniqueId(Queue queue) {
		return generateUniqueId(queue.getName(), EntityNames.Queue);
	}

	public String generateUniqueId(File file) {
		return generateUniqueId(file.getName(), EntityNames.File);
	}

	public String generateUniqueId(FileRef file) {
		// FileRef and File share one id format, so references resolve to file entities.
		return generateUniqueId(file.getName(), EntityNames.File);
	}

	public String generateUniqueId(Dataset dataset) {
		return generateUniqueId(dataset.getName(), EntityNames.Dataset);
	}

	public String generateUniqueId(Copybook copybook) {
		return generateUniqueId(copybook.getName(), EntityNames.Copybook);
	}

	public String generateUniqueId(CopybookRecord copybookRecord) {
		// CopybookRecord ids match Copybook ids built by the entity builders above.
		return generateUniqueId(copybookRecord.getName(), EntityNames.Copybook);
	}

	public String generateUniqueId(PL1Include pl1include) {
		return generateUniqueId(pl1include.getName(), EntityNames.PL1Include);
	}

	public String generateUniqueId(Statement statement) {
		// Arguments follow the private method's parameter order, producing the same key as
		// getProgStmts for the same row.
		return generateUniqueIdForStatement(statement.getProgramName(), statement.getStmtText(), statement.getStmtStartLineNumber());
	}

	public String generateUniqueId(Variable variable) {
		return generateUniqueIdForVariable(variable.getName(), variable.getId());
	}

	public String generateUniqueId(VariableDef variable) {
		// The id is converted with Integer.valueOf so a VariableDef id takes the same form as a
		// Variable id.
		return generateUniqueIdForVariable(variable.getName(), Integer.valueOf(variable.getId()));
	}

	public String generateUniqueId(StringLiteralRef value) {
		// String literals are identified by their text alone, so equal literals from different
		// programs share one id.
		return generateUniqueIdForStringLiteral(value.getName());
	}

	public String generateUniqueId(WhenStringLiteral value) {
		return generateUniqueIdForStringLiteral(value.getName());
	}

	public String generateUniqueId(ParagraphRecord paragraph) {
		// The id reads prefix, program name, then paragraph name.
		return generateUniqueIdForParagraph(paragraph.getProgramName(), paragraph.getName());
	}

	public String generateUniqueId(ParagraphRef paragraph) {
		// Passes arguments in the same order as the ParagraphRecord overload, so references match
		// the records they point to.
		return generateUniqueIdForParagraph(paragraph.getProgramName(), paragraph.getName());
	}

	public String generateUniqueId(ExternalCall e) {
		return generateUniqueIdForExternalCall(e.getCallerProgramName(), e.getStartLineNumber(), e.getOrdinalPosition());
	}

	public String generateUniqueId(ExternalCallRecord e) {
		// ExternalCallRecord supplies its start row where ExternalCall supplies a start line
		// number; both fill the same slot so ids line up.
		return generateUniqueIdForExternalCall(e.getCallerProgramName(), e.getStartRow(), e.getOrdinalPosition());
	}

	/**
	 * Static and compiled once when the class loads, shared by all instances; the prefix comes
	 * from the enum's string form, and each group needs at least one character.
	 */
	static String programUniqueIdRegex = EntityNames.Program + ":(.+):(.+)";
	static Pattern programUniqueIdPattern = Pattern.compile(programUniqueIdRegex);

	/**
	 * Extracts the language and name from a program unique id. The language
	 * could not be present in the unique id, then an empty element is added in
	 * the result array for the language and the program name.
	 * 
	 * @param uniqueId
	 *            a program unique id
	 * @return a list with two elements, the first is the language and the second is the name. 
	 */
	public List<String> getElementsFromProgramUniqueId(String uniqueId) {
		List<String> elements = new ArrayList<String>();

		Matcher m = programUniqueIdPattern.matcher(uniqueId);
		// find() searches rather than requiring a full match, and both groups are greedy, so
		// "<prefix>:COBOL:A:B" splits into language "COBOL:A" and name "B".
		if (m.find()) {
			elements.add(m.group(1));
			elements.add(m.group(2));
		}
		else {
			// On no match, for example an id with only one colon after the prefix, the language is
			// empty and the whole input, prefix included, is returned as the name.
			elements.add("");
			elements.add(uniqueId);
		}

		return elements;
	}

	/**
	 * Select all the programs matching a name and optionally language. Sometimes, programs
	 * have the same name but a different language. This method filter the program list
	 * based on language.
	 * 
	 * @param programs the list of programs to filter
	 * @param programName the name of the programs to select
	 * @param programLanguage the specific language of the program. If null or empty, all programs are selected.
	 * @return a list of programs satisfying the criteria.
	 */
	public List<Program> selectPrograms(List<Program> programs, String programName, String programLanguage) {
		List<Program> selected = new ArrayList<Program>();

		for (Program p : programs) {
			if (p.getName().equalsIgnoreCase(programName)) {
				// The name match ignores case but the language match is case-sensitive;
				// p.getLanguage() must be non-null whenever a language filter is given.
				if (programLanguage == null || programLanguage.isEmpty() || p.getLanguage().equals(programLanguage)) {
					selected.add(p);
				}
			}
		}

		return selected;
	}

}
