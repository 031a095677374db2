/*
 * Builds one UNION query that collects dataset names from three sources: JCL physical datasets,
 * CICS files matched to imported file names, and CA7 schedule dependencies and triggers. Each row
 * is then mapped with DatasetsMapper. The wrapper for the named database decides which file-name
 * splitting SQL is embedded, so the query text differs between DB2 and other drivers.
 */
package com.ibm.ad.controller.sql;

import com.ibm.ad.bean.entities.Dataset;
import com.ibm.ad.sql.mapper.DatasetsMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DatasetsController {
	@Autowired
	private JdbcTemplateFactory factory;

	/**
	 * Retrieves all Datasets from the program-center database
	 * 
	 * This includes 3 sub-queries joined together using the "UNION" clause. They each retrieve datasets from different entities - JCLPhysicalDataSet, MFCICSFile (joined with Files), CA7_JobsDependentOnDatasets and CA7_JobsTriggeredByDatasets
	 * Since each of the queries retrieve different information, the SELECT statement at the start is a combination of all Datasets returned in the sub-queries. Where missing, it returns NULL. 
	 * 
	 * @param dbname name of the database to query
	 * @return the datasets found
	 */
	public List<Dataset> retreiveDatasets(String dbname)
	{
		// The wrapper is needed before the text is built, because isDB2 chooses the split
		// expression. The non-DB2 expression keeps the text after the last '-'. For example,
		// 'ABC-DDIN' reversed is 'NIDD-CBA', CHARINDEX finds 5, SUBSTRING from 0 for 5 yields
		// 'NIDD', and reversing that gives 'DDIN'. With no '-' the result is empty, NULLIF turns
		// it into NULL, and COALESCE falls back to the whole name.
		JdbcTemplateWrapper wrapper = factory.jdbcTemplate(dbname);

		// Every branch must return the same five columns in the same order. UNION removes only
		// identical rows, so a dataset found both in JCL and in CA7 appears twice: once with
		// Yes/No flags and once with NULLs. A NULL flag falls to 'No'. The CASE branches are tried
		// in order, so DataSetType 2 with IsGeneration 1 fails the PDS test and becomes 'PS'.
		String query = "SELECT DISTINCT\n" + 
				"  DataSetName AS DatasetName, \n" + 
				"CASE WHEN \tIsInstream = 1 THEN 'Yes' ELSE 'No' END AS IsInstream,\n" + 
				"CASE WHEN \tIsTemp = 1 THEN 'Yes' ELSE 'No' END AS IsTemp,\n" + 
				"CASE WHEN\tIsGeneration = 1 THEN 'Yes' ELSE 'No' END AS IsGDG,\n" + 
				"CASE \n" + 
				"     WHEN   DataSetType = 2 AND IsGeneration = 0 THEN 'PDS' \n" + 
				"     WHEN   DataSetType = 4 OR IsGeneration = 1 THEN 'PS' \n" + 
				"     WHEN   DataSetType = 0 AND IsGeneration = 0 THEN 'VSAM'\n" + 
				"\t ELSE   'Unknown' \n" + 
				"END AS DatasetType\n" + 
				"FROM          JCLPhysicalDataSet\n" + 
				"UNION\n" + 
				"-- B: Get datasets from CICS that have a DD reference in the imported Programs (via Files table)\n" + 
				"SELECT DISTINCT\n" + 
				"  mf.DSName AS DatasetName,\n" + 
				"  NULL AS IsInstream,\n" + 
				"  NULL AS IsTemp,\n" + 
				"  NULL AS IsGDG,\n" + 
				"  'VSAM' AS DatasetType\n" + 
				"FROM\n" + 
				"  MFCICSFile mf\n" + 
				"INNER JOIN\n" + 
				"  Files files\n" + 
				"ON COALESCE(NULLIF((" +
				(wrapper.isDB2() ? "RIGHT(files.Name, LENGTH(files.Name) - LOCATE_IN_STRING(files.Name, '-', -1))" :
				"REVERSE(SUBSTRING(REVERSE(files.Name), 0, CHARINDEX('-', REVERSE(files.Name))))") +
				"),''),files.Name ) = mf.DDName\n" + 
				"  WHERE mf.DSName IS NOT NULL\n" + 
				"UNION\n" + 
				"-- C: Get datasets from CA7 schedules\n" + 
				"SELECT DISTINCT\n" + 
				"  DSN AS DatasetName,\n" + 
				"  NULL AS IsInstream,\n" + 
				"  NULL AS IsTemp,\n" + 
				"  NULL AS IsGDG,\n" + 
				"  NULL AS DatasetType\n" + 
				"FROM\n" + 
				"(\n" + 
				"SELECT DISTINCT DSN FROM CA7_JobsDependentOnDatasets\n" + 
				"UNION\n" + 
				"SELECT DISTINCT DSN FROM CA7_JobsTriggeredByDatasets\n" + 
				") a";

		// fixFunctions is not applied here, so the CHARINDEX in the non-DB2 branch is sent
		// unchanged.
		List<Dataset> allDatasets = wrapper.getTemplate().query(query,new DatasetsMapper());

		return allDatasets;
	}
}
