/*
 * Shows the login screen's list of social platform buttons and reacts to the login network calls
 * made from them. onCreateView gets the view model from the host's LoginCoordinator, inserts a
 * Header child fragment whose text depends on the login flow type, and builds one button per
 * platform plus an "other" row. Clicks go to the view model. As a NetworkUIDelegate, the fragment
 * shows or hides the progress overlay, shows an error dialog on failure, and passes a successful
 * login back to the view model. Every callback touches lateinit views, so onCreateView must have
 * run first.
 */
package clash.charles.hgh.login.fragments

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment

import clash.charles.hgh.BuildConfig
import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.MainApplication
import clash.charles.hgh.R
import clash.charles.hgh.api.enums.LogoutReasonEnum
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.coordinator.screens.WebViewScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.delegates.BodyguardActivity
import clash.charles.hgh.login.LoginCoordinator
import clash.charles.hgh.login.fragments.commons.Header
import clash.charles.hgh.login.viewmodels.SocialMediaSelectionFragmentViewModel
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.managers.networksManagers.NetworkUIDelegate
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.customelements.CustomAlertDialog

@Suppress("NAME_SHADOWING")
class SocialMediaSelectionFragment: Fragment(), NetworkUIDelegate {

    /**
     * Assigned only in onCreateView. The coordinator creates it for
     * LoginScreen.SocialMediaSelection.
     */
    private lateinit var viewModel: SocialMediaSelectionFragmentViewModel

    private val viewEnum = AnalyticsManager.ViewEnum.SOCIAL_MEDIA_SELECTION_VIEW

    /**
     * Array order is the on-screen order of the buttons, top to bottom. The "other" row always
     * comes after them. Each entry supplies the button's colour, white logo and title resources.
     */
    private val platformsArray = arrayOf(SocialMediaEnum.TWITTER, SocialMediaEnum.YOUTUBE, SocialMediaEnum.INSTAGRAM, SocialMediaEnum.TWITCH)

