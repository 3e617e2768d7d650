/*
 * Builds the first login screen. onCreateView inflates the layout, binds the views, gets its view
 * model from the host's login coordinator, and fills in the big-user icons and the social network
 * row. onStart then re-applies the localized texts and waits on the accounts LiveData to decide
 * where to go. Existing accounts send the user to main and finish the activity. An app link in the
 * launch intent is handed to the view model. Otherwise the blocker view is hidden and the bar
 * colors change. Both observers are bound to viewLifecycleOwner, so they stop when the view is
 * destroyed.
 */
package clash.charles.hgh.login.fragments

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import clash.charles.hgh.FlurryTrackingActivity
import clash.charles.hgh.MainApplication
import clash.charles.hgh.R
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.families.BrandingInitDelegate
import clash.charles.hgh.login.LoginActivity
import clash.charles.hgh.login.LoginCoordinator
import clash.charles.hgh.login.viewmodels.LaunchFragmentViewModel
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.util.BodyguardResources
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.customelements.CustomTypefaceSpan

import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.text.NumberFormat

/**
 * This fragment is the splash screen for the login section.
 * It shows the user count, icons of big users and the supported social networks,
 * as well as a link to the privacy policy.
 */
class LaunchFragment : Fragment(), BrandingInitDelegate {
    private lateinit var bodyguardResources: BodyguardResources
    private lateinit var viewModel: LaunchFragmentViewModel
    private lateinit var userCountDisclaimer: TextView
    private lateinit var bigUsersList: LinearLayout

    private lateinit var availableSocialNetworkList: LinearLayout
    private lateinit var privacyLink: TextView
    private lateinit var letsGoButton: AppCompatButton

    /**
     * The array order sets the left-to-right order of the icons built in createSocialNetWorkIcon.
     */
    private val platformsArray = arrayOf(SocialMediaEnum.TWITTER,
            SocialMediaEnum.INSTAGRAM,
            SocialMediaEnum.YOUTUBE,
            SocialMediaEnum.TWITCH)

