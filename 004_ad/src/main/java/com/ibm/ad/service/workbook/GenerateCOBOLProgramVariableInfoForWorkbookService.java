/*
 * Builds a DataDivision for a workbook by turning each usable code block into program and
 * line-range rows and loading them into a temporary table made for this call. Variable info and
 * file-section info are then queried against that table. File-section rows get their copybook
 * declaration, variable rows are merged by id, and parent/child links for the programs involved
 * are fetched. Related ids that are not yet loaded are fetched in a second pass; then each
 * variable gets its loaded children, and top-level ids are grouped by path. The table must exist
 * before the insert and queries, and it is dropped in a finally block even when they fail.
 */
package com.ibm.ad.service.workbook;

import com.ibm.ad.bean.sql.FilesCopybookVarInfo;
import com.ibm.ad.bean.sql.FilesVarInfo;
import com.ibm.ad.bean.sql.ParentChildVariables;
import com.ibm.ad.bean.sql.VariableInfo;
import com.ibm.ad.bean.sql.VariableInfoInput;
import com.ibm.ad.bean.workbook.CodeBlock;
import com.ibm.ad.bean.workbook.DataDivision;
import com.ibm.ad.bean.workbook.Workbook;
import com.ibm.ad.controller.sql.COBOLProgramVarInfoForWorkbookController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.context.annotation.RequestScope;
import org.springframework.web.server.ResponseStatusException;

/**
 * Request scoped, so each HTTP request gets its own instance; the only field is the injected
 * controller.
 */
@Service
@RequestScope
public class GenerateCOBOLProgramVariableInfoForWorkbookService {

	/**
	 * Every database access here goes through this controller, including creating, filling and
	 * dropping the temporary table.
	 */
	@Autowired
	private COBOLProgramVarInfoForWorkbookController varInfoController;

	/**
	 * Keeps only non-null rows whose isCopy flag is -1, and the set removes repeated ids. The
	 * result is empty when no row qualifies, and the caller then skips the copybook query.
	 */
	private Set<Integer> fetchCopybooksVarIdsFromFiles(List<FilesVarInfo> filesVarInfoRowList) {
		Set<Integer> copybookVarIdsSetFromFiles = new HashSet<>();
		for (FilesVarInfo listItem : filesVarInfoRowList) {
			if (listItem != null && listItem.getIsCopy() == -1) {
				copybookVarIdsSetFromFiles.add(listItem.getVarId());
			}
		}
		return copybookVarIdsSetFromFiles;
	}

	/**
	 * For each file-section row, scans all copybook rows with the same var id and copies the name,
	 * path and start/end rows of the declaration that starts nearest after the row's FD clause.
	 * Example: an FD clause at row 100 with declarations at 90, 150 and 120 picks 120, because 90
	 * is not after the clause and 150 is not nearest. Rows with no match keep their values, and
	 * the list is changed in place.
	 */
	private List<FilesVarInfo> populateCopybookVarInfoFromFiles(List<FilesVarInfo> filesVarInfoRowList,
			List<FilesCopybookVarInfo> filesCopybookVarInfoRowList) {
		for (FilesVarInfo filesVarInfoListItem : filesVarInfoRowList) {
			int varId = filesVarInfoListItem.getVarId();
			int FDClauseStartRow = filesVarInfoListItem.getFDClauseStartRow();
			// Starting at Integer.MAX_VALUE means the first qualifying declaration always wins,
			// and a later one replaces it only when it starts earlier.
			int startRowTemp = Integer.MAX_VALUE;
			for (FilesCopybookVarInfo filesCopybookVarInfoListItem : filesCopybookVarInfoRowList) {
				if (varId == filesCopybookVarInfoListItem.getVarId()) {
					int cpybkDeclStartRow = filesCopybookVarInfoListItem.getCpybkDeclarationStartRow();
					if (cpybkDeclStartRow > FDClauseStartRow && cpybkDeclStartRow < startRowTemp) {
						startRowTemp = cpybkDeclStartRow;
						filesVarInfoListItem.setCpybkName(filesCopybookVarInfoListItem.getCpybkName());
						filesVarInfoListItem
								.setCpybkDeclarationPath(filesCopybookVarInfoListItem.getCpybkDeclarationPath());
						filesVarInfoListItem.setCpybkDeclarationStartRow(cpybkDeclStartRow);
						filesVarInfoListItem
								.setCpybkDeclarationEndRow(filesCopybookVarInfoListItem.getCpybkDeclarationEndRow());
					}
				}
			}
		}
		return filesVarInfoRowList;
	}