    /**
     * blockerView and progress are always shown and hidden together, by currentlyPending,
     * failedConnectingtoPlatform and updateUIOnLogin.
     */
    private lateinit var blockerView: View
    private lateinit var progress: ProgressBar
    private lateinit var header: Header
    private lateinit var elementsList: LinearLayout
    private lateinit var trustUsButton: TextView
    private lateinit var versionTextView: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.login_social_media_selection_fragment, container, false)

        // The hosting context must be a CoordinatorHost whose coordinator is a LoginCoordinator.
        // If it is not, these casts throw.
        viewModel = ((context as CoordinatorHost).coordinator as LoginCoordinator).onCreateViewModel(LoginScreen.SocialMediaSelection) as SocialMediaSelectionFragmentViewModel

        blockerView = view.findViewById(R.id.blocker_view)
        progress = view.findViewById(R.id.progress)
        trustUsButton = view.findViewById(R.id.trust_us_button)
        versionTextView = view.findViewById(R.id.version_text)

        val bundle = Bundle()
        // INITIAL gets the standard title and subtitle. Every other flow type gets the start-over
        // texts.
        if (viewModel.loginFlowTypeEnum == LoginFlowTypeEnum.INITIAL) {
            bundle.putString("bold", this.getString(R.string.socialMediaSelection_title))
            bundle.putString("regular", this.getString(R.string.socialMediaSelection_subtitle))
        } else {
            bundle.putString("bold", this.getString(R.string.socialMediaSelection_startOver_title))
            bundle.putString("regular", this.getString(R.string.socialMediaSelection_startOver_subtitle))
        }

        val transaction = childFragmentManager.beginTransaction()
        header = Header()
        header.setArguments(bundle)
        // The header is a nested fragment in childFragmentManager, so its lifecycle follows this
        // fragment's. commit() runs the replace asynchronously.
        transaction.replace(R.id.header, header).commit()

        elementsList = view.findViewById(R.id.elements_list)

        // Must come after elementsList is assigned above, because createButton adds rows to it.
        populateButtons()

        trustUsButton.setOnClickListener {
            (requireActivity().application as MainApplication).goToWebView(WebViewScreen.TrustUs)
        }

        // Non-release builds show their build type after the version
        val buildTypeSuffix = if (BuildConfig.BUILD_TYPE == "release") { "" } else { "-${BuildConfig.BUILD_TYPE}" }
        // For example, VERSION_NAME 2.0, VERSION_CODE 7 and build type debug give "Bodyguard 2.0
        // b7-debug". A release build gives "Bodyguard 2.0 b7".
        versionTextView.text = "Bodyguard ${BuildConfig.VERSION_NAME} b${BuildConfig.VERSION_CODE}$buildTypeSuffix"

        return view
    }

    override fun onResume() {
        super.onResume()

        // Reapplied on every resume, so the bar colours are restored when the user returns from
        // another screen.
        ProjectResourcesManager.changeColorOfPhoneBars(requireActivity(), R.color.system_grouped_background, R.color.system_background)

        // Starts the screen-viewed event each time the fragment resumes, not just on first
        // creation.
        AnalyticsManager.startScreenViewedEvent(viewEnum)
    }

    private fun populateButtons() {
        val inflater = LayoutInflater.from(requireContext())
        // Each pass adds one row to elementsList through createButton. The click listener captures
        // that row's enum value.
        platformsArray.forEach { value ->
            val button = createButton(inflater, value.colorId, value.whiteLogoId, value.titleId)
            button.setOnClickListener {
                viewModel.clickedOnSocialMediaButton(requireActivity() as BodyguardActivity, value)
            }
            // Long-press handling exists only in the internal build type. Returning true consumes
            // the long click, so no normal click follows it.
            if (BuildConfig.BUILD_TYPE == "internal") {
                button.setOnLongClickListener {
                    viewModel.longClickedOnSocialMediaButton(requireActivity() as BodyguardActivity, value)
                    true
                }
            }
        }

        (inflater.inflate(R.layout.login_social_media_selection_other_social_media_view, elementsList, false) as RelativeLayout).also {
            elementsList.addView(it)
        }.setOnClickListener {
            viewModel.clickedOnOtherSocialMediaWebView()
        }
    }

    private fun createButton(inflater: LayoutInflater, colorId: Int, iconId: Int, nameId: Int): AppCompatButton {
        // Inflating with a null parent means the XML root's layout_ attributes are not applied.
        // addView then gives the row default LinearLayout parameters.
        val view = inflater.inflate(R.layout.login_social_media_selection_button, null) as LinearLayout
        elementsList.addView(view)

        val button = view.findViewById<AppCompatButton>(R.id.button)
        val icon = ContextCompat.getDrawable(requireContext(), iconId)
        icon!!.setBounds(0, 0, 30, 30)
        button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        // Below API 23 the compound drawable is tinted white explicitly, through a wrapped copy
        // that is set back on the button.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            // The wrap and tint work on the drawable the button currently holds at index 0, the
            // start/left slot.
            val tinted = DrawableCompat.wrap(button.compoundDrawables[0])
            DrawableCompat.setTint(tinted, ContextCompat.getColor(requireContext(), R.color.white))
            button.setCompoundDrawablesWithIntrinsicBounds(tinted, null, null, null)
        }
        button.setText(nameId)
        button.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))

        val color = ContextCompat.getColor(requireContext(), colorId)
        val porterDuffColorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        // SRC_ATOP paints the platform colour only over the background's opaque pixels, so the
        // background's shape and corners stay intact.
        button.background.colorFilter = porterDuffColorFilter
        return button
    }

    override fun currentlyPending(isPending: Boolean) {
        // true shows the spinner and blocker. false removes both from layout with GONE rather than
        // INVISIBLE.
        val value = if (isPending) { View.VISIBLE } else { View.GONE }
        progress.visibility = value
        blockerView.visibility = value
    }

    override fun connectingToPlatform(platformEnum: SocialMediaEnum) { }

    /**
     * Clears the overlay first so the dialog is not covered. The dialog then shows one error with
     * a single OK button.
     */
    override fun failedConnectingtoPlatform(platformEnum: SocialMediaEnum) {
        progress.visibility = View.GONE
        blockerView.visibility = View.GONE
        val alert = CustomAlertDialog(requireContext())
        alert.setAlertIcon(R.drawable.ic_error, true)
        alert.setAlertTitle(R.string.socialMediaSelection_error_unknown)
        alert.addButton(R.string.general_ok, R.color.color_primary)
        alert.show()
    }

    /**
     * Clears the overlay, then hands the platform, account and new-user flag to the view model.
     */
    override fun updateUIOnLogin(mediaEnum: SocialMediaEnum, account: Account, isNewUser: Boolean) {
        progress.visibility = View.GONE
        blockerView.visibility = View.GONE

        viewModel.sucessfullyLoggedIn(mediaEnum, account!!, isNewUser)
    }

    override fun updateUIOnLogout(success: Boolean, reason: LogoutReasonEnum) { }

    override fun userTokenExpired() { }

}
