/*
 * Shows the protection dashboard for one account, built from a MainFragmentViewModel created in
 * onCreateView with the account id from the fragment arguments. The view model's current account
 * and error flags are observed, and each update reruns updateAccountUI. That method first picks
 * one of three status states (disconnected, protection inactive, normal), then fills in the
 * avatar, profile type, age, counters and scan time, and re-binds the button listeners. onResume
 * clears the error flag and starts the view model's refresh task, and onPause cancels it, so
 * refreshing only runs while the fragment is in the foreground.
 */
package clash.charles.hgh.main

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import clash.charles.hgh.MainApplication
import clash.charles.hgh.R
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.coordinator.screens.WebViewScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.delegates.BodyguardActivity
import clash.charles.hgh.settings.SettingsActivity
import clash.charles.hgh.util.BodyguardResources
import clash.charles.hgh.util.PrefixRelativeTimeTextView
import clash.charles.hgh.util.customelements.CustomTypefaceSpan
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import java.text.NumberFormat
import java.util.Date

class MainFragment : Fragment() {

    /**
     * Created in onCreateView, so it must not be read before the view exists; its setter is
     * private but it can be read from outside.
     */
    lateinit var viewModel: MainFragmentViewModel
        private set

    private lateinit var profilePictureImageView: RoundedImageView
    private lateinit var connectionStatusTextView: TextView
    private lateinit var scanTextView: PrefixRelativeTimeTextView
    private lateinit var genderImageView: ImageView
    private lateinit var genderTextView: TextView
    private lateinit var ageImageView: ImageView
    private lateinit var ageTextView: TextView
    private lateinit var followerCountTextView: TextView
    private lateinit var deletedCountTextView: TextView
    private lateinit var shieldImageView: ImageView
    private lateinit var reconnectButton: AppCompatButton
    private lateinit var notActiveProtectionButton: AppCompatButton
    private lateinit var talkToSpecialistButton: AppCompatButton
    private lateinit var helpChatButton: ExtendedFloatingActionButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_main, container, false)

        // Falls back to an empty id when the fragment was created without arguments rather than
        // through newInstance.
        val accountId = if (arguments != null) {
            requireArguments().getString(ARG_ACCOUNT_ID, "")
        } else {
            ""
        }
        this.viewModel = MainFragmentViewModel(viewLifecycleOwner, accountId!!)

        profilePictureImageView = view.findViewById(R.id.profile_picture_image_view)
        connectionStatusTextView = view.findViewById(R.id.connection_status_text_view)
        scanTextView = view.findViewById(R.id.scan_text_view)
        genderImageView = view.findViewById(R.id.gender_image_view)
        genderTextView = view.findViewById(R.id.gender_text_view)
        ageImageView = view.findViewById(R.id.age_image_view)
        ageTextView = view.findViewById(R.id.age_text_view)
        followerCountTextView = view.findViewById(R.id.follower_count_text_view)
        deletedCountTextView = view.findViewById(R.id.deleted_count_text_view)
        shieldImageView = view.findViewById(R.id.shield_icon)
        reconnectButton = view.findViewById(R.id.reconnect_button)
        notActiveProtectionButton = view.findViewById(R.id.not_active_protection_button)
        talkToSpecialistButton = view.findViewById(R.id.talk_to_specialist_button)
        helpChatButton = view.findViewById(R.id.help_chat_button)

        // Fires on every new account value; a null value is skipped, so the UI keeps its last
        // state, and initPush is called again on each non-null emission.
        viewModel.currentAccountToBeDisplayed.observe(viewLifecycleOwner) {
            if (viewModel.currentAccountToBeDisplayed.value != null) {
                updateAccountUI()
                viewModel.initPush()
            }
        }

        // The flag's value is ignored, and any change just redraws from the current account, which
        // may move the screen into the disconnected state.
        viewModel.errorWithUser.observe(viewLifecycleOwner) {
            if (viewModel.currentAccountToBeDisplayed.value != null) {
                updateAccountUI()
            }
        }

        // Voir comment éviter ce cast
        val resources = requireActivity().resources as BodyguardResources
        // In night mode the gender and age icons are tinted white; the other icons are left as
        // drawn.
        if (resources.isNightModeActivated) {
            resources.addColorFilter(Color.WHITE, this.genderImageView)
            resources.addColorFilter(Color.WHITE, this.ageImageView)
        }

        return view
    }

    /**
     * Cancels the refresh before the superclass pause, so no refresh result arrives while the
     * fragment is not visible.
     */
    override fun onPause() {
        viewModel.cancelRefreshTask()
        super.onPause()
    }

    override fun onResume() {
        // Clears any earlier error before refreshing, so a stale error does not survive a return
        // to the screen.
        viewModel.errorWithUser.value = false
        viewModel.launchRefreshTask()
        super.onResume()
    }

    /**
     * Lets the host switch the status to disconnected without waiting for a new account value.
     */
    fun userTokenExpired() {
        switchToDisconnectedState()
    }

    fun switchAccount(account: Account) {
        viewModel.switchAccount(account)
    }

    /**
     * Assumes the current account is non-null, which both observers check before calling.
     */
    private fun updateAccountUI() {
        val account = viewModel.currentAccountToBeDisplayed.value!!

        // Normal or inactive protection needs both a valid account and valid social media
        // credentials, and otherwise the screen shows disconnected. Inactive is chosen only when
        // moderation data exists and is disabled, so missing moderation data counts as normal.
        if (viewModel.currentAccountToBeDisplayed.value!!.isValid() && viewModel.currentAccountToBeDisplayed.value!!.isSocialMediaCredentialsValid) {
            if (viewModel.moderationOfAccount != null && !viewModel.moderationOfAccount!!.enabled) {
                switchToNotActiveProtectionState()
            } else {
                switchToNormalState()
            }
        } else {
            switchToDisconnectedState()
        }

        var url = account.profilePictureUrl
        if (url != null && url.isNotEmpty()) {
            if (account.socialMedia == SocialMediaEnum.TWITTER) {
                url = Regex("http://").replace(url, "https://")
            }

            // If the load fails Picasso shows the avatar drawable, and a null or empty URL leaves
            // whatever image was already shown.
            val creator = Picasso.with(activity).load(url)
            creator.error(R.drawable.avatar)
            creator.into(profilePictureImageView)
        }

        val profileType = account.profileTypeEnum
        if (profileType == null) {
            genderImageView.visibility = View.INVISIBLE
            genderTextView.visibility = View.INVISIBLE
        } else {
            genderImageView.visibility = View.VISIBLE
            genderTextView.visibility = View.VISIBLE
            genderTextView.text = getString(profileType.stringId)
        }

        val birthDate = account.birthDate
        if (birthDate == null) {
            ageImageView.visibility = View.INVISIBLE
            ageTextView.visibility = View.INVISIBLE
        } else {
            ageImageView.visibility = View.VISIBLE
            ageTextView.visibility = View.VISIBLE

            // Subtracts the year fields only: a birth year of 1990 viewed in 2024 gives 34,
            // whatever the month and day.
            val age = Date().year - birthDate.year
            ageTextView.text = resources.getQuantityString(R.plurals.home_accountAge, age, age.toString())
        }

        val followerTally = account.followerTally
        var numberFormat: NumberFormat
        // A tally of -1 is treated like null and hides the counter.
        if (followerTally != null && followerTally != -1) {
            followerCountTextView.visibility = View.VISIBLE

            numberFormat = NumberFormat.getNumberInstance(resources.configuration.locale)
            val followers = numberFormat.format(account.followerTally)
            var quantityString = resources.getQuantityString(R.plurals.home_followersCount, followerTally.toInt(), followers)

            // Only the first line of the plural text gets the semibold font and the 22dp size. For
            // example, a text of "1,234" then a newline then a label gives an end index of 5.
            val spannableStringEndIndex = quantityString.split("\n")[0].length

            // The font is loaded from assets again on each update and for each counter.
            val font = Typeface.createFromAsset(MainApplication.getContext().applicationContext.assets, "MontserratSemiBold.ttf")
            val spannableString = SpannableString(quantityString)
            spannableString.setSpan(CustomTypefaceSpan("sans-serif", font), 0, spannableStringEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(22, true), 0, spannableStringEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            followerCountTextView.text = spannableString
        } else {
            followerCountTextView.visibility = View.INVISIBLE
        }

        val deletedCommentsTally = account.deletedCommentsTally
        if (deletedCommentsTally != null && deletedCommentsTally != -1) {
            deletedCountTextView.visibility = View.VISIBLE

            numberFormat = NumberFormat.getNumberInstance(resources.configuration.locale)
            val deleted = numberFormat.format(account.deletedCommentsTally)
            val quantityString = resources.getQuantityString(R.plurals.home_deletedMessagesCount, deletedCommentsTally.toInt(), deleted)

            val spannableStringEndIndex = quantityString.split("\n")[0].length

            val font = Typeface.createFromAsset(MainApplication.getContext().applicationContext.assets, "MontserratSemiBold.ttf")
            val spannableString = SpannableString(quantityString)
            spannableString.setSpan(CustomTypefaceSpan("sans-serif", font), 0, spannableStringEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(22, true), 0, spannableStringEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            deletedCountTextView.text = spannableString
        } else {
            deletedCountTextView.visibility = View.INVISIBLE
        }

        val analysisDate = account.analysisDate
        // A selection date takes priority: while it is set, the in-progress message is shown even
        // if an analysis date exists.
        if (account.selectionDate != null) {
            scanTextView.visibility = View.VISIBLE
            scanTextView.text = getString(R.string.protection_scan_inProgress)
        } else {
            if (analysisDate == null) {
                scanTextView.visibility = View.INVISIBLE
            } else {
                scanTextView.visibility = View.VISIBLE
                // The relative-time view formats its own text from this timestamp, in
                // milliseconds.
                scanTextView.setReferenceTime(analysisDate.time)
            }
        }

        // help button
        val resources = requireActivity().resources
        // This runs after the state switch, so it can make the specialist button visible again
        // after a state method hid it. When the check fails, the button keeps whatever visibility
        // it had.
        if (viewModel.mustDisplayHelpChatButton(resources)) {
            talkToSpecialistButton.visibility = View.VISIBLE
            talkToSpecialistButton.setOnClickListener {
                val application = requireActivity().application as MainApplication
                application.goToWebView(WebViewScreen.HelpChat)
            }
        }
        // The floating help button always gets a listener, whatever mustDisplayHelpChatButton
        // returns.
        helpChatButton.setOnClickListener {
            val application = requireActivity().application as MainApplication
            application.goToWebView(WebViewScreen.HelpChat)
        }

        // reconnect button
        reconnectButton.setOnClickListener {
            // Assumes the host activity is a BodyguardActivity. Login goes to the platform of the
            // account shown when the button is clicked, not when the listener was set.
            val activity = activity as BodyguardActivity?
            val loginManager = activity!!.loginManager
            loginManager.loginToPlatform(viewModel.currentAccountToBeDisplayed.value!!.socialMedia)
        }

        notActiveProtectionButton.setOnClickListener {
            val intent = Intent(activity, SettingsActivity::class.java)
            // The extra asks the settings screen to open on the current account.
            intent.putExtra("go_to_current_account", true)
            startActivity(intent)
        }
    }

    /**
     * Hides the other two action buttons and shows reconnect with the red shield.
     */
    private fun switchToDisconnectedState() {
        talkToSpecialistButton.visibility = View.GONE
        notActiveProtectionButton.visibility = View.GONE

        reconnectButton.visibility = View.VISIBLE
        connectionStatusTextView.text = getString(R.string.protection_error)
        shieldImageView.setImageResource(R.drawable.shield_red)
    }
    /**
     * Shows the settings shortcut with the grey shield and hides the other two action buttons.
     */
    private fun switchToNotActiveProtectionState() {
        talkToSpecialistButton.visibility = View.GONE
        reconnectButton.visibility = View.GONE

        notActiveProtectionButton.visibility = View.VISIBLE
        connectionStatusTextView.text = getString(R.string.protection_inactive)
        shieldImageView.setImageResource(R.drawable.shield_grey)

    }
    /**
     * Unlike the other two states, this leaves the specialist button's visibility as it was and
     * shows no action button of its own.
     */
    fun switchToNormalState() {
        notActiveProtectionButton.visibility = View.GONE
        reconnectButton.visibility = View.GONE

        connectionStatusTextView.text = getString(R.string.protection_active)
        shieldImageView.setImageResource(R.drawable.shield_green)
    }

    companion object {
        private const val ARG_ACCOUNT_ID = "account_id"
        /**
         * Stores the id under the same key that onCreateView reads. A fragment made with the plain
         * constructor ends up with an empty id.
         */
        fun newInstance(accountId: String): MainFragment {
            val fragment = MainFragment()
            val args = Bundle()
            args.putString(ARG_ACCOUNT_ID, accountId)
            fragment.arguments = args
            return fragment
        }
    }
}
