/*
 * Exposes GET endpoints under /api/v1/analysis that return closure graphs, or program comments,
 * for named transactions, programs, copybooks, PL/I includes and tables in a chosen database. Each
 * handler turns its comma-separated name parameter into a set of names and passes it, with dbname,
 * straight to one injected service, returning that service's result as JSON. The handlers share no
 * state beyond the injected services, so calls are independent and need no particular order.
 */
package com.ibm.ad.rest.v1;

import com.ibm.ad.bean.analysis.callgraph.Graph;
import com.ibm.ad.bean.analysis.comments.Comment;
import com.ibm.ad.service.analysis.includes.CopybookService;
import com.ibm.ad.service.analysis.includes.PL1IncludeService;
import com.ibm.ad.service.analysis.nlp.CommentsService;
import com.ibm.ad.service.analysis.program.ProgramService;
import com.ibm.ad.service.analysis.table.TableService;
import com.ibm.ad.service.analysis.transaction.OutsideInService;
import com.ibm.ad.service.analysis.transaction.TransactionCopybookService;
import com.ibm.ad.service.analysis.transaction.TransactionService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@Validated
@RequestMapping(path = "/api/v1/analysis")
public class AnalysisResource {

	protected static final Logger LOG = LogManager.getLogger(AnalysisResource.class);
	/**
	 * Spring injects these services by field; each endpoint below uses exactly one of them.
	 */
	@Autowired
	private TransactionService transactionService;
	@Autowired
	private ProgramService programService;
	@Autowired
	private TransactionCopybookService tranCpybkService;
	@Autowired
	private CopybookService cpybkService;
	@Autowired
	private PL1IncludeService pl1inclService;
	@Autowired
	private OutsideInService outsideInService;
	@Autowired
	private TableService tableService;
	@Autowired
	private CommentsService commentsService;

	/**
	 * Both parameters are required, so Spring rejects a request missing either with 400 before
	 * this method runs.
	 */
	@RequestMapping(path = "/closure/transaction", method = RequestMethod.GET, produces = "application/json")
	Graph getTransactionAnalysis(@RequestParam(required = true) final String dbname,
			@RequestParam(required = true) final String transaction) {
		// Strips every whitespace character, splits on commas and drops duplicates: "TX1, TX2
		// ,TX1" becomes "TX1,TX2,TX1" and then the set {TX1, TX2}. String.split drops trailing
		// empty strings, so "A,B," yields {A, B}, but ",A" yields {"", A} and a blank value yields
		// a set holding one empty string. The set keeps no order.
		Set<String> transactions = new HashSet<>(Arrays.asList(transaction.replaceAll("\\s", "").split(",")));
		return transactionService.getTransactionAnalysis(dbname, transactions);
	}

	@RequestMapping(path = "/closure/program", method = RequestMethod.GET, produces = "application/json")
	Graph getProgramClosureGraph(@RequestParam(required = true) final String dbname,
			@RequestParam(required = true) final String program) {
		// Same parsing as the transaction endpoint: whitespace removed, split on commas,
		// de-duplicated into an unordered set.
		Set<String> programs = new HashSet<>(Arrays.asList(program.replaceAll("\\s", "").split(",")));
		return programService.getProgramAnalysis(dbname, programs);
	}

	/**
	 * Takes transaction names exactly like the transaction closure endpoint but hands them to the
	 * copybook-oriented transaction service.
	 */
	@RequestMapping(path = "/closure/transactioncopybook", method = RequestMethod.GET, produces = "application/json")
	Graph getTransactionAnalysisForCopybook(@RequestParam(required = true) final String dbname,
			@RequestParam(required = true) final String transaction) {
		Set<String> transactions = new HashSet<>(Arrays.asList(transaction.replaceAll("\\s", "").split(",")));
		return tranCpybkService.getTransactionCopybookAnalysis(dbname, transactions);
	}

	@RequestMapping(path = "/closure/copybook", method = RequestMethod.GET, produces = "application/json")
	Graph getCopybookAnalysis(@RequestParam(required = true) final String dbname,
			@RequestParam(required = true) final String copybook) {
		Set<String> copybooks = new HashSet<>(Arrays.asList(copybook.replaceAll("\\s", "").split(",")));
		return cpybkService.getCopybookAnalysis(dbname, copybooks);
	}

	@RequestMapping(path = "/closure/pl1include", method = RequestMethod.GET, produces = "application/json")
	Graph getPL1IncludeAnalysis(@RequestParam(required = true) final String dbname,
			@RequestParam(required = true) final String pl1include) {
		Set<String> pl1includes = new HashSet<>(Arrays.asList(pl1include.replaceAll("\\s", "").split(",")));
		return pl1inclService.getPL1IncludeAnalysis(dbname, pl1includes);
	}

	@RequestMapping(path = "/closure/outsidein", method = RequestMethod.GET, produces = "application/json")
	Graph getOutsideInDependencyForClosure(@RequestParam(required = true) final String dbname,
			@RequestParam(required = true) final String type,
			@RequestParam(required = true) final String name) {
		// Only name is split into a set; type is passed through unchanged and unchecked here,
		// leaving its meaning to the service.
		Set<String> inputs = new HashSet<>(Arrays.asList(name.replaceAll("\\s", "").split(",")));
		return outsideInService.getOutsideInDependencyCG(dbname, type, inputs);
	}

	@RequestMapping(path = "/closure/table", method = RequestMethod.GET, produces = "application/json")
	Graph getTableClosureGraph(@RequestParam(required = true) final String dbname,
			@RequestParam(required = true) final String table) {
		Set<String> tables = new HashSet<>(Arrays.asList(table.replaceAll("\\s", "").split(",")));
		return tableService.getTableClosure(dbname, tables);
	}

	@RequestMapping(path = "/closure/comment", method = RequestMethod.GET, produces = "application/json")
	Comment getComments(@RequestParam(required = true) final String dbname,
			@RequestParam(required = true) final String type,
			@RequestParam(required = true) final String name) {
		Set<String> names = new HashSet<>(Arrays.asList(name.replaceAll("\\s", "").split(",")));
		Comment comment = new Comment();
		// Accepts program in any letter case, such as Program or PROGRAM; any other type ends the
		// request with 400 and names the rejected type in the reason.
		if (type.toLowerCase().equalsIgnoreCase("program")) {
			comment = commentsService.getProgramComments(dbname, names);
		} else {
			throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "Unsupported type: " + type);
		}

		return comment;
	}

}
