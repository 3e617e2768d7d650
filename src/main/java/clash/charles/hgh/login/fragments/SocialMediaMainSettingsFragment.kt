/*
 * Shows a social-media account's moderation settings as a tabbed pager of toggle pages, one page
 * per main section of the settings structure asset, and saves them back as Behavior objects.
 * onCreateView gets the view model from the LoginCoordinator, builds the header, pager and tabs,
 * and watches for save errors. Each onResume, a background thread waits until every page fragment
 * is fully initialized, then fills the pages from the account's moderation behaviors. The continue
 * button reads every page back into one Behavior per channel and hands the list to the view model.
 * Page fragments are looked up by the tag FragmentPagerAdapter gives them, built from the pager id
 * and the position.
 */
package clash.charles.hgh.login.fragments

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.R
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum
import clash.charles.hgh.api.enums.OptionEnum
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.database.entities.moderation.Behavior
import clash.charles.hgh.database.entities.moderation.Moderation
import clash.charles.hgh.login.LoginCoordinator
import clash.charles.hgh.login.fragments.commons.Header
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.SectionStructureModel
import clash.charles.hgh.login.viewmodels.SocialMediaMainSettingsFragmentViewModel
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.customelements.CustomAlertDialog
import clash.charles.hgh.util.customelements.CustomViewPager
import clash.charles.hgh.util.settingfragments.ClickedHelpIconListener
import clash.charles.hgh.util.settingfragments.ToggleSettingsPagerFragment
import clash.charles.hgh.util.settingfragments.ToggledSwitchListener

import com.google.android.material.tabs.TabLayout

class SocialMediaMainSettingsFragment: Fragment(), ToggledSwitchListener, ClickedHelpIconListener {
    private lateinit var viewModel: SocialMediaMainSettingsFragmentViewModel

    private lateinit var continueButton: AppCompatButton
    private lateinit var header: Header

    private lateinit var pager: CustomViewPager
    private lateinit var sectionPagerAdapter: SectionPagerAdapter

