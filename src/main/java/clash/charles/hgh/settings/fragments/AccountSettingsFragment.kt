/*
 * Shows the settings page for one account: a moderation-mode picker, per-feature moderation rows,
 * account information, a family section and logout. onCreateView binds the views and wires clicks
 * to a view model taken from the host's SettingsCoordinator. It then fills the sections each time
 * the view model's moderation and family LiveData emit. The picker is a child pager fragment whose
 * choice comes back through selectedRadioButtonChanged, which informs the view model and updates
 * the row overlays. Logout runs through a two-step dialog that first confirms and then asks for a
 * reason.
 */
package clash.charles.hgh.settings.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import clash.charles.hgh.R
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum
import clash.charles.hgh.api.enums.LogoutReasonEnum
import clash.charles.hgh.api.enums.ModerationIntelligenceEnum
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.screens.SettingsScreen
import clash.charles.hgh.database.entities.accounts.Account
import clash.charles.hgh.families.FamilySettingsFragment
import clash.charles.hgh.settings.SettingsCoordinator
import clash.charles.hgh.settings.viewmodels.AccountSettingsFragmentViewModel
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.customelements.CustomAlertDialog
import clash.charles.hgh.util.settingfragments.RadioButtonListener
import clash.charles.hgh.util.settingfragments.ToggleSettingsPagerFragment

/**
 * As a RadioButtonListener, it receives the moderation picker's selected index and turns it into a
 * ModerationIntelligenceEnum.
 */
class AccountSettingsFragment : Fragment(), RadioButtonListener {
    /**
     * Assigned in onCreateView only after the click listeners are set. The listeners read it only
     * when clicked, so the view is already attached by then.
     */
    private lateinit var viewModel: AccountSettingsFragmentViewModel


    private lateinit var backButton: ImageView

    private lateinit var chooseModerationContainer: LinearLayout
    private lateinit var chooseModerationLayout: LinearLayout
    /**
     * Each blocker view is switched between VISIBLE and GONE over its row, depending on the
     * moderation mode or the account's age flag.
     */
    private lateinit var chooseModerationBlockerView: View

    private lateinit var moderationDetailsContainer: LinearLayout
    private lateinit var moderationRuleLayout: RelativeLayout
    private lateinit var moderationRuleBlockerView: View
    private lateinit var moderationReactionLayout: RelativeLayout
    private lateinit var moderationReactionBlockerView: View
    private lateinit var moderationUselessLayout: RelativeLayout
    private lateinit var moderationUselessBlockerView: View

    private lateinit var accountInformationContainer: LinearLayout
    private lateinit var accountInformationLayout: RelativeLayout

    private lateinit var familyLayout: RelativeLayout


    private lateinit var logoutIcon: ImageView

    private lateinit var loadingProgressLayout: RelativeLayout


