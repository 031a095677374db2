/*
 * Lists seeds for a database as JSON under /api/v1/seeds, passing an optional list of types to an
 * injected service.
 */
package com.ibm.ad.rest.v1;

import com.ibm.ad.bean.entities.Seed;
import com.ibm.ad.service.SeedsService;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
@RequestMapping(path = "/api/v1/seeds")
public class SeedsResource {

  @Autowired
  private SeedsService service;

  /**
   * Each type query parameter becomes one list element; when none is given the service receives an
   * empty list rather than null.
   */
  @RequestMapping(method = RequestMethod.GET, produces = "application/json")
  List<Seed> getSeeds(@RequestParam(required = true) String dbname,
      @RequestParam("type") Optional<List<String>> types) {
    return service.getSeeds(dbname, types.orElse(Collections.emptyList()));
  }
}
