package clash.charles.hgh.login.fragments

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.R
import clash.charles.hgh.api.enums.OptionEnum
import clash.charles.hgh.api.enums.SeverityEnum
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.database.entities.moderation.Moderation
import clash.charles.hgh.login.LoginCoordinator
import clash.charles.hgh.login.fragments.commons.Header
import clash.charles.hgh.login.viewmodels.SocialMediaMiscSettingsFragmentViewModel
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.customelements.CustomAlertDialog
import clash.charles.hgh.util.settingfragments.ClickedHelpIconListener
import clash.charles.hgh.util.settingfragments.ToggleSettingsPagerFragment
import clash.charles.hgh.util.settingfragments.ToggledSwitchListener

/**
 * Fragment of the SocialMedia login flow in charge of the miscellaneous moderation settings of the account.
 */
class SocialMediaMiscSettingsFragment: Fragment(), ToggledSwitchListener, ClickedHelpIconListener {

    private val viewEnum: AnalyticsManager.ViewEnum = AnalyticsManager.ViewEnum.SOCIAL_MEDIA_MISC_SETTINGS_VIEW

    // Layout variables
    private var header: Header? = null
    private lateinit var continueButton: AppCompatButton
    private var subFragment: ToggleSettingsPagerFragment? = null
    private var body: LinearLayout? = null

