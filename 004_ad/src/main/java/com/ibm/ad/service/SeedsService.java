/*
 * Forwards a seed lookup for a database name and a list of types to the injected SeedsController
 * and returns its list.
 */
package com.ibm.ad.service;

import com.ibm.ad.bean.entities.Seed;
import com.ibm.ad.controller.sql.SeedsController;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SeedsService
{
	@Autowired
	private SeedsController seedsControl;
	
	public List<Seed> getSeeds(String dbname, List<String> types)
	{
		return seedsControl.retrieveSeeds(dbname, types);
	}
}
