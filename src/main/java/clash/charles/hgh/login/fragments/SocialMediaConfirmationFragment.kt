/*
 * Shows a social media confirmation screen in the login flow and passes its two button taps to a
 * view model supplied by the login coordinator. onCreateView inflates the layout, takes the
 * resources and coordinator from the host activity, asks for the view model for
 * LoginScreen.SocialMediaConfirmation and wires both buttons. onResume recolours the phone bars
 * and starts a screen-view analytics event.
 */
package clash.charles.hgh.login.fragments

import clash.charles.hgh.R
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.login.LoginActivity
import clash.charles.hgh.login.LoginCoordinator
import clash.charles.hgh.login.viewmodels.SocialMediaConfirmationFragmentViewModel
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.util.BodyguardResources
import clash.charles.hgh.util.ProjectResourcesManager

class SocialMediaConfirmationFragment : androidx.fragment.app.Fragment() {

    private lateinit var viewModel: SocialMediaConfirmationFragmentViewModel

    private lateinit var protectAnotherAccountButton: android.widget.Button
    private lateinit var finishedButton: android.widget.Button

    private lateinit var bodyguardResources: BodyguardResources

    companion object {
        fun newInstance(): SocialMediaConfirmationFragment {
            return SocialMediaConfirmationFragment()
        }
    }

    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): android.view.View {
        // Inflate the layout
        val rootView = inflater.inflate(R.layout.login_social_media_confirmation_fragment, container, false)

        // These casts throw ClassCastException unless the host is a LoginActivity whose resources
        // are BodyguardResources and which implements CoordinatorHost with a LoginCoordinator.
        val loginActivity = requireActivity() as LoginActivity
        this.bodyguardResources = loginActivity.resources as BodyguardResources

        val coordinatorHost = context as CoordinatorHost
        val loginCoordinator = coordinatorHost.coordinator as LoginCoordinator
        this.viewModel = loginCoordinator.onCreateViewModel(LoginScreen.SocialMediaConfirmation) as SocialMediaConfirmationFragmentViewModel

        this.protectAnotherAccountButton = rootView.findViewById(R.id.protect_another)
        this.finishedButton = rootView.findViewById(R.id.finished_button)

        protectAnotherAccountButton.setOnClickListener {
            this.viewModel.clickedOnProtectAnotherAccount()
        }

        finishedButton.setOnClickListener {
            this.viewModel.clickedOnFinished()
            // The view model is told first, then the whole login activity is closed, not just this
            // fragment.
            requireActivity().finish()
        }

        return rootView
    }

    /**
     * This runs on every resume, so coming back to this screen reapplies the bar colour and starts
     * a new screen-view event.
     */
    override fun onResume() {
        super.onResume()

        val mainColor = R.color.system_grouped_background
        ProjectResourcesManager.changeColorOfPhoneBars(
            requireActivity(), mainColor, mainColor
        )

        AnalyticsManager.startScreenViewedEvent(AnalyticsManager.ViewEnum.SOCIAL_MEDIA_CONFIRMATION_VIEW)
    }
}
