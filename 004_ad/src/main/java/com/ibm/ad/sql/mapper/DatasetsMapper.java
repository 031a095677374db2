/*
 * Builds a Dataset from one row holding its name and type, both passed through getCleanData; no ID
 * is read.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.entities.Dataset;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class DatasetsMapper implements RowMapper<Dataset> {

	/** Overrides mapRow method for mapping the application modernization Datasets datastructure. */
	@Override
	public Dataset mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final Dataset dataset = new Dataset();

		dataset.setName(controller.getCleanData(rs.getString("DatasetName")));
		// The type stays a plain string, unlike mappers that convert type columns with an enum
		// valueOf, so an unknown type cannot throw here.
		dataset.setDatasetType(controller.getCleanData(rs.getString("DatasetType")));
		
		return dataset;
	}
}
