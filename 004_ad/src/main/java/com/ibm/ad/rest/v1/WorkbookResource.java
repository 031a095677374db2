/*
 * Accepts a workbook as a JSON POST body and returns the DataDivision an injected service derives
 * from it for the named database. The handler only checks that the workbook's name, code block
 * sequence and code blocks are present before delegating; the reflection and I/O exceptions it
 * declares propagate to Spring's error handling.
 */
package com.ibm.ad.rest.v1;

import com.ibm.ad.bean.workbook.DataDivision;
import com.ibm.ad.bean.workbook.Workbook;
import com.ibm.ad.service.workbook.GenerateCOBOLProgramVariableInfoForWorkbookService;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@Validated
@RequestMapping(path = "/api/v1/convert/workbook")
public class WorkbookResource {

  protected static final Logger LOG = LogManager.getLogger(WorkbookResource.class);
  @Autowired
  private GenerateCOBOLProgramVariableInfoForWorkbookService cblVarInfoservice;

  /**
   * Spring answers a body that isn't JSON with 415, and a missing body with 400, before this
   * method runs.
   */
  @RequestMapping(path = "/generatevarinfo/cobol", method = RequestMethod.POST, produces = "application/json", consumes = "application/json")
  DataDivision getDataDivision(@RequestParam(required = true) String dbname,
      @RequestBody(required = true) final Workbook workbook)
      throws InstantiationException, IllegalAccessException, IllegalArgumentException,
      InvocationTargetException, IOException {
    // Only null is rejected: present but empty values pass through, and any one missing field
    // yields 400 with a fixed reason.
    if (workbook.getName() != null && workbook.getCodeBlocksSequence() != null
        && workbook.getCodeBlocks() != null) {
      return cblVarInfoservice.getDataDivisionForWorkbook(dbname, workbook);
    } else {
      throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Workbook input incorrect");
    }
  }

}