    /**
     * Set through newInstance; a fragment recreated by the system from its saved state skips
     * newInstance, so onCreateView then builds it from the id and network kept in the arguments,
     * and the view model takes the stored account of that id once the accounts list is loaded.
     */
    private lateinit var account: Account

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account_settings, container, false)
        // A recreated fragment lands here without newInstance. requireArguments throws if the
        // fragment was never given arguments, so it must first be created through newInstance.
        if (!this::account.isInitialized) account = Account().apply {
            accountId = requireArguments().getString(ARG_ACCOUNT_ID)
            socialMedia = requireArguments().getSerializable(ARG_SOCIAL_MEDIA) as SocialMediaEnum
        }

        backButton = view.findViewById(R.id.back)

        chooseModerationContainer = view.findViewById(R.id.choose_moderation_container)
        chooseModerationLayout = view.findViewById(R.id.choose_moderation_layout)
        chooseModerationBlockerView = view.findViewById(R.id.choose_moderation_blocker_view)

        moderationDetailsContainer = view.findViewById(R.id.moderation_details_container)
        moderationRuleLayout = view.findViewById(R.id.moderation_rule_container)
        moderationRuleBlockerView = view.findViewById(R.id.moderation_rule_blocker_view)
        moderationReactionLayout = view.findViewById(R.id.react_container)
        moderationReactionBlockerView = view.findViewById(R.id.react_blocker_view)
        moderationUselessLayout = view.findViewById(R.id.useless_container)
        moderationUselessBlockerView = view.findViewById(R.id.useless_blocker_view)


        accountInformationContainer = view.findViewById(R.id.account_information_container)
        accountInformationLayout = view.findViewById(R.id.account_information_layout)

        familyLayout = view.findViewById(R.id.family_container)

        logoutIcon = view.findViewById(R.id.logout_icon)

        loadingProgressLayout = view.findViewById(R.id.progress_layout)


        // The loader stays up until the first moderation value arrives.
        loadingProgressLayout.visibility = View.VISIBLE

        backButton.setOnClickListener { viewModel.clickedOnBackButton() }
        moderationRuleLayout.setOnClickListener { viewModel.clickedOnRuleLayout() }
        moderationReactionLayout.setOnClickListener { viewModel.clickedOnReactionLayout() }
        moderationUselessLayout.setOnClickListener { viewModel.clickedOnUselessLayout() }
        accountInformationLayout.setOnClickListener { viewModel.clickedOnAccountInformationLayout() }
        logoutIcon.setOnClickListener { displayLogoutDialog() }


        // The hosting context must be a CoordinatorHost whose coordinator is a
        // SettingsCoordinator, or these casts throw. The coordinator builds the view model for the
        // AccountSettings screen of this account.
        viewModel = ((context as CoordinatorHost).coordinator as SettingsCoordinator).onCreateViewModel(SettingsScreen.AccountSettings(account)) as AccountSettingsFragmentViewModel

        // Every emission maps enabled/smart to a mode, rebuilds the picker and reveals the three
        // containers.
        viewModel.moderation.observe(viewLifecycleOwner) { moderation ->
            val moderationIntelligence = ModerationIntelligenceEnum.getValueFromEnabledAndSmart(moderation.enabled, moderation.smart)

            initChooseModerationLayout(moderationIntelligence)

            chooseModerationContainer.visibility = View.VISIBLE
            moderationDetailsContainer.visibility = View.VISIBLE
            accountInformationContainer.visibility = View.VISIBLE

            // Keep the loader shown briefly before hiding it
            if (loadingProgressLayout.visibility == View.VISIBLE) Thread {
                // The pause runs on a plain background thread so the UI thread is not held. The
                // visibility check above means this thread is started only while the loader is
                // still shown, so later emissions start none.
                Thread.sleep(500)

                // A fragment detached during the pause has no activity left, and nothing to hide.
                activity?.runOnUiThread { loadingProgressLayout.visibility = View.GONE }
            }.start()
        }

        // Each family emission replaces the family child fragment with one built from the latest
        // value.
        viewModel.family.observe(viewLifecycleOwner) {
            initFamilyLayout()
        }

        return view
    }


    /**
     * Builds the picker from the moderation selection asset, preselecting
     * moderationIntelligence.value. The `!!` throws if the view model has no account yet.
     */
    private fun initChooseModerationLayout(moderationIntelligence: ModerationIntelligenceEnum) {
        val moderationPager = ProjectResourcesManager.loadSettingsModerationSelectionFromAsset(context)
        val moderationFragment = ToggleSettingsPagerFragment.newInstance(moderationPager, moderationIntelligence.value, true, viewModel.account!!.isBelowTwelve)

        // For an account flagged isBelowTwelve, the blocker covers the whole picker. That same
        // flag is also passed to the pager fragment.
        chooseModerationBlockerView.visibility = if (viewModel.account!!.isBelowTwelve) View.VISIBLE else View.GONE

        // replace swaps out any picker from an earlier emission instead of stacking a second one
        // in the container.
        childFragmentManager.beginTransaction().replace(chooseModerationLayout.id, moderationFragment).commit()

        updateModerationLayout(moderationIntelligence)
    }

    private fun initFamilyLayout() {
        // Passes this fragment's account, which after recreation holds only the id and social
        // media.
        val fragment = FamilySettingsFragment.newInstance(viewModel.family.value, account)
        childFragmentManager.beginTransaction().replace(familyLayout.id, fragment).commit()
    }

    /**
     * The view model is told first. Then the overlays update at once, without waiting for a new
     * moderation emission.
     */
    override fun selectedRadioButtonChanged(selectedIndex: Int) {
        val moderationIntelligence = ModerationIntelligenceEnum.fromValue(selectedIndex)

        viewModel.clickedOnModeration(moderationIntelligence)
        updateModerationLayout(moderationIntelligence)
    }

    /**
     * SMART covers the reaction and rule rows, CUSTOM covers none, and NONE covers reaction, rule
     * and useless. Any other mode leaves the overlays as they were.
     */
    private fun updateModerationLayout(moderationIntelligence: ModerationIntelligenceEnum) {
        when(moderationIntelligence) {
            ModerationIntelligenceEnum.SMART -> updateModerationLayoutsBlockerView(isReactionBlocked = true, isRuleBlocked = true, isUselessBlocked = false, isJoinLiveBlocked = false)
            ModerationIntelligenceEnum.CUSTOM -> updateModerationLayoutsBlockerView(isReactionBlocked = false, isRuleBlocked = false, isUselessBlocked = false, isJoinLiveBlocked = false)
            ModerationIntelligenceEnum.NONE -> updateModerationLayoutsBlockerView(isReactionBlocked = true, isRuleBlocked = true, isUselessBlocked = true, isJoinLiveBlocked = true)
            else -> {}
        }
    }

    /**
     * Each flag maps straight to VISIBLE when true and GONE when false on its row's blocker view.
     */
    private fun updateModerationLayoutsBlockerView(isReactionBlocked: Boolean, isRuleBlocked: Boolean, isUselessBlocked: Boolean, isJoinLiveBlocked: Boolean) {
        moderationReactionBlockerView.visibility = if (isReactionBlocked) View.VISIBLE else View.GONE
        moderationRuleBlockerView.visibility = if (isRuleBlocked) View.VISIBLE else View.GONE
        moderationUselessBlockerView.visibility = if (isUselessBlocked) View.VISIBLE else View.GONE
    }

    /**
     * The view model hears of the logout click before anything is confirmed. The title switches on
     * how many channels the account's social media maps to. For example, two channels give the
     * multiple-channel confirmation and one gives the single-channel text.
     */
    private fun displayLogoutDialog() {
        viewModel.clickedOnLogoutButton()

        val hasMultipleChannels = ChannelEnum.fromAssociatedSocialMedia(account.socialMedia).size > 1
        val dialog = CustomAlertDialog(activity)
        dialog.setAlertTitle(if (hasMultipleChannels) R.string.settings_logout_confirmation_multiple_channel else R.string.settings_logout_confirmation_single_channel)
        dialog.setAlertIcon(R.drawable.shield_plain_red, false)

        dialog.addButton(R.string.general_no, R.color.color_primary) {
            viewModel.cancelledLogout()
            dialog.dismiss()
        }

        // "Yes" reuses the same dialog: it clears the buttons, asks for a reason, and adds one red
        // button per LogoutReasonEnum value. The chosen reason is passed to logOut along with the
        // view lifecycle owner.
        dialog.addButton(R.string.general_yes, R.color.color_primary_light) {
            dialog.clearButtons()
            dialog.setAlertTitle(R.string.settings_logout_ask)

            for (reason in LogoutReasonEnum.values()) {
                dialog.addButton(reason.stringId, R.color.critical_severity) {
                    viewModel.logOut(viewLifecycleOwner, reason)
                    dialog.dismiss()
                }
            }

            // This button is added with no action of its own and ends the vertical list under the
            // reason buttons.
            dialog.addButton(R.string.general_cancel)
            dialog.setButtonOrientationToVertical()
        }

        dialog.show()
    }

    companion object {
        /**
         * These argument keys are written by newInstance and read back in onCreateView when a
         * recreated fragment rebuilds its account.
         */
        private const val ARG_ACCOUNT_ID = "account_id"
        private const val ARG_SOCIAL_MEDIA = "social_media"

        /**
         * Keeps the full Account object for this instance. Only the id and social media go into
         * the arguments, and those are all a system-recreated fragment gets back.
         */
        fun newInstance(account: Account): AccountSettingsFragment {
            return AccountSettingsFragment().apply {
                this.account = account
                arguments = Bundle().apply {
                    putString(ARG_ACCOUNT_ID, account.accountId)
                    putSerializable(ARG_SOCIAL_MEDIA, account.socialMedia)
                }
            }
        }
    }
}