	/**
	 * Fills the shared map with one VariableInfo per var id and collects the program ids of both
	 * variable rows and file-section rows. When an id repeats, the first object is kept and the
	 * later row's start rows and read entries are appended to it, so a variable used in several
	 * blocks ends up as one entry.
	 */
	private Set<Integer> populateVarIdVarInfoMapFetchProgramIds(Map<Integer, VariableInfo> varIdVarInfoMap,
			List<VariableInfo> varInfoRowList, List<FilesVarInfo> filesVarInfoRowList) {
		Set<Integer> programIdsSet = new HashSet<>();
		for (VariableInfo listItem : varInfoRowList) {
			if (listItem != null) {
				int varId = listItem.getVarId();
				programIdsSet.add(listItem.getProgId());
				if (!varIdVarInfoMap.containsKey(varId)) {
					varIdVarInfoMap.put(varId, listItem);
				} else {
					VariableInfo oldListItem = varIdVarInfoMap.get(varId);
					if (listItem.getStartRow() != null)
						oldListItem.getStartRow().addAll(listItem.getStartRow());
					if (listItem.getBRead() != null)
						oldListItem.getBRead().addAll(listItem.getBRead());
				}
			}
		}
		if (!filesVarInfoRowList.isEmpty()) {
			for (FilesVarInfo listItem : filesVarInfoRowList) {
				if (listItem != null)
					programIdsSet.add(listItem.getProgId());
			}
		}
		return programIdsSet;
	}

	/**
	 * Maps each parent id to its set of child ids; repeated pairs collapse because children are
	 * kept in a set.
	 */
	private Map<Integer, Set<Integer>> populateParentToChildMap(List<ParentChildVariables> parentChildVarRowList) {
		Map<Integer, Set<Integer>> parentToChildMap = new HashMap<>();
		Set<Integer> childrenVarIdsSet;
		for (ParentChildVariables listItem : parentChildVarRowList) {
			int parentVarId = listItem.getParentVarId();
			if (parentToChildMap.containsKey(parentVarId)) {
				childrenVarIdsSet = parentToChildMap.get(parentVarId);
			} else {
				childrenVarIdsSet = new HashSet<>();
			}
			childrenVarIdsSet.add(listItem.getChildVarId());
			parentToChildMap.put(parentVarId, childrenVarIdsSet);
		}
		return parentToChildMap;
	}

	/**
	 * Each child maps to one parent; if a child appears with several parents, the last row read
	 * wins.
	 */
	private Map<Integer, Integer> populateChildToParentMap(List<ParentChildVariables> parentChildVarRowList) {
		Map<Integer, Integer> childToParentMap = new HashMap<>();
		for (ParentChildVariables listItem : parentChildVarRowList) {
			childToParentMap.put(listItem.getChildVarId(), listItem.getParentVarId());
		}
		return childToParentMap;
	}

	/**
	 * Returns the ids linked to known ids through the hierarchy that have no map entry yet, plus
	 * any file-section var ids that have no entry. The first loop walks up through parents, and
	 * the second walks down breadth first through all descendants. Example: with links 7 to 3 and
	 * 3 to 1 and only 7 known, the upward walk adds 3 and 1. Siblings of those parents are not
	 * reached, because the downward walk starts only from the original ids.
	 */
	private Set<Integer> populateMissingVarIds(Map<Integer, VariableInfo> varIdVarInfoMap,
			Map<Integer, Set<Integer>> parentToChildMap, Map<Integer, Integer> childToParentMap,
			List<FilesVarInfo> filesVarInfoRowList) {
		Set<Integer> missingVarIds = new HashSet<>();
		Set<Integer> varIds = new HashSet<>();
		for (FilesVarInfo listItem : filesVarInfoRowList) {
			if (listItem == null)
				continue;
			int varId = listItem.getVarId();
			if (!varIdVarInfoMap.containsKey(varId)) {
				missingVarIds.add(varId);
			}
			varIds.add(varId);
		}
		varIds.addAll(varIdVarInfoMap.keySet());
		LinkedList<Integer> queue = new LinkedList<Integer>(varIds);
		while (!queue.isEmpty()) {
			int varId = queue.poll();
			if (childToParentMap.containsKey(varId)) {
				int fatherId = childToParentMap.get(varId);
				if (!varIdVarInfoMap.containsKey(fatherId))
					missingVarIds.add(fatherId);
				// Inserting at index 0 makes this parent the next id polled, so each chain is
				// followed to its top before the next starting id is taken.
				queue.add(0, fatherId);
			}
		}
		queue.clear();
		queue = new LinkedList<Integer>(varIds);
		while (!queue.isEmpty()) {
			int varId = queue.poll();
			if (parentToChildMap.containsKey(varId)) {
				Set<Integer> children = parentToChildMap.get(varId);
				for (int child : children) {
					if (!varIdVarInfoMap.containsKey(child))
						missingVarIds.add(child);
					queue.add(child);
				}
			}
		}
		return missingVarIds;
	}

