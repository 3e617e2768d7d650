/*
 * Declares what a comment holder calls on its owner to build a multi-selection of comments, read
 * or clear it, and then reply to, report or delete the selected comments.
 */
package clash.charles.hgh.commentsactivities.holders

import android.content.Context
import clash.charles.hgh.api.enums.CommentType
import clash.charles.hgh.database.entities.comments.Comment

interface CommentSelectionDelegate {
    fun updateEditedCommentListWith(comment: Comment, position: Int)

    fun removeCommentFromCommentsList(comment: Comment)

    fun clearCommentsList()
    fun getSelectedComments(): List<Comment>

    fun replyToComments(reply: String)

    fun reportComments(context: Context, currentKind: CommentType, futureKind: CommentType)

    fun deleteComments()

    fun isMultiSelectionActivated(): Boolean
}