    private lateinit var viewModel: SocialMediaMiscSettingsFragmentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.login_social_media_misc_settings_fragment, container, false)

        // Setup View Model
        viewModel = (((context as CoordinatorHost).coordinator) as LoginCoordinator).onCreateViewModel(LoginScreen.SocialMediaMiscSettings) as SocialMediaMiscSettingsFragmentViewModel

        if (viewModel.loginFlowTypeEnum == LoginFlowTypeEnum.EDIT) {
            view.findViewById<View>(R.id.toolBar).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.title) as TextView).setText(R.string.settings_misc_title)
            view.findViewById<ImageView>(R.id.back).setOnClickListener {
                requireActivity().onBackPressed()
            }
        }

        // Get reference to the LinearLayout containing the sub-fragment.
        body = view.findViewById(R.id.body)

        // Continue button
        continueButton = view.findViewById(R.id.continue_button)

        // Tint the continue button with the primary color.
        val backgroundColor = PorterDuffColorFilter(ContextCompat.getColor(requireContext(), R.color.color_primary), PorterDuff.Mode.SRC_ATOP)
        // SRC_ATOP keeps the background's shape and alpha and replaces only its color.
        continueButton.background.setColorFilter(backgroundColor)

        if (viewModel.loginFlowTypeEnum == LoginFlowTypeEnum.EDIT) {
            continueButton.text = resources.getString(R.string.general_save)
        }
        continueButton.setOnClickListener {
            clickedOnContinueButton()
        }

        // Header
        val bundle = Bundle()
        // In the EDIT flow the toolbar supplies the back button and title, so the header hides its
        // own arrow and leaves the bold line empty.
        if (viewModel.loginFlowTypeEnum == LoginFlowTypeEnum.EDIT) {
            bundle.putBoolean("back_arrow_visible", false)
            bundle.putString("bold", "")
            bundle.putString("regular", getString(R.string.socialMediaMiscSettings_subtitle))
        } else {
            bundle.putString("bold", getString(R.string.socialMediaMiscSettings_title))
            bundle.putString("regular", getString(R.string.socialMediaMiscSettings_subtitle))
        }

        header = Header()
        header!!.arguments = bundle
        childFragmentManager.beginTransaction()
            .replace(R.id.header, header!!).commit()

        val socialMedia = viewModel.account.socialMedia
        val settingsStructureModel = ProjectResourcesManager.loadSettingsStructureJSONFromAsset(requireContext(), socialMedia)
        // Only the first misc entry is shown. The structure must hold at least one, or indexing
        // throws here.
        val settingsModel = settingsStructureModel.misc[0]
        // A page that the child fragment manager kept or restored with the view made again is
        // used, not covered by a second one.
        subFragment = childFragmentManager.findFragmentByTag("settings") as ToggleSettingsPagerFragment? ?: ToggleSettingsPagerFragment.newInstance(settingsModel)
        if (!subFragment!!.isAdded) childFragmentManager.beginTransaction()
            .add(body!!.id, subFragment!!, "settings")
            .commit()

        // Error handling.
        viewModel.errorWithSavingUser.observe(viewLifecycleOwner) { error: Boolean ->
            if (error) {
                // LiveData redelivers its last value to a new observer, so the error is cleared
                // once shown, or a view made again would show it again.
                viewModel.errorWithSavingUser.value = false
                val errorDialog: CustomAlertDialog = CustomAlertDialog(requireActivity())
                errorDialog.addButton(R.string.general_ok, R.color.color_primary)
                errorDialog.setAlertTitle(R.string.socialMediaSelection_error_unknown)
                errorDialog.setAlertIcon(R.drawable.ic_error, false)
                errorDialog.show()
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        val moderation = viewModel.account.moderation
        // This runs on every resume, so the switches are reset from the account's stored
        // moderation each time the screen comes back.
        initView(moderation)

        // System bar color
        ProjectResourcesManager.changeColorOfPhoneBars(requireActivity(), R.color.system_grouped_background, R.color.system_grouped_background)

        // Analytics
        AnalyticsManager.startScreenViewedEvent(viewEnum)
    }

    private fun initView(moderation: Moderation) {
        // Wait in the background until the sub-fragment is ready, then apply the rules on the UI thread.
        Thread {
            // Polls every 100 ms on a background thread, so the UI thread is never blocked while
            // the sub-fragment builds its views. An interrupt is only logged and the loop keeps
            // waiting, until the screen is left; onResume starts it again.
            while (isAdded && !haveAllFragmentsBeenInitialized()) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            // setOptionSelected changes views, so the rules are applied on the UI thread once the
            // sub-fragment reports it is fully initialized, if the screen is still shown.
            activity?.runOnUiThread {
                if (!isAdded) return@runOnUiThread
                val rules = moderation.rules

                for (ruleOption in OptionEnum.getRuleOptions()) {
                    for (rule in rules) {
                        // A rule is applied only when the sub-fragment offers that option and its
                        // denomination matches. Any severity other than NONE turns the switch on.
                        // If several rules match one option, the last one in the list decides.
                        if (subFragment!!.hasOptionAvailable(ruleOption!!) && rule.classification.getDenomination() == ruleOption.backendDenomination) {
                            subFragment!!.setOptionSelected(ruleOption, rule.severity != SeverityEnum.NONE)
                        }
                    }
                }
            }
        }.start()
    }

    /**
     * These listener callbacks only report analytics. The stored settings are read from the
     * sub-fragment on continue.
     */
    override fun toggledSwitch(option: OptionEnum, value: Boolean) {
        // Analytics
        AnalyticsManager.optionToggledEvent(viewModel.loginFlowTypeEnum, value, option.camelCaseOption, viewModel.account.socialMedia)
    }

    override fun editedInput(option: OptionEnum, value: Int) {
        // Analytics
        AnalyticsManager.optionInputEditedEvent(viewModel.loginFlowTypeEnum, value, option.camelCaseOption, viewModel.account.socialMedia)
    }

    override fun clickedHelpIcon(option: OptionEnum) {
        // Analytics
        AnalyticsManager.optionHelpClickedEvent(viewModel.loginFlowTypeEnum, option.camelCaseOption, viewModel.account.socialMedia)
    }

    private fun haveAllFragmentsBeenInitialized(): Boolean {
        // The null check runs first, so hasBeenFullyInitialized is only called once the
        // sub-fragment exists.
        return ((subFragment != null) && subFragment!!.hasBeenFullyInitialized())
    }

    fun clickedOnContinueButton() {
        // The sub-fragment is passed so the view model can read the current selections. It is set
        // in onCreateView, before the button can be clicked.
        viewModel.continueToNextStep(subFragment!!)
    }

}