	/**
	 * Throws BAD_REQUEST if the sequence names a code block id that is absent from the workbook's
	 * code block map.
	 */
	public DataDivision getDataDivisionForWorkbook(final String dbname, final Workbook workbook) {
		DataDivision result = new DataDivision();
		List<String> codeBlocksSequence = workbook.getCodeBlocksSequence();
		List<VariableInfo> varInfoRowList = new ArrayList<>();
		List<FilesVarInfo> filesVarInfoRowList = new ArrayList<>();
		List<FilesCopybookVarInfo> filesCopybookVarInfoRowList = new ArrayList<>();
		List<ParentChildVariables> parentToChildVarRowList = new ArrayList<>();
		List<ParentChildVariables> childToParentVarRowList = new ArrayList<>();
		List<VariableInfoInput> varInfoInputList = new ArrayList<>();
		LinkedHashSet<Integer> ancestorIdsSet = new LinkedHashSet<>();
		Map<Integer, VariableInfo> varIdVarInfoMap = new HashMap<>();
		Map<String, Set<Integer>> pathAncestorIdsMap = new HashMap<>();
		Set<Integer> programIdsSet;
		Set<Integer> ancestorIdsSubSet;
		// A random UUID with its dashes removed gives each call its own table name, so concurrent
		// requests do not share rows.
		String tempTableName = "WorkbookVariableInfo_" + UUID.randomUUID().toString().replace("-", "");

		try {
			// Add records to temporary table
			varInfoController.createTempTable(dbname, tempTableName);
			VariableInfoInput varInfoInput;
			for (String codeBlockId : codeBlocksSequence) {

				String programName = null;
				String stmtStartLineNumber = null;
				String stmtEndLineNumber = null;
				String entityNameInPath = null;

				CodeBlock codeBlock = workbook.getCodeBlocks().get(codeBlockId);
				if (codeBlock == null) {
					throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
							"Workbook input incorrect - Did not find code block with matching ID from the Code Block Sequence");
				}

				// Blocks with blank code, no program, no program name or no end line number are
				// skipped without error and add no rows.
				if (codeBlock.getCode() != null && !codeBlock.getCode().trim().isEmpty() 
						&& codeBlock.getProgram() != null && codeBlock.getStmtEndLineNumber() != null
						&& codeBlock.getStmtEndLineNumber() != null && codeBlock.getProgram().getName() != null) {
									entityNameInPath = codeBlock.getProgram().getName();
									stmtStartLineNumber = codeBlock.getStmtStartLineNumber();
									stmtEndLineNumber = codeBlock.getStmtEndLineNumber();
									// When metadata lists programs, one row is made per listed
									// program, each carrying this block's line range and the
									// block's program name as entity name. Otherwise a single row
									// uses the block's own program.
									if (codeBlock.getMetadata() != null && codeBlock.getMetadata().getPrograms() != null) {
										Set<String> programs = codeBlock.getMetadata().getPrograms();
										for (String program : programs) {
											varInfoInput = new VariableInfoInput();
											varInfoInput.setProgramName(program);
											varInfoInput.setStmtStartLineNumber(stmtStartLineNumber);
											varInfoInput.setStmtEndLineNumber(stmtEndLineNumber);
											varInfoInput.setEntityNameInPath(entityNameInPath);
											varInfoInputList.add(varInfoInput);
										}
									} else {
										programName = codeBlock.getProgram().getName();
										varInfoInput = new VariableInfoInput();
										varInfoInput.setProgramName(programName);
										varInfoInput.setStmtStartLineNumber(stmtStartLineNumber);
										varInfoInput.setStmtEndLineNumber(stmtEndLineNumber);
										varInfoInput.setEntityNameInPath(entityNameInPath);
										varInfoInputList.add(varInfoInput);
									}
								}
			}
			// All rows are inserted in one call after the loop, so both queries below see every
			// code block.
			varInfoController.insertDataIntoTempTable(dbname, tempTableName, varInfoInputList);

			// Fetch variable info and file section variable info for the entries in the temporary table
			varInfoRowList.addAll(varInfoController.retreiveCOBOLProgramVarInfoForWorkbook(dbname, tempTableName));
			filesVarInfoRowList.addAll(varInfoController.retrieveFilesVarInfo(dbname, tempTableName));
		} finally {
			// Clean up: Drop temporary table
			varInfoController.dropTempTable(dbname, tempTableName);
		}
		
