/*
 * Serves the control-flow graph of one program from a given database as JSON under
 * /api/v1/analysis/controlflow, delegating entirely to an injected service.
 */
package com.ibm.ad.rest.v1;

import com.ibm.ad.bean.analysis.controlflow.ControlFlowGraph;
import com.ibm.ad.service.analysis.controlflow.ControlFlowService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
@RequestMapping(path = "/api/v1/analysis")
public class ControlFlowResource {

  protected static final Logger LOG = LogManager.getLogger(ControlFlowResource.class);
  @Autowired
  private ControlFlowService service;

  /**
   * Unlike the closure endpoints, program is one name passed through as given, with no whitespace
   * stripping or comma splitting, so "A,B" reaches the service as a single name.
   */
  @RequestMapping(path = "/controlflow", method = RequestMethod.GET, produces = "application/json")
  ControlFlowGraph getControlFlow(@RequestParam(required = true) final String dbname,
      @RequestParam(required = true) final String program) {
    return service.getControlFlow(dbname, program);
  }

}
