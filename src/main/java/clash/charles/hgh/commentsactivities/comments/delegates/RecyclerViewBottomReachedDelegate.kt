package clash.charles.hgh.commentsactivities.comments.delegates

/**
 * Contract for a list that loads more items when scrolled to its end; the loading flag keeps one
 * request from starting twice.
 */
interface RecyclerViewBottomReachedDelegate {

    /*
    Bottom infinite scrolling has been reached.
     */
    fun bottomHasBeenReached()

    /*
    Check or set if we are currently in the process of loading more items
     */
    var isCurrentlyLoading: Boolean
}
