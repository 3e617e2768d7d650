/*
 * Keeps an in-memory, observable copy of the stored accounts, tracks which account is current, and
 * sends account-scoped requests through APIManager. The single shared instance subscribes
 * permanently to the DAO's account list in its initializer. Each emission is copied into
 * accountsList, and the first account becomes current when none is set. Database writes run on a
 * background coroutine and reach accountsList through that subscription. Methods that act on the
 * current account resolve it with getCurrentAccount()!!, so they need a loaded, non-empty list.
 */
package clash.charles.hgh.managers

import android.content.Context
import android.util.Log
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import clash.charles.hgh.R
import clash.charles.hgh.api.APIManager
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.api.apiRequests.LoginCallback
import clash.charles.hgh.api.apiRequests.LoginDelegate
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum
import clash.charles.hgh.api.enums.ClassificationEnum
import clash.charles.hgh.api.enums.CommentType
import clash.charles.hgh.api.enums.LogoutReasonEnum
import clash.charles.hgh.api.enums.ReportCommentReason
import clash.charles.hgh.api.enums.SeverityEnum
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.database.BodyguardDatabase
import clash.charles.hgh.database.dao.AccountDao
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.database.entities.comments.Comment
import clash.charles.hgh.database.entities.fans.CommunityAccount
import clash.charles.hgh.database.entities.fans.CommunityAccountType
import clash.charles.hgh.database.entities.moderation.Moderation
import clash.charles.hgh.util.customelements.CustomAlertDialog

import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.messaging.FirebaseMessaging

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

class AccountManager {
    companion object {
        const val TAG = "ACCOUNT_MANAGER"
        /**
         * Built eagerly when the companion object initializes, which runs the init block and its
         * observeForever call; LiveData requires that call on the main thread, so the first access
         * to sharedInstance must happen there.
         */
        val sharedInstance: AccountManager = AccountManager()
    }

    //Database vars
    private var accountDao: AccountDao

    //Manager vars
    private var apiManager: APIManager = APIManager.getInstance()

    //Public vars
    var accountsList: MutableLiveData<List<Account>> = MutableLiveData()
    /**
     * Id of the current account. It stays null until the first non-empty list arrives or a caller
     * sets it, and it is not cleared when that account is deleted.
     */
    var currentAccountId: MutableLiveData<String> = MutableLiveData()

    //Initializer
    init {
        this.accountDao = BodyguardDatabase.init().accountDao()
        // This observer is never removed, so it lives as long as the singleton and receives every
        // later change to the table, including inserts and deletes made below.
        accountDao.accountsList.observeForever { accounts ->
            this.accountsList.value = accounts
            // Only an unset id is filled in, so an explicit choice is never overwritten by a later
            // emission; an empty list leaves the id null.
            if (currentAccountId.value == null) {
                if (accountsList.value!!.isNotEmpty()) {
                    currentAccountId.value = accountsList.value!![0].accountId
                }
            }
        }
    }

    @JvmOverloads
    fun insertAccount(account: Account, makeItCurrent: Boolean, stored: (() -> Unit)? = null) {
        // Temporary observer that puts the stored list in accountsList, marks the inserted account
        // as current when asked and calls stored, then removes itself. It is attached once the
        // insert is done: each read of accountDao.accountsList is a new LiveData that queries when
        // first observed, so its first emission holds the written row. The one observed is kept to
        // remove it from.
        val accounts = accountDao.accountsList
        val observerBridge = object : Observer<List<Account>> {
            override fun onChanged(t: List<Account>?) {
                this@AccountManager.accountsList.value = t
                // The list is assigned before the id, so observers of currentAccountId can already
                // find the new account through getAccount.
                if (makeItCurrent) this@AccountManager.currentAccountId.value = account.accountId
                stored?.invoke()
                accounts.removeObserver(this)
            }
        }
        // The insert runs off the main thread. Room then pushes the new list through
        // accountDao.accountsList to the init observer; observerBridge is attached on the main
        // thread after the insert.
        GlobalScope.launch(Dispatchers.Default) {
            accountDao.insert(account)
            withContext(Dispatchers.Main) { accounts.observeForever(observerBridge) }
        }
    }


    /**
     * The deletion reaches accountsList through the init observer; currentAccountId is left
     * unchanged, so if it named the deleted account, getCurrentAccount falls back to the first
     * remaining account on its next call.
     */
    fun deleteAccount(account: Account) {
        GlobalScope.launch(Dispatchers.Default) {
            accountDao.delete(account)
        }
    }

    /**
     * Linear scan returning the first account with a matching id, or null; accountsList must
     * already hold a list, because its value is read with !!.
     */
    fun getAccount(accountId: String): Account? {
        for (account: Account in accountsList.value!!) {
            if (account.accountId == accountId) {
                return account
            }
        }
        return null
    }