    private val viewEnum = AnalyticsManager.ViewEnum.SOCIAL_MEDIA_MAIN_SETTINGS_VIEW

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.login_social_media_main_settings_fragment, container, false)

        // The hosting activity must implement CoordinatorHost, and its coordinator must be a
        // LoginCoordinator; otherwise these casts throw ClassCastException.
        val coordinator = (context as CoordinatorHost).coordinator
        viewModel = (coordinator as LoginCoordinator).onCreateViewModel(LoginScreen.SocialMediaMainSettings) as SocialMediaMainSettingsFragmentViewModel

        // Only the EDIT flow shows the toolbar, and its back arrow hands off to the activity's
        // back handling.
        if(viewModel.loginFlowTypeEnum == LoginFlowTypeEnum.EDIT){
            view.findViewById<View>(R.id.toolBar).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.title).setText(R.string.settings_main_title)
            view.findViewById<ImageView>(R.id.back).setOnClickListener {
                requireActivity().onBackPressed()
            }
        }

        continueButton = view.findViewById(R.id.continue_button)
        // SRC_ATOP tints only the drawn pixels of the background, so the button keeps its shape
        // and takes the primary color.
        continueButton.background.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(requireContext(), R.color.color_primary), PorterDuff.Mode.SRC_ATOP))
        if(viewModel.loginFlowTypeEnum == LoginFlowTypeEnum.EDIT){
            continueButton.setText(resources.getString(R.string.general_save))
        }
        continueButton.setOnClickListener { clickedOnContinueButton() }

        // In EDIT the header's own back arrow is hidden because the toolbar already has one, and
        // the bold line is left empty because the toolbar carries the title.
        val bundle = Bundle()
        if(viewModel.loginFlowTypeEnum == LoginFlowTypeEnum.EDIT){
            bundle.putBoolean("back_arrow_visible", false)
            bundle.putString("bold", "")
            bundle.putString("regular", getString(R.string.socialMediaMainSettings_subtitle))
        } else {
            bundle.putString("bold", getString(R.string.socialMediaMainSettings_title))
            bundle.putString("regular", getString(R.string.socialMediaMainSettings_subtitle))
        }

        // The header reference is kept through also, but commit runs later, so the header's view
        // does not exist yet when onCreateView returns.
        childFragmentManager
            .beginTransaction()
            .replace(
                R.id.header,
                Header().also { header = it }.apply { arguments = bundle })
            .commit()

        // The structure is chosen by the account's social media, and its main list sets both the
        // page count and the tab titles.
        val settingsStructure = ProjectResourcesManager.loadSettingsStructureJSONFromAsset(
            requireContext(),
            viewModel.account.socialMedia
        )

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED and
        // the other created pages stop at STARTED.
        sectionPagerAdapter = SectionPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, settingsStructure.main, requireContext())
        pager = view.findViewById(R.id.pager)
        pager.adapter = sectionPagerAdapter

        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.setupWithViewPager(pager)
        tabLayout.setTabTextColors(ContextCompat.getColor(requireContext(), R.color.secondary_label), ContextCompat.getColor(requireContext(), R.color.label))
        // With a single section, the indicator takes the background color, so no selection bar is
        // visible.
        if(settingsStructure.main.size == 1){
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.system_grouped_background))
        } else {
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
        }

        // Null values are ignored, and each non-null string id opens a new dialog with that text
        // as its title.
        viewModel.errorStringId.observe(viewLifecycleOwner) { errorStringId ->
            if (errorStringId != null){
                Log.e("ERROR", "failed to save moderation behaviors")
                val dialog = CustomAlertDialog(requireActivity())
                dialog.addButton(R.string.general_ok, R.color.color_primary)
                dialog.setAlertTitle(errorStringId)
                dialog.setAlertIcon(R.drawable.ic_error)
                dialog.show()
            }
        }

        return view
    }

    override fun onResume() {
        super.onResume()

        // The behaviors are read again on every resume, so the page values are reset to the stored
        // moderation each time the screen returns.
        val moderation = viewModel.account.moderation

        initView(moderation)

        ProjectResourcesManager.changeColorOfPhoneBars(requireActivity(), R.color.system_grouped_background, R.color.system_grouped_background)

        AnalyticsManager.startScreenViewedEvent(viewEnum)
    }

    private fun initView(moderation: Moderation){
        // The loop has no timeout, so this thread keeps polling every 100 ms for as long as any
        // page fragment is missing or not fully initialized, until the screen is left; onResume
        // starts it again.
        Thread {
            // Polls off the main thread until every pager fragment is fully initialized
            while (isAdded && !haveAlFragmentsBeenInitialized()){
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }

            // A fragment left by the time polling ends has no activity and gets nothing.
            activity?.runOnUiThread {
                if (!isAdded) return@runOnUiThread
                // Behaviors are matched to pages by index, so behavior i fills page i.
                val tempBehaviors: List<Behavior> = moderation.behaviors

                val settings = OptionEnum.getBehaviorOptions()

                for (i in tempBehaviors.indices){

                    val pagerFragment = getPagerFragmentAtPosition(i)

                    // A behavior with no page fragment at its index is skipped, for example a
                    // fourth behavior when only three pages exist.
                    if(pagerFragment != null){
                        // Block and mute carry a numeric buffer besides their selected state, and
                        // each buffer is written to the page's input field.
                        pagerFragment.setOptionInputValue(OptionEnum.BLOCK_AUTHOR, tempBehaviors[i].getBufferBlock())
                        pagerFragment.setOptionInputValue(OptionEnum.MUTE_AUTHOR, tempBehaviors[i].getBufferMute())
                        for (currentOption in settings) {
                            pagerFragment.setOptionSelected(currentOption, tempBehaviors[i].retrieveFromOption(currentOption))
                        }
                    }
                }
            }
        }.start()
    }

    /**
     * This callback and the two below only report to analytics, tagged with the flow type and the
     * account's social media.
     */
    override fun toggledSwitch(option: OptionEnum, value: Boolean) {
        AnalyticsManager.optionToggledEvent(viewModel.loginFlowTypeEnum,
            value,
            option.camelCaseOption,
            viewModel.account.socialMedia)
    }

    override fun editedInput(option: OptionEnum, value: Int) {
        AnalyticsManager.optionInputEditedEvent(viewModel.loginFlowTypeEnum,
            value,
            option.camelCaseOption,
            viewModel.account.socialMedia)
    }
    override fun clickedHelpIcon(option: OptionEnum) {
        AnalyticsManager.optionHelpClickedEvent(viewModel.loginFlowTypeEnum,
            option.camelCaseOption,
            viewModel.account.socialMedia)
    }

    /**
     * Builds FragmentPagerAdapter's tag for a page; pager id 7 and position 1 give
     * "android:switcher:7:1". The result is null until a fragment is added at that position, and a
     * fragment of another type makes the cast throw.
     */
    private fun getPagerFragmentAtPosition(item: Int): ToggleSettingsPagerFragment? {
        return childFragmentManager.findFragmentByTag("android:switcher:" + pager.id + ":" + item) as ToggleSettingsPagerFragment?
    }

    /**
     * With zero pages the check returns true right away, so the fill step runs and finds no pages
     * to update.
     */
    private fun haveAlFragmentsBeenInitialized(): Boolean {
        val count = sectionPagerAdapter.count

        if (count > 0){
            for (i in 0 until count){
                // A page counts as ready only when it exists and reports that it is fully
                // initialized; the first page that fails stops the check with false.
                if (getPagerFragmentAtPosition(i) == null || !getPagerFragmentAtPosition(i)!!.hasBeenFullyInitialized()){
                    return false
                }
            }
        }

        return true
    }

    /**
     * Channel i is read from page i, so the channel order from fromAssociatedSocialMedia has to
     * match the section order of the pages. The !! throws if any channel's index has no page
     * fragment.
     */
    fun clickedOnContinueButton(){
        val channelEnums = ChannelEnum.fromAssociatedSocialMedia(viewModel.account.socialMedia)

        val behaviors: ArrayList<Behavior> = ArrayList()

        for (i in channelEnums.indices){
            val tempBehavior = Behavior(channelEnums[i])

            val behaviorOptions = OptionEnum.getBehaviorOptions()

            for (currentOption in behaviorOptions){
                // For the POST channel the LIVE_HOOK_AUTHORIZED option is never set, so its
                // Behavior keeps the value it had after construction.
                if (channelEnums[i] == ChannelEnum.POST && currentOption == OptionEnum.LIVE_HOOK_AUTHORIZED){
                    continue
                }

                val pagerFragment = getPagerFragmentAtPosition(i)

                tempBehavior.setFromOption(currentOption, pagerFragment!!.isOptionSelected(currentOption))
                // Block and mute also copy the page's numeric input into bufferBlock and
                // bufferMute, alongside the selected state set above.
                if (currentOption == OptionEnum.BLOCK_AUTHOR){
                    tempBehavior.bufferBlock = pagerFragment.getOptionInputValue(OptionEnum.BLOCK_AUTHOR)
                }else if (currentOption == OptionEnum.MUTE_AUTHOR){
                    tempBehavior.bufferMute = pagerFragment.getOptionInputValue(OptionEnum.MUTE_AUTHOR)
                }
            }

            behaviors.add(tempBehavior)
        }

        // The view model takes over from here, and a failed save comes back through errorStringId
        // to the observer set up in onCreateView.
        viewModel.continueToNextStep(behaviors)
    }

    /**
     * Creates one ToggleSettingsPagerFragment per main section, and getCount follows the size of
     * that list.
     */
    class SectionPagerAdapter(fm: FragmentManager, behavior: Int, private val mainSection: List<SectionStructureModel>, val context: Context): FragmentPagerAdapter(fm, behavior) {
        /**
         * Starting at -1 means the first page made primary always gets measured.
         */
        private var mCurrentPosition = -1

        override fun getItem(i: Int ): Fragment {
            return ToggleSettingsPagerFragment.newInstance(mainSection[i])
        }

        override fun getCount(): Int {
            return mainSection.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // A non-empty title is resolved through getStringFromStringId, while an empty title is
            // returned unchanged and leaves a blank tab label.
            return if (mainSection[position].title != "") {
                ProjectResourcesManager.getStringFromStringId(context, mainSection[position].title)
            } else {
                mainSection[position].title
            }
        }

        /**
         * When the primary page changes, the pager is asked to measure that page's view. The
         * position is stored only once the view exists, so a page without a view is measured on a
         * later call. The container must be a CustomViewPager, or the cast throws.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
            if (position != mCurrentPosition) {
                val fragment = `object` as Fragment
                val pager = container as CustomViewPager
                if (fragment.view != null) {
                    mCurrentPosition = position
                    pager.measureCurrentView(fragment.view)
                }
            }
        }
    }
}