		// Construct FilesVarInfo list and add from FilesCopybookVarInfo list
		Set<Integer> copybookVarIdsSetFromFiles = fetchCopybooksVarIdsFromFiles(filesVarInfoRowList);
		if (!copybookVarIdsSetFromFiles.isEmpty()) {
			filesCopybookVarInfoRowList
					.addAll(varInfoController.retrieveFilesCopybookVarInfo(dbname, copybookVarIdsSetFromFiles));
			filesVarInfoRowList = populateCopybookVarInfoFromFiles(filesVarInfoRowList, filesCopybookVarInfoRowList);
		}
		
		// Populate varInfoRowList to varIdVarInfoMap, fetch ProgramIds
		programIdsSet = populateVarIdVarInfoMapFetchProgramIds(varIdVarInfoMap, varInfoRowList, filesVarInfoRowList);
		
		// Get Parent-Child Variable relationships from database
		if (programIdsSet != null && !programIdsSet.isEmpty()) {
			// The relationship queries are skipped when no program id was found, which leaves both
			// maps empty.
			parentToChildVarRowList.addAll(varInfoController.retrieveParentToChildVarRelationships(dbname, programIdsSet));
			childToParentVarRowList.addAll(varInfoController.retrieveChildToParentVarRelationships(dbname, programIdsSet));
		}
		
		// Populate Parent Child Maps (Parent to Child) and (Child to Parent)
		Map<Integer, Set<Integer>> parentToChildMap = populateParentToChildMap(parentToChildVarRowList);
		Map<Integer, Integer> childToParentMap = populateChildToParentMap(childToParentVarRowList);
		
		// Find ids that are missing info in varIdVarInfoMap
		Set<Integer> missingVarIds = populateMissingVarIds(varIdVarInfoMap, parentToChildMap, childToParentMap, filesVarInfoRowList);
		// The second fetch only adds entries for the missing ids. Its program ids are discarded
		// and no new relationships are queried, so the newly loaded variables rely on the links
		// already fetched.
		if (missingVarIds != null && !missingVarIds.isEmpty()) {
			// Get information of missing var ids
			varInfoRowList.clear();
			varInfoRowList.addAll(varInfoController.retreiveMissingCOBOLProgramVarInfoForWorkbook(dbname, missingVarIds));
			// Add varInfoRowList missing data to varIdVarInfoMap
			populateVarIdVarInfoMapFetchProgramIds(varIdVarInfoMap, varInfoRowList, Collections.emptyList());
		}

		// Populate the children for the variables
		for (int varId : varIdVarInfoMap.keySet()) {
			VariableInfo listItem = varIdVarInfoMap.get(varId);
			if (listItem != null) {
				Set<Integer> children;
				if (parentToChildMap.containsKey(varId)) {
					// This set is the one held in parentToChildMap, so trimming it to loaded ids
					// also changes that map.
					children = parentToChildMap.get(varId);
					// make sure other children ids are removed if not in the result map
					children.retainAll(varIdVarInfoMap.keySet());
				} else {
					children = new HashSet<>();
				}
				listItem.setChildren(children);
				varIdVarInfoMap.put(varId, listItem);
			}
		}

		// Populate the ancestor ids
		if (parentToChildMap.containsKey(0)) {
			// Children of parent id 0 form the top-level set, keeping only those that have a
			// loaded entry.
			ancestorIdsSet.addAll(parentToChildMap.get(0));
			ancestorIdsSet.retainAll(varIdVarInfoMap.keySet());
		}

		// Populate the pathAncestorIdsMap with sub-sets of ancestor ids for each unique path
		for (int ancestorId : ancestorIdsSet) {
			// Groups the top-level ids by path string, so that when the set is rebuilt below, ids
			// sharing a path sit next to each other. The ids stay the same; only their order
			// follows the path map.
			if (varIdVarInfoMap.containsKey(ancestorId)) {
				VariableInfo listItem = varIdVarInfoMap.get(ancestorId);
				String path = listItem.getPathStr();
				if (pathAncestorIdsMap.containsKey(path)) {
					ancestorIdsSubSet = pathAncestorIdsMap.get(path);
				} else {
					ancestorIdsSubSet = new HashSet<>();
				}
				ancestorIdsSubSet.add(ancestorId);
				pathAncestorIdsMap.put(path, ancestorIdsSubSet);
			}
		}
		ancestorIdsSet.clear();
		for (Set<Integer> ancestorIdsSubSet2 : pathAncestorIdsMap.values()) {
			ancestorIdsSet.addAll(ancestorIdsSubSet2);
		}
		result.setDataDivision(varIdVarInfoMap);
		result.setFileSection(filesVarInfoRowList);
		result.setAncestorIdsSet(ancestorIdsSet);
		// The COMMAREA info is fetched for the whole database and does not depend on the
		// workbook's code blocks.
		result.setCommarea(varInfoController.retrieveCOMMAREAVarInfo(dbname));
		return result;
	}
}