    /**
     * Resolves the current account in order: the account named by currentAccountId if it is still
     * in the list, otherwise the first account, which is also written back as the new current id.
     * For example, with list [A, B] and a stale id, the id becomes A's and A is returned. Returns
     * null when the list is unset or empty.
     */
    fun getCurrentAccount(): Account? {
        if (accountsList.value != null) {
            if (accountsList.value!!.isNotEmpty()) {

                if (currentAccountId.value != null) {
                    if (getAccount(currentAccountId.value!!) != null)
                        return getAccount(currentAccountId.value!!)
                }
                // This fallback writes with setValue, so calls that reach it must be on the main
                // thread, and currentAccountId observers are notified of the change.
                currentAccountId.value = accountsList.value!![0].accountId
                return getAccount(currentAccountId.value!!)
            }
        }
        return null
    }

    val currentAccount: Account?
        @JvmName("currentAccount") get() = getCurrentAccount()

    /**
     * Response handling lives in ReloadAccountCallback, which receives this manager along with the
     * account and the caller's callback.
     */
    fun reloadAccount(account: Account, callback: GenericCallback<ResponseBody>) {
        apiManager.getAccount(
            account,
            ReloadAccountCallback(
                account,
                this,
                callback
            )
        )
    }

    fun loadModerationOfAccount(
        account: Account,
        callBack: GenericCallback<ResponseBody>
    ) {
        apiManager.getModeration(
            account,
            LoadModerationOfAccountCallback(
                account,
                this,
                callBack
            )
        )
    }

    /**
     * The local copy is changed and stored before the request is sent, so the stored moderation
     * reflects the new value even if the server call fails. Both moderation and callback may be
     * null.
     */
    fun setModerationOfAccount(
        account: Account,
        moderation: Moderation?,
        callback: GenericCallback<ResponseBody>?
    ) {
        account.moderation = moderation
        insertAccount(account, false)
        apiManager.putModeration(account, moderation, callback)
    }

    /**
     * Response handling lives in DeleteModerationOfAccountCallback, which receives this manager,
     * the account and the caller's callback.
     */
    fun deleteModerationOfAccount(
        account: Account,
        callback: GenericCallback<ResponseBody>
    ) {
        apiManager.deleteModeration(
            account, DeleteModerationOfAccountCallback(
                account,
                this,
                callback
            )
        )
    }

    /**
     * The current account is resolved once, at call time; with no stored account the !! throws
     * before any request is sent.
     */
    fun logOutCurrentAccount(
        callback: GenericCallback<ResponseBody>
    ) {
        val account = getCurrentAccount()!!
        apiManager.logoutAccount(
            account,
            LogOutCurrentAccountCallback(
                account,
                this,
                callback
            )
        )
    }

    /**
     * Unlike logOutCurrentAccount, this acts on any given account and passes a reason, which may
     * be null.
     */
    fun logOutAccount(
        account: Account, callback: GenericCallback<ResponseBody>,
        reason: LogoutReasonEnum?
    ) {
        apiManager.logoutAccountWithReason(
            account, reason, LogOutAccountCallback(
                account,
                this,
                callback
            )
        )
    }

    /**
     * Limits results to the STREAM channel and the current account's content id, with no
     * classification, severity or author filter, in pages of 50.
     */
    fun getLiveCommentsOfCurrent(
        fromCache: Boolean, commentType: CommentType?, pageNumber: Int,
        callback: GenericCallback<ResponseBody>
    ) {
        val account = getCurrentAccount()!!
        getCommentsOfCurrent(
            fromCache,
            null,
            null,
            commentType,
            ChannelEnum.STREAM,
            account.content.contentId,
            null,
            pageNumber,
            50,
            callback
        )
    }

    /**
     * Filters by author instead of content id and uses pages of 10.
     */
    fun getCommentsOfCurrent(
        fromCache: Boolean, classifications: ArrayList<ClassificationEnum>?,
        severities: ArrayList<SeverityEnum>?,
        commentType: CommentType?, channel: ChannelEnum?, authorId: String?,
        pageNumber: Int, callback: GenericCallback<ResponseBody>
    ) {
        getCommentsOfCurrent(
            fromCache,
            classifications,
            severities,
            commentType,
            channel,
            null,
            authorId,
            pageNumber,
            10,
            callback
        )

    }

