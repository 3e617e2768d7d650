/*
 * Builds the settings screen: a list of logged-in account rows, fixed rows whose clicks are
 * forwarded to the view model, a build version label, and a tap-triggered image animation. The
 * view model comes from the host activity's coordinator, so the activity must implement
 * CoordinatorHost with a SettingsCoordinator. Account data flows in one direction: onResume asks
 * the view model to load accounts, and loggedAccounts emits the list. The observer then rebuilds
 * every account row, plus a trailing add row, from scratch.
 */
package clash.charles.hgh.settings.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import clash.charles.hgh.BuildConfig
import clash.charles.hgh.FlurryTrackingActivity
import clash.charles.hgh.R
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.screens.SettingsScreen
import clash.charles.hgh.coordinator.screens.WebViewScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.settings.SettingsCoordinator
import clash.charles.hgh.settings.viewmodels.MainSettingsFragmentViewModel

class MainSettingsFragment : Fragment() {

    private lateinit var viewModel: MainSettingsFragmentViewModel

    private lateinit var accountsContainer: LinearLayout

    private lateinit var youtubeFollow: RelativeLayout
    private lateinit var twitterFollow: RelativeLayout
    private lateinit var facebookFollow: RelativeLayout
    private lateinit var instagramFollow: RelativeLayout
    private lateinit var contactUs: RelativeLayout
    private lateinit var faq: RelativeLayout
    private lateinit var cgu: RelativeLayout
    private lateinit var privacyPolicy: RelativeLayout
    private lateinit var helpChat: RelativeLayout
    private lateinit var version: TextView
    private lateinit var loadingProgress: ProgressBar

    private lateinit var easterUnicorn: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val root = inflater.inflate(R.layout.fragment_main_settings, container, false)

        // Both casts throw if the activity or its coordinator has another type. The view model
        // must be assigned here, before the observer and click listeners below use it.
        viewModel = ((activity as CoordinatorHost).coordinator as SettingsCoordinator)
            .onCreateViewModel(SettingsScreen.MainSettings) as MainSettingsFragmentViewModel

        accountsContainer = root.findViewById(R.id.accounts_container)

        youtubeFollow = root.findViewById(R.id.follow_on_youtube)
        twitterFollow = root.findViewById(R.id.follow_on_twitter)
        facebookFollow = root.findViewById(R.id.follow_on_facebook)
        instagramFollow = root.findViewById(R.id.follow_on_instagram)
        contactUs = root.findViewById(R.id.contact_us)
        faq = root.findViewById(R.id.faq_settings)
        cgu = root.findViewById(R.id.cgu)
        privacyPolicy = root.findViewById(R.id.privacy_policy)
        helpChat = root.findViewById(R.id.helpChat)
        version = root.findViewById(R.id.version_text)
        loadingProgress = root.findViewById(R.id.progress)
        easterUnicorn = root.findViewById(R.id.easter_unicorn)

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed.
        // Every emission replaces the whole list, whatever changed.
        viewModel.loggedAccounts.observe(viewLifecycleOwner) {

            // Clearing first stops repeated emissions, one per onResume, from stacking duplicate
            // rows. It also removes the previous add row.
            wipeSocialMediaRows()

            // An empty list triggers goToLaunch. The loop below then runs zero times, because
            // 0..-1 is empty, but the add row is still built.
            if (it.size == 0) {

                viewModel.goToLaunch()
            }

            // The range is inclusive: for 3 accounts it yields positions 0, 1 and 2. The position
            // only chooses the row background.
            for (i in 0..(it.size - 1)) {
                createSocialMediaRow(i, it[i])
            }

            createSocialMediaAdd()
        }

        youtubeFollow.setOnClickListener {

            viewModel.clickedOnSocialMedia(SocialMediaEnum.YOUTUBE)
        }

        twitterFollow.setOnClickListener {

            viewModel.clickedOnSocialMedia(SocialMediaEnum.TWITTER)
        }

        facebookFollow.setOnClickListener {

            viewModel.clickedOnSocialMedia(SocialMediaEnum.FACEBOOK)
        }

        instagramFollow.setOnClickListener {

            viewModel.clickedOnSocialMedia(SocialMediaEnum.INSTAGRAM)
        }

        contactUs.setOnClickListener {

            viewModel.clickedOnContactUs()
        }

        faq.setOnClickListener {

            viewModel.clickedOnWebView(WebViewScreen.FAQ)
        }

        cgu.setOnClickListener {

            viewModel.clickedOnWebView(WebViewScreen.CGU)
        }

        privacyPolicy.setOnClickListener {

            viewModel.clickedOnWebView(WebViewScreen.PrivacyPolicy)
        }

        // The help chat row is made visible and clickable only when the view model allows it.
        // Otherwise it keeps the visibility set in the layout.
        if (viewModel.mustDisplayHelpChat(requireContext())) {
            helpChat.visibility = View.VISIBLE
            helpChat.setOnClickListener {
                AnalyticsManager.helpChatClickedEvent(AnalyticsManager.HelpChatEnum.NET_ECOUTE, AnalyticsManager.ViewEnum.SETTINGS_VIEW)
                viewModel.clickedOnWebView(WebViewScreen.HelpChat)
            }
            privacyPolicy.background = resources.getDrawable(R.drawable.flicker_state_middle)
        }

