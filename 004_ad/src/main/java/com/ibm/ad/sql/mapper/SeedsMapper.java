/*
 * Builds a Seed from a row holding a name and a type, converting the type into a SeedTypes
 * constant.
 */
package com.ibm.ad.sql.mapper;

import com.ibm.ad.bean.entities.Seed;
import com.ibm.ad.enums.entities.SeedTypes;
import com.ibm.ad.helper.Helper;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class SeedsMapper implements RowMapper<Seed> {

	/** Overrides mapRow method for mapping the application modernization seeds datastructure. */
	@Override
	public Seed mapRow(final ResultSet rs, final int rowNum) throws SQLException {
		final Helper controller = new Helper();
		final Seed seed = new Seed();

		seed.setName(controller.getCleanData(rs.getString("Name")));
		// valueOf throws IllegalArgumentException when the cleaned type is not an exact constant
		// name.
		seed.setSeedType(SeedTypes.valueOf(controller.getCleanData(rs.getString("Type"))));
		// The row supplies no values for these fields, so uniqueId starts empty and insideClosure
		// starts false.
		seed.setUniqueId("");
		seed.setInsideClosure(false);
		
		return seed;
	}
}
