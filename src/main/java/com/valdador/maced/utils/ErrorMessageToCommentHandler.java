/*
 * Spring component that records a message as a process comment, attributed to the user id "admin"
 * and stamped with the current time in milliseconds. The comment is attached to the activity
 * reported by the currently active AcceptanceContext, so it belongs to whatever activity is being
 * accepted when addComment runs.
 */
package com.valdador.maced.utils;

import com.valdador.pwfl.workflow.AcceptanceContext;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class ErrorMessageToCommentHandler {

    private CommentService commentService;

    @Autowired
    public ErrorMessageToCommentHandler(CommentService commentService) {

        // Fails fast with IllegalArgumentException when no CommentService is supplied.
        Assert.notNull(commentService);
        this.commentService = commentService;
    }

    public void addComment(String processId, String activityId,
            String msg) {

        String previousActivityId = getPreviousActivity();
        Assert.notNull(
                "previousActivityId",
                "Could not get activityId belonging to previous activity!");

        Comment comment = new Comment();
        comment.setProcessId(processId);
        comment.setActivityId(previousActivityId);
        comment.setComment(msg);
        comment.setUserId("admin");
        comment.setTimestamp(new Date().getTime());
        commentService.createComment(comment);
    }

    private String getPreviousActivity() {
        String previousActivityId = null;

        // Outside an active acceptance context this returns null, and the comment is then created
        // with a null activity id.
        if (AcceptanceContext.isActive()) {
            previousActivityId = AcceptanceContext.current().getActivityId();
        }

        return previousActivityId;
    }
}
