/*
 * Collects stored comments for the requested program names, merging consecutive rows of one
 * program id into a single entry and adding a "none" entry for each requested program without rows
 * that exists among the database's programs. The merge relies on rows of one program arriving next
 * to each other.
 */
package com.ibm.ad.service.analysis.nlp;

import com.ibm.ad.bean.analysis.comments.Comment;
import com.ibm.ad.bean.entities.Program;
import com.ibm.ad.bean.sql.ProgramComment;
import com.ibm.ad.controller.sql.CommentsController;
import com.ibm.ad.controller.sql.ProgramsController;
import com.ibm.ad.enums.entities.EntityNames;
import com.ibm.ad.helper.Helper;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.annotation.RequestScope;

/**
 * This class implements business logic for Comments Analysis
 * 
 * @Service Indicates that an annotated class is a "Service".
 * @RequestScope Declares that the component's lifecycle is scoped to the
 *               current request.
 *
 */
@Service
@RequestScope
public class CommentsService {

	private final Helper controller = new Helper();

	@Autowired
	private CommentsController commentControl;
	
	@Autowired
	private ProgramsController progControl;

	/*
	 * Global Lists/Maps
	 */
	private List<Program> progsList = new LinkedList<Program>();
	
	/**
	 * Returns the comments of the given Programs, one entry per Program.
	 * Programs without comments get the comment "none".
	 * 
	 * @param dbname
	 *            dbname
	 * 
	 * @param programs
	 *            Program Names
	 * 
	 * @return Comment containing the Program comments
	 */

	public Comment getProgramComments( final String dbname,  final Set<String> programs) {
		
		progsList = progControl.retrievePrograms(dbname);
		
		Set<ProgramComment> result = new HashSet<ProgramComment>();

		String prevComment = "";
		Integer prevProgId = null;
		ProgramComment instance = new ProgramComment();
		// Names with at least one comment row, used afterwards to find programs that have none.
		Set<String> seenProgComments = new HashSet<String>();
		

		List<ProgramComment> programComments = commentControl.retrieveComments(dbname, programs);
		
		/* Comment rows of the same Program are concatenated into one entry */
		for (int i = 0; i < programComments.size(); i++) {
			ProgramComment program = programComments.get(i);
			seenProgComments.add(program.getName());

			// The first row sets the current id, so the change test below does not fire on it.
			if (prevProgId == null) {
				prevProgId = program.getId();
			}

			// Example: rows (5,"a"), (5,"b"), (7,"c") give "a", then "ab"; at id 7 the entry
			// (5,"ab") is stored and a new one starts with "c".
			if (prevProgId.intValue() != program.getId()) {
				result.add(instance);
				prevProgId = program.getId();
				prevComment = "";
				instance = new ProgramComment();
			}
			prevComment += program.getComment();
			instance.setComment(prevComment);
			instance.setId(program.getId());
			instance.setName(program.getName());
			instance.setEntityType(EntityNames.Program);
			// The last entry is never followed by an id change, so it is stored here; with no rows
			// nothing is added.
			if (i == (programComments.size() - 1)) {
				result.add(instance);
			}
		}
		
		for(String progName: programs) {
			if (!seenProgComments.contains(progName)) {
				// Requested names not found among the loaded programs are left out entirely.
				Program program = controller.getProgram(progsList, progName);
				
				if(program != null) {
					ProgramComment pc = new ProgramComment();
					pc.setId(program.getId());
					pc.setName(program.getName());
					pc.setEntityType(EntityNames.Program);
					pc.setComment("none");
					
					result.add(pc);
				}
			}
		}

		Comment comments = new Comment();

		comments.setComments(result);

		return comments;

	}

}