    /**
     * All overloads end here. GetCommentsOfCurrentCallback is told whether the data was requested
     * from cache, along with the caller's callback.
     */
    fun getCommentsOfCurrent(
        fromCache: Boolean, classifications: ArrayList<ClassificationEnum>?,
        severities: ArrayList<SeverityEnum>?, commentType: CommentType?, channel: ChannelEnum?,
        contentId: String?, authorId: String?, pageNumber: Int, pageSize: Int,
        callback: GenericCallback<ResponseBody>
    ) {
        val account = getCurrentAccount()!!
        apiManager.getComments(
            fromCache, account, classifications, severities, commentType, channel, contentId,
            authorId, pageNumber, pageSize,
            GetCommentsOfCurrentCallback(callback, fromCache)
        )
    }

    /**
     * Requests only FAN community accounts of the current account, 10 per page.
     */
    fun getFansOfCurrent(
        fromCache: Boolean, page: Int,
        callback: GenericCallback<ResponseBody>
    ) {
        val account = getCurrentAccount()!!
        apiManager.getCommunityAccounts(
            fromCache,
            account,
            CommunityAccountType.FAN,
            page,
            10,
            GetFansOfCurrentCallback(callback)
        )
    }

    /**
     * The caller's callback goes straight to APIManager, with no wrapping callback.
     */
    fun followFan(
        fan: CommunityAccount,
        callback: GenericCallback<ResponseBody>
    ) {
        val account = getCurrentAccount()!!
        apiManager.followFan(account, fan, callback)
    }

    /**
     * Mirrors followFan: the current account is resolved, and the caller's callback is passed
     * through unchanged.
     */
    fun unfollowFan(
        fan: CommunityAccount,
        callback: GenericCallback<ResponseBody>
    ) {
        val account = getCurrentAccount()!!
        apiManager.unfollowFan(account, fan, callback)
    }

    fun replyToComment(
        comment: Comment, reply: String, callback: GenericCallback<ResponseBody>
    ) {
        apiManager.replyToComment(getCurrentAccount()!!, comment, reply, callback)
    }

    /**
     * One request is sent per comment, but only the comment whose id equals the last comment's id
     * reports to the caller; the rest use ReplyToCommentsCallback. For [c1, c2, c3], only c3's
     * reply reaches the callback. An empty list sends nothing and never calls it.
     */
    fun replyToComments(
        comments: List<Comment>, reply: String, callback: GenericCallback<ResponseBody>
    ) {
        for (comment in comments) {
            if (comment.id == comments[comments.size - 1].id) {
                replyToComment(comment, reply, callback)
            } else {
                replyToComment(comment, reply, ReplyToCommentsCallback())
            }
        }
    }

    /**
     * Reports by comment id on behalf of whichever account is current when it runs.
     */
    private fun reportCommentOfCurrent(
        comment: Comment,
        reason: ReportCommentReason,
        callback: GenericCallback<ResponseBody>
    ) {
        apiManager.reportComment(
            getCurrentAccount()!!,
            comment.id,
            reason,
            callback
        )
    }