    /* Analytics */
    private val viewEnum = AnalyticsManager.ViewEnum.LAUNCH_VIEW

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.login_launch_fragment, container, false)

        AnalyticsManager.startScreenViewedEvent(viewEnum)

        ProjectResourcesManager.changeColorOfPhoneBars(requireActivity(), R.color.color_primary_dark, R.color.color_primary_dark)

        // The cast throws unless the host is a LoginActivity whose resources are a
        // BodyguardResources.
        bodyguardResources = (requireActivity() as LoginActivity).resources as BodyguardResources

        userCountDisclaimer = v.findViewById(R.id.splash_user_count_text_view)
        bigUsersList = v.findViewById(R.id.big_users_list)
        availableSocialNetworkList = v.findViewById(R.id.available_social_networks_list)
        privacyLink = v.findViewById(R.id.splash_confidentiality_text_view)
        letsGoButton = v.findViewById(R.id.splash_lets_go_button)

        // The host context must be a CoordinatorHost whose coordinator is a LoginCoordinator, or
        // this cast throws. The view model must exist before the observers and click listeners
        // below use it.
        viewModel = ((context as CoordinatorHost).coordinator as LoginCoordinator).onCreateViewModel(LoginScreen.Launch) as LaunchFragmentViewModel

        viewModel.bigUsersIconUrls.observe(viewLifecycleOwner) { usersList ->
            for (s in usersList) {
                // Each URL gets its own inflated icon. The icon joins bigUsersList only in
                // onSuccess, so icons appear in the order their loads succeed, and a failed load
                // adds nothing.
                val resultIcon = inflater.inflate(R.layout.splash_big_user_icon, bigUsersList, false) as RelativeLayout
                Picasso.with(MainApplication.getContext())
                        .load(s)
                        .into(resultIcon.findViewById<View>(R.id.user_image) as RoundedImageView, object : Callback {
                            override fun onSuccess() {
                                bigUsersList.addView(resultIcon)
                            }

                            override fun onError() {

                            }
                        })
            }
            // Visibility depends on the URL list, not on how many loads succeeded, so the row can
            // show while it is still filling.
            if (usersList.isNotEmpty()) {
                bigUsersList.visibility = View.VISIBLE
            }
        }

        createSocialNetWorkIcon()

        privacyLink.setOnClickListener {
            AnalyticsManager.privacyPolicyClickedEvent(viewEnum)
            viewModel.clickedOnPrivacyPolicy()
        }

        // Screen timing stops here, before navigation, so the time on this screen ends at the
        // click.
        letsGoButton.setOnClickListener {
            AnalyticsManager.loginClickedEvent(viewEnum)
            AnalyticsManager.stopScreenViewedEvent()
            viewModel.clickedOnLetsGo()
        }

        // When arriving from the tutorial, the blocker is hidden at once instead of waiting for
        // branding. The accounts observer still decides whether to skip to main.
        if(arguments != null && requireArguments().getBoolean("from_tutorial")){
            gettingBrandingFailed()
        }

        return v
    }

    /**
     * The host must be a FlurryTrackingActivity. Because this runs on every start, the
     * force-update check and the text refresh repeat each time the screen returns.
     */
    override fun onStart() {
        super.onStart()

        (requireActivity() as FlurryTrackingActivity).checkForceUpdate()

        updateViewOnLokalizeInit()
    }

    /**
     * Runs from onStart, so every return to the screen re-sets the texts; the accountsList
     * observer is added once per view, so each emission is handled once.
     */
    private fun updateViewOnLokalizeInit() {
        setUserCount()

        val mottoTextView = requireView().findViewById<TextView>(R.id.splash_bodyguard_protects_you_text_view)
        mottoTextView.text = getString(R.string.launch_motto)

        val textLength = mottoTextView.text.toString().length

        val text = mottoTextView.text.toString()
        val highlighted = getString(R.string.launch_motto_highlighted)

        // The highlighted string is expected to occur in the motto. The text is split into regular
        // [0,start), bold [start,end) and regular [end,length). For example, a 30-character motto
        // with a 7-character highlight at index 10 gets regular 0–10, bold 10–17 and regular
        // 17–30.
        val start = text.indexOf(highlighted)
        val protectedLenght = getString(R.string.launch_motto_highlighted).length
        val end = start + protectedLenght

        val str = SpannableString(mottoTextView.text.toString())
        val regularMontserrat = Typeface.createFromAsset(MainApplication.getContext().applicationContext.assets, "MontserratRegular.ttf")
        val boldMontserrat = Typeface.createFromAsset(MainApplication.getContext().applicationContext.assets, "MontserratBold.ttf")
        str.setSpan(CustomTypefaceSpan("sans-serif", regularMontserrat), 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        str.setSpan(CustomTypefaceSpan("sans-serif", boldMontserrat), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        str.setSpan(CustomTypefaceSpan("sans-serif", regularMontserrat), end, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mottoTextView.text = str

        letsGoButton.text = getString(R.string.launch_button_text)

        val privacyTextView = requireView().findViewById<TextView>(R.id.splash_confidentiality_text_view)
        privacyTextView.text = getString(R.string.launch_privacyPolicy_text)

        // LiveData drops observers whose owner is destroyed. So after the view is recreated the
        // guard lets a new observer in, while repeated onStart calls on the same view add none.
        if (!viewModel.accountsList.hasObservers()) viewModel.accountsList.observe(viewLifecycleOwner){usersList ->
            //From tutorial has the highest priority.
            if(arguments != null && requireArguments().getBoolean("from_tutorial")) {
                // Any stored account skips the login flow. finish() removes this activity, so
                // pressing back from main doesn't return here.
                if (usersList.isNotEmpty()) {
                    AnalyticsManager.stopScreenViewedEvent()
                    viewModel.goToMain()
                    requireActivity().finish()
                } else {
                    requireView().findViewById<View>(R.id.blocker_view).visibility = View.GONE
                    // The bar colors switch from the dark primary set in onCreateView to
                    // mid_purple and dark primary once the login choices become usable.
                    ProjectResourcesManager.changeColorOfPhoneBars(requireActivity(), R.color.mid_purple, R.color.color_primary_dark)
                }
            }
            else {
                //Migrate a stored legacy token first.
                viewModel.migrateFromLegacy()
                //Next, an app link in the launch intent initializes the app from that link.
                val actionItem = (requireActivity() as LoginActivity).intent.action
                val data = (requireActivity() as LoginActivity).intent.data
                // Only an ACTION_VIEW intent with non-null data counts as an app link. Any other
                // intent falls through to the account check. migrateFromLegacy runs before this on
                // every emission.
                if (Intent.ACTION_VIEW == actionItem && null != data) {
                    viewModel.initializeAppAfterAppLink(this, requireContext(), actionItem, data)
                }

                //If we didn't receive an app link in the same intent, then we check if there is already
                //an account present.
                else {
                    if (usersList.isNotEmpty()) {
                        //We have results for user's accounts, so we immediately go to main.
                        viewModel.goToMain()
                        requireActivity().finish()
                    } else {
                        // gettingBrandingFailed and the next line both hide the blocker when there
                        // is no app link and no account.
                        gettingBrandingFailed()
                        requireView().findViewById<View>(R.id.blocker_view).visibility = View.GONE
                        ProjectResourcesManager.changeColorOfPhoneBars(requireActivity(), R.color.mid_purple, R.color.color_primary_dark)
                    }
                }
            }
        }
    }

    /**
     * Adds a clickable icon with the white logo of each supported social network.
     * */
    private fun createSocialNetWorkIcon() {

        // The inflater comes from the fragment's context here, because this helper has no access
        // to the one passed to onCreateView.
        val inflater = LayoutInflater.from(requireContext())

        for (sme in platformsArray) {
            val newIcon = inflater.inflate(R.layout.splash_social_network_icon, availableSocialNetworkList, false) as RelativeLayout
            availableSocialNetworkList.addView(newIcon)

            val icon = newIcon.findViewById<View>(R.id.logo) as ImageView
            icon.setImageResource(sme.whiteLogoId)

            // Tapping a network icon navigates like the main button and stops screen timing, but
            // logs no login-click event.
            newIcon.setOnClickListener {
                AnalyticsManager.stopScreenViewedEvent()
                viewModel.clickedOnLetsGo()
            }
        }
    }

    private fun setUserCount() {
        // The fixed value 50000 is formatted with the configuration locale's grouping, for example
        // "50,000" in US English and "50.000" in German, then inserted into the banner string.
        val formattedValue = NumberFormat.getNumberInstance(resources.configuration.locale).format(50000L)
        userCountDisclaimer.text = getString(R.string.launch_banner_text, formattedValue)
    }

    companion object {
        /**
         * No arguments are set, so from_tutorial reads as absent and the normal launch path runs.
         */
        fun newInstance(): LaunchFragment {
            return LaunchFragment()
        }
    }

    /**
     * Called by the branding flow as well as by this fragment. The safe call makes it do nothing
     * when no view exists, such as before onCreateView or after onDestroyView.
     */
    override fun gettingBrandingFailed() {
        // Without the partner's branding the screen shows as it does without a link.
        view?.findViewById<View>(R.id.blocker_view)?.visibility = View.GONE
    }
}