        // For a release build the suffix stays empty. For a build type such as debug it becomes
        // "-debug", so the label ends in something like "b42-debug".
        var appStoreFlavor = ""

        if (BuildConfig.BUILD_TYPE != "release") {
            appStoreFlavor = "-${BuildConfig.BUILD_TYPE}"
        }

        version.text = "Bodyguard ${BuildConfig.VERSION_NAME} b${BuildConfig.VERSION_CODE}" + appStoreFlavor

        // Each tap asks mustAnimateUnicorn first, so the view model decides whether a new
        // animation may start.
        version.setOnClickListener {

            if (viewModel.mustAnimateUnicorn())
                animateEasterUnicorn()
        }

        return root
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume refreshes the list after returning from other screens. The
        // result arrives through the loggedAccounts observer, not through a return value.
        viewModel.loadAccounts()
    }

    private fun wipeSocialMediaRows() {

        accountsContainer.removeAllViews()
    }

    /**
     * Position 0 gets the top drawable and later rows the middle one. The add row gets the bottom
     * drawable, so two accounts render top, middle, bottom.
     */
    private fun createSocialMediaRow(position: Int, account: Account) {

        val inflater = LayoutInflater.from(context)
        // The row is inflated without attaching so it can be cast and configured. It is added
        // explicitly on the next line, keeping the container's layout params.
        val row = inflater.inflate(R.layout.settings_social_media_row, accountsContainer, false) as RelativeLayout

        accountsContainer.addView(row)

        val socialMedia = account.socialMedia

        val socialMediaIcon = row.findViewById<ImageView>(R.id.social_media_icon)
        socialMediaIcon.setImageResource(socialMedia.getDrawableId())

        val socialMediaUserId = row.findViewById<TextView>(R.id.social_media_user_id)
        socialMediaUserId.text = account.getSocialAccountName()

        row.setOnClickListener {

            viewModel.clickedOnAccount(account)
        }

        if (position == 0) {
            row.setBackgroundResource(R.drawable.flicker_state_top)
        }
        else {
            row.setBackgroundResource(R.drawable.flicker_state_middle)
        }
    }

    /**
     * Reuses the account row layout with its icon hidden and a fixed label. It is always appended
     * after the account rows and starts the add-account flow.
     */
    private fun createSocialMediaAdd() {

        val inflater = LayoutInflater.from(context)
        val row = inflater.inflate(R.layout.settings_social_media_row, accountsContainer, false) as RelativeLayout

        accountsContainer.addView(row)
        row.setBackgroundResource(R.drawable.flicker_state_bottom)

        val socialMediaIcon = row.findViewById<View>(R.id.social_media_icon)
        socialMediaIcon.visibility = View.GONE

        val socialMediaUserId = row.findViewById<TextView>(R.id.social_media_user_id)
        // The activity is cast to FlurryTrackingActivity only to read a string resource. This
        // throws if the host has another type.
        socialMediaUserId.text = (activity as FlurryTrackingActivity).getString(R.string.settings_accounts_add)

        row.setOnClickListener {

            viewModel.clickedOnAddAccount()
        }
    }

    /**
     * A background thread sequences two animations with sleeps, keeping isEasterUnicornDisplaying
     * true for about 6000 ms. That is the 4000 ms upward move plus the 2000 ms return.
     */
    private fun animateEasterUnicorn() {

        Thread(Runnable {

            viewModel.isEasterUnicornDisplaying = true

            // startAnimation must run on the main thread. A fragment detached by the time this
            // background thread reaches it has no activity left, and the animation is skipped.
            activity?.runOnUiThread {

                // The image moves 590 pixels up along the y axis. fillAfter keeps it at the end
                // position until the return animation starts.
                val animation: Animation = TranslateAnimation(0f, 0f, 0f, -590f)
                animation.duration = 4000
                animation.fillAfter = true
                easterUnicorn.startAnimation(animation)
            }

            // The sleep matches the animation duration, so the return animation starts as the
            // upward one ends. An interrupt only prints the trace and continues with a shorter
            // wait.
            try {
                Thread.sleep(4000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            activity?.runOnUiThread {

                // The image moves from -590 back to 0, the exact reverse of the first translation,
                // taking half the time.
                val animation: Animation = TranslateAnimation(0f, 0f, -590f, 0f)
                animation.duration = 2000
                animation.fillAfter = true
                easterUnicorn.startAnimation(animation)
            }

            try {
                Thread.sleep(2000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // The flag is cleared once both waits pass, whether or not the fragment still has an
            // activity.
            viewModel.isEasterUnicornDisplaying = false

        }).start()
    }

    companion object {

        /**
         * @return A new instance of fragment MainSettingsFragment.
         */
        fun newInstance(): MainSettingsFragment {

            return MainSettingsFragment()
        }
    }
}