    /**
     * Only DELETED and SUPPORTIVE are handled; any other kind does nothing and never calls the
     * callback. DELETED reports every comment at once. SUPPORTIVE first asks for a reason in a
     * dialog built from context. All three reason buttons send WRONG_CLASSIFICATION. As in
     * replyToComments, only the request for the last comment reports to the caller.
     */
    fun reportCommentOfCurrent(
        context: Context?,
        comments: List<Comment>,
        futureKind: CommentType,
        callback: GenericCallback<ResponseBody>,
        cancelAction: View.OnClickListener? = null
    ) {
        if (futureKind == CommentType.DELETED) {
            for (comment in comments) {
                if (comment.id == comments[comments.size - 1].id) {
                    reportCommentOfCurrent(
                        comment,
                        ReportCommentReason.WRONG_CLASSIFICATION,
                        callback
                    )
                } else {
                    reportCommentOfCurrent(
                        comment,
                        ReportCommentReason.WRONG_CLASSIFICATION,
                        ReportCommentOfCurrentCallback()
                    )
                }
            }
        } else if (futureKind == CommentType.SUPPORTIVE) {
            // The dialog is created before its callback so that ClosingDialogCallback can hold it
            // together with the caller's callback.
            val dialog = CustomAlertDialog(context)
            val dialogCloser: GenericCallback<ResponseBody> =
                ClosingDialogCallback(dialog, callback)
            dialog.setAlertIcon(R.drawable.shield_plain_purple, false)
            dialog.setAlertTitle(R.string.deleted_comment_restore_message)
            // Parallel lists: reasons[i] is the label of the button whose action is
            // buttonActions[i], so entries must always be added in pairs.
            val reasons: MutableList<Int> = ArrayList()
            val buttonActions: MutableList<View.OnClickListener?> = ArrayList()
            reasons.add(R.string.deleted_comment_restore_reason_notHateful)
            buttonActions.add(View.OnClickListener { v ->
                for (comment in comments) {
                    if (comment.id == comments[comments.size - 1].id) {
                        reportCommentOfCurrent(
                            comment,
                            ReportCommentReason.WRONG_CLASSIFICATION,
                            dialogCloser
                        )
                    } else {
                        reportCommentOfCurrent(
                            comment,
                            ReportCommentReason.WRONG_CLASSIFICATION,
                            object : GenericCallback<ResponseBody>() {
                                override fun onUnauthorized(
                                    call: Call<ResponseBody>, response: Response<ResponseBody>
                                ) {
                                    // An unauthorized response for any comment but the last is
                                    // only logged with the comment text; the caller is not told.
                                    Log.d("DEBUG", "report failed : " + comment.text)
                                }

                                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                                    super.onFailure(call, t)
                                    Log.d("DEBUG", "report failed : " + comment.text)
                                }
                            })
                    }
                }
            })
            reasons.add(R.string.deleted_comment_restore_message_reason_friend)
            buttonActions.add(View.OnClickListener { v ->
                for (comment in comments) {
                    if (comment.id == comments[comments.size - 1].id) {
                        reportCommentOfCurrent(
                            comment,
                            ReportCommentReason.WRONG_CLASSIFICATION,
                            dialogCloser
                        )
                    } else {
                        reportCommentOfCurrent(
                            comment,
                            ReportCommentReason.WRONG_CLASSIFICATION,
                            object : GenericCallback<ResponseBody>() {
                                // An unauthorized response for this button's earlier comments is
                                // ignored, so it does not reach the caller.
                                override fun onUnauthorized(
                                    call: Call<ResponseBody>, response: Response<ResponseBody>
                                ) {
                                }
                            }
                        )
                    }
                }
            })
            reasons.add(R.string.deleted_comment_restore_message_reason_exception)
            buttonActions.add(View.OnClickListener { v ->
                for (comment in comments) {
                    if (comment.id == comments[comments.size - 1].id) {
                        reportCommentOfCurrent(
                            comment,
                            ReportCommentReason.WRONG_CLASSIFICATION,
                            dialogCloser
                        )
                    } else {
                        reportCommentOfCurrent(
                            comment,
                            ReportCommentReason.WRONG_CLASSIFICATION,
                            object : GenericCallback<ResponseBody>() {
                                // Same as the other buttons: only the last comment's request
                                // reaches dialogCloser.
                                override fun onUnauthorized(
                                    call: Call<ResponseBody>, response: Response<ResponseBody>
                                ) {
                                }
                            }
                        )
                    }
                }
            })
            // Adds the reason buttons in list order, all in the primary colour; the size check
            // keeps the do-while from indexing an empty list.
            if (reasons.size > 0) {
                var i = 0
                val reasonsCount = reasons.size
                do {
                    dialog.addButton(reasons[i], R.color.color_primary, buttonActions[i])
                } while (++i < reasonsCount)
            }
            // With a cancelAction, the cancel button dismisses the dialog first and then forwards
            // the click; otherwise the plain cancel button is used.
            if (cancelAction != null) {
                dialog.addButton(
                    R.string.general_cancel, null
                ) { v ->
                    dialog.dismiss()
                    cancelAction.onClick(v)
                }
            } else {
                dialog.addButton(R.string.general_cancel)
            }
            // The layout is set to vertical before show so that the buttons appear stacked.
            dialog.setButtonOrientationToVertical()
            dialog.show()
        }
    }

    /**
     * postValue is safe from any thread but applies the id later on the main thread, so a
     * getCurrentAccount call made right after may still see the previous account.
     */
    fun switchCurrentAccountTo(account: Account) {
        currentAccountId.postValue(account.accountId)
    }

    fun updatePushOfAccount(account: Account) {
        Log.d("INIT_PUSH", "pushed")
        // The token is fetched asynchronously; the account is linked only once the task completes.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                try {
                    // Reading result on a failed task throws RuntimeExecutionException, which is
                    // swallowed, so linkAccount is skipped and nothing is reported.
                    val token = task.result
                    apiManager.linkAccount(account, token)
                } catch (ignored: IOException) {
                } //Errors are ignored
                catch (ignored: RuntimeExecutionException) {
                }
            }
    }

    fun loginAccount(
        media: SocialMediaEnum?, loginDataMap: Map<String?, String?>?,
        loginDelegate: LoginDelegate?
    ) {
        // The delegate, possibly null, is wrapped in LoginCallback, which handles the response.
        apiManager.loginAccount(media, loginDataMap, LoginCallback(loginDelegate))
    }

    fun forceScrapperScanOfCurrent() {
        // Unlike the other current-account methods, this passes getCurrentAccount() without !!, so
        // a null account is handed to APIManager rather than throwing here.
        apiManager.forceScrapperScan(getCurrentAccount(), ForceScrapperScanCallback())
    }
}
