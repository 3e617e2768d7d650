/*
 * Lets the user choose between smart and custom moderation for the account's social media, then
 * hands the choice to the view model. onCreateView gets the view model from the login coordinator,
 * styles the continue button, and places a Header child plus a ToggleSettingsPagerFragment built
 * from a JSON asset with the saved choice preselected. The radio-button and help-icon callbacks
 * only report to AnalyticsManager, and onResume recolors the system bars and starts the
 * screen-view event. The continue button passes the settings fragment to continueToNextStep, so
 * settings must have been set in onCreateView before it is tapped.
 */
package clash.charles.hgh.login.fragments.socialMediaSliders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.R
import clash.charles.hgh.api.enums.OptionEnum
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.login.LoginCoordinator
import clash.charles.hgh.login.fragments.commons.Header
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.SectionStructureModel
import clash.charles.hgh.login.viewmodels.SocialMediaModerationSelectionFragmentViewModel
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.settingfragments.ClickedHelpIconListener
import clash.charles.hgh.util.settingfragments.RadioButtonListener
import clash.charles.hgh.util.settingfragments.ToggleSettingsPagerFragment

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

class SocialMediaModerationSelectionFragment: Fragment(), RadioButtonListener, ClickedHelpIconListener {
	//---Data---

	private lateinit var viewModel: SocialMediaModerationSelectionFragmentViewModel

	private lateinit var header: Header
	private lateinit var settings: ToggleSettingsPagerFragment

	private lateinit var continueButton: AppCompatButton

	private val viewEnum = AnalyticsManager.ViewEnum.SOCIAL_MEDIA_MODERATION_TYPE_VIEW

	//---life Cycle---

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// Inflate the layout for this fragment
		val view = inflater.inflate(R.layout.login_social_media_moderation_selection_fragment, container, false)

		// Binds Essential Data
		this.viewModel = ((context as CoordinatorHost).coordinator as LoginCoordinator).onCreateViewModel(LoginScreen.SocialMediaModerationSelection) as SocialMediaModerationSelectionFragmentViewModel

		// Binds Views & Styles
		continueButton = view.findViewById(R.id.continue_button)

		// SRC_ATOP paints color_primary only where the background drawable already has pixels,
		// keeping the button's shape.
		continueButton.background.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(requireContext(), R.color.color_primary), PorterDuff.Mode.SRC_ATOP))
		// In the edit flow the same button is labelled save instead of continue.
		if (viewModel.loginFlowTypeEnum === LoginFlowTypeEnum.EDIT) {
			continueButton.text = resources.getString(R.string.general_save)
		}

		continueButton.setOnClickListener { clickedOnContinueButton() }

		// Title and subtitle go to Header as arguments under the keys bold and regular.
		val arguments = Bundle()
		arguments.putString("bold", getString(R.string.socialMediaModerationType_title))
		arguments.putString("regular", getString(R.string.socialMediaModerationType_subtitle))

		childFragmentManager.beginTransaction()
			.replace(R.id.header, Header().also { header = it }.also { it.arguments = arguments })
			.commit()

		// Selected index: 0 for smart moderation, 1 for custom. A settings fragment that the child
		// fragment manager kept or restored with the view made again is used, not covered.
		settings = childFragmentManager.findFragmentByTag("settings") as ToggleSettingsPagerFragment?
			?: ToggleSettingsPagerFragment.newInstance(loadJSONFromAsset(), if (viewModel.isSavedModerationSmart()) 0 else 1, false, false)

		// Adds the fragment only if it is not already attached, so a kept or restored copy is not
		// placed in elements_list a second time.
		if (!settings.isAdded) childFragmentManager.beginTransaction()
			.add(R.id.elements_list, settings, "settings")
			.commit()

		// Returns
		return view
	}

	override fun onResume() {
		super.onResume()

		ProjectResourcesManager.changeColorOfPhoneBars(requireActivity(), R.color.system_grouped_background, R.color.system_grouped_background)
		// Runs on every resume, so each return to this screen starts a new screen-view event.
		AnalyticsManager.startScreenViewedEvent(viewEnum)
	}

	//------ Actions -------

	fun loadJSONFromAsset(): SectionStructureModel? {
		// Sizes the buffer from available(), fills it with one read and decodes it as UTF-8; an
		// I/O failure returns null at once.
		var json: String? = null
		try {
			val inputStream = requireActivity().assets.open("moderation_kind_structure.json")
			val size = inputStream.available()
			val buffer = ByteArray(size)
			inputStream.read(buffer)
			inputStream.close()
			json = String(buffer, Charsets.UTF_8)
		} catch (ex: IOException) {
			ex.printStackTrace()
			return null
		}

		// A JSON parse failure also ends in null, which is then passed to
		// ToggleSettingsPagerFragment.newInstance as is.
		try {
			json?.let {
                return SectionStructureModel(JSONObject(it))
            }

		} catch (ex: JSONException) {
			ex.printStackTrace()
		}

		return null
	}

	override fun selectedRadioButtonChanged(selectedIndex: Int) {
		// Index 0 matches the smart preselection in onCreateView; any other index is reported as
		// custom.
		if (selectedIndex == 0) { // Smart

			AnalyticsManager.smartModerationClickedEvent(viewModel.loginFlowTypeEnum, viewModel.account.socialMedia, AnalyticsManager.ViewEnum.SOCIAL_MEDIA_MODERATION_TYPE_VIEW)
		} else { // Custom

			AnalyticsManager.customModerationClickedEvent(viewModel.loginFlowTypeEnum, viewModel.account.socialMedia, AnalyticsManager.ViewEnum.SOCIAL_MEDIA_MODERATION_TYPE_VIEW)
		}
	}

	override fun clickedHelpIcon(option: OptionEnum) {
		// Reports the option in its camel-case form, with the current flow type and the account's
		// social media.
		AnalyticsManager.optionHelpClickedEvent(viewModel.loginFlowTypeEnum, option.camelCaseOption, viewModel.account.socialMedia)
	}

	fun clickedOnContinueButton() {
		// Gives the view model the settings fragment itself, so it can read the current selection
		// from it.
		viewModel.continueToNextStep(requireContext(), settings)
	}

}
