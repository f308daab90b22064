// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.workflow.process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The host's process comments, kept in memory. */
public class CommentService {
	private final List<Comment> comments = new CopyOnWriteArrayList<Comment>();

	public void createComment(Comment comment) {
		comments.add(comment);
	}

	public List<Comment> getComments() {
		return comments;
	}
}
