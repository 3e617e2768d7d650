/*
 * Lets a holder check whether a comment's context is accessible and open it in a bottom sheet.
 */
package clash.charles.hgh.commentsactivities.holders

import clash.charles.hgh.database.entities.comments.Comment

interface SeeTheContextDelegate {
    fun openContextBottomSheet(comment: Comment)
    fun isContextAccessible(): Boolean
}
