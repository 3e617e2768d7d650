/*
 * Shows one moderation slider per slider classification for the account's social media, and a
 * bottom sheet with example chips and an individual/global segmented control. onCreateView gets
 * the view model from the login coordinator and loads the settings structure; onStart wires the
 * bottom sheet and segmented control and adds the slider child fragments, tagged by index.
 * onResume then waits for those sliders and applies the saved rules or the presets.
 * currentlyModifiedSlider and segmentedStates are shared by every handler, and both use the
 * slider's index tag. The continue button turns the slider states into Rule objects and hands them
 * to viewModel.continueToNextStep.
 */
package clash.charles.hgh.login.fragments

import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.ProtectionTypeEnum
import clash.charles.hgh.R
import clash.charles.hgh.api.apiRequests.socialMedia.ChannelEnum
import clash.charles.hgh.api.enums.ClassificationEnum
import clash.charles.hgh.api.enums.ProfileTypeEnum
import clash.charles.hgh.api.enums.SeverityEnum
import clash.charles.hgh.api.enums.SocialMediaEnum
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.database.entities.moderation.Rule
import clash.charles.hgh.login.LoginActivity
import clash.charles.hgh.login.LoginCoordinator
import clash.charles.hgh.login.fragments.commons.Header
import clash.charles.hgh.login.fragments.socialMediaSliders.ModerationSliderFragment
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.ExampleModel
import clash.charles.hgh.login.fragments.socialMediaSliders.settingsStructureModel.SettingsStructureModel
import clash.charles.hgh.login.viewmodels.SocialMediaSlidersFragmentViewModel
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.util.BodyguardResources
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.customelements.CustomAlertDialog
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl

/**
 * Most fields are lateinit and are filled at different lifecycle points: viewModel,
 * continueButton, header and settingsStructure in onCreateView, the sheet and control views in
 * onStart, and sliderLayout and slidersScrollView only inside the first-time block of onStart.
 * Reading any of them earlier throws UninitializedPropertyAccessException.
 */
class SocialMediaSlidersFragment : Fragment() {

    private lateinit var viewModel: SocialMediaSlidersFragmentViewModel
    private lateinit var bodyguardResources : BodyguardResources
    /**
     * Reported to AnalyticsManager as the viewed screen each time the fragment resumes.
     */
    private val viewEnum = AnalyticsManager.ViewEnum.SOCIAL_MEDIA_SLIDERS_VIEW
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.login_social_media_sliders_fragment, container, false)

        val bundle = Bundle()

        // Requires the host activity to be a LoginActivity whose resources object is a
        // BodyguardResources; otherwise the cast throws ClassCastException.
        bodyguardResources = (requireActivity() as LoginActivity).resources as BodyguardResources

        // The context must be a CoordinatorHost with a LoginCoordinator, because the view model is
        // created by that coordinator for LoginScreen.SocialMediaSliderView.
        val coordinatorHost = context as CoordinatorHost
        val loginCoordinator = coordinatorHost.coordinator as LoginCoordinator
        viewModel = loginCoordinator.onCreateViewModel(LoginScreen.SocialMediaSliderView) as SocialMediaSlidersFragmentViewModel

        // Only the EDIT flow shows the toolbar, whose back arrow delegates to the activity's back
        // handling.
        if (viewModel.loginFlowTypeEnum == LoginFlowTypeEnum.EDIT){
            v.findViewById<View>(R.id.toolBar).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.title).text = getString(R.string.settings_sliders_title)
            v.findViewById<ImageView>(R.id.back).setOnClickListener { requireActivity().onBackPressed() }
        }

        continueButton = v.findViewById(R.id.continue_button)

        if (viewModel.loginFlowTypeEnum == LoginFlowTypeEnum.EDIT)
        {
            continueButton.text = resources.getString(R.string.general_save)
        }

        continueButton.setOnClickListener { clickedOnContinueButton() }
            bodyguardResources.addColorFilter(
                ContextCompat.getColor(this.requireContext(), R.color.color_primary),
                continueButton
            )

        // In EDIT the toolbar already carries the title, so the header gets an empty bold line and
        // a hidden back arrow; the other flow passes no back_arrow_visible key at all.
        if (viewModel.loginFlowTypeEnum == LoginFlowTypeEnum.EDIT){
            bundle.putBoolean("back_arrow_visible", false)
            bundle.putString("bold", "")
            bundle.putString("regular", getString(R.string.socialMediaSliders_subtitle))
        } else {
            bundle.putString("bold", getString(R.string.socialMediaSliders_title))
            bundle.putString("regular", getString(R.string.socialMediaSliders_subtitle))
        }

        header = Header().also { it.arguments = bundle }
        // replace, not add, so a recreated view gets exactly one Header in the header container.
        childFragmentManager.beginTransaction().replace(R.id.header, header).commit()

        val socialMedia = viewModel.account.socialMedia

        // The loaded structure depends on the account's social media and supplies both the slider
        // presets used in initView and the chip examples.
        settingsStructure = ProjectResourcesManager.loadSettingsStructureJSONFromAsset(requireContext(), socialMedia)


        // Each posted string id opens an error dialog with a single OK button; observing with
        // viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.errorStringId.observe(viewLifecycleOwner, Observer {
            with(CustomAlertDialog(requireActivity())) {
                addButton(R.string.general_ok, R.color.color_primary)
                setAlertTitle(it)
                setAlertIcon(R.drawable.ic_error, true)
                show()
            }
        })

        return v
    }

    override fun onStart() {
        super.onStart()

        blockerView = requireView().findViewById(R.id.blocker_view)
        // Consumes clicks so they don't reach the views underneath
        blockerView.setOnClickListener { }
        layoutBottomSheet = requireView().findViewById(R.id.bottom_sheet)
        // BottomSheetBehavior.from throws IllegalArgumentException unless the bottom sheet is a
        // child of a CoordinatorLayout with a BottomSheetBehavior.
        sheetBehavior = BottomSheetBehavior.from<RelativeLayout>(layoutBottomSheet)
        segmentedControl = requireView().findViewById(R.id.segmented_control)
        bottomDescription = requireView().findViewById(R.id.bottom_sheet_description)
        chipsLayout = requireView().findViewById(R.id.chips_layout)

        sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // Padding the slider list by the sheet height minus the continue button
                        // height lets the edited slider scroll above the open sheet. The cast
                        // needs currentlyModifiedSlider to name an existing slider tag.
                        sliderLayout.setPadding(0, 0, 0, bottomSheet.measuredHeight - continueButton.measuredHeight)
                        val actualSlider = childFragmentManager.findFragmentByTag("" + currentlyModifiedSlider) as ModerationSliderFragment
                        scrollSliderUp(actualSlider)
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        sliderLayout.setPadding(0, 0, 0, 0)
                        // The collapsed state is not kept: the sheet goes straight to hidden, so
                        // it is either fully open or gone.
                        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        sliderLayout.setPadding(0, 0, 0, 0)
                        // On hiding, the edited slider is told to reset its UI via reinitUI.
                        val actualSlider = childFragmentManager.findFragmentByTag("" + currentlyModifiedSlider) as ModerationSliderFragment
                        actualSlider.reinitUI()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        // The sheet starts hidden, and tapping its gray bar hides it again.
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        layoutBottomSheet.findViewById<View>(R.id.gray_bar_image_view).setOnClickListener {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        // onStart runs on each return to the screen. The child fragment manager keeps the slider
        // fragments, so they are created only once; the views below are set up once per view
        // (onDestroyView clears the flag).
        if (!hasBeenInitialized) {
            hasBeenInitialized = true

            sliderLayout = requireView().findViewById(R.id.sliders_layout)
            slidersScrollView = requireView().findViewById(R.id.step_three_scroll_view)

            // Tag "0" stands for the whole set: if the first slider already exists, all the others
            // are taken to exist too.
            if (childFragmentManager.findFragmentByTag("0") == null) populateSliderFragments()

            // One protection type per slider, indexed like the slider tags; INDIVIDUAL is only a
            // default until initView fills in saved or preset values.
            segmentedStates = Array(ClassificationEnum.getSliderValues().size) { ProtectionTypeEnum.INDIVIDUAL }

            for (i in 0..segmentedStates.size - 1) {
                segmentedStates[i] = ProtectionTypeEnum.INDIVIDUAL
            }

            // Segments are cleared first so a recreated view does not repeat them. Column 0 is
            // individual and 1 is global, and ProtectionTypeEnum's values must match these
            // columns, since the listener maps a column through fromValue and
            // updateUIAfterChangeOfSlider selects a segment by value.
            segmentedControl.removeAllSegments()
            segmentedControl.addSegments(arrayOf(getString(R.string.protectionExample_tabs_individual), getString(R.string.protectionExample_tabs_global)))
            segmentedControl.setUnSelectedStrokeColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
            segmentedControl.setSelectedStrokeColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
            segmentedControl.setSelectedTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            segmentedControl.setUnSelectedTextColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
            segmentedControl.setSelectedBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
            segmentedControl.setFocusedBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
            segmentedControl.setSelectedSegment(0)

            // Ignored while no slider is being edited. Otherwise it stores the chosen type for
            // that slider, logs analytics, recolors the chips and replaces the description.
            segmentedControl.addOnSegmentSelectListener { holder, state, direction ->
                if (currentlyModifiedSlider != -1) {
                    segmentedStates[currentlyModifiedSlider] = ProtectionTypeEnum.fromValue(holder.column)

                    val actualSlider = childFragmentManager.findFragmentByTag("" + currentlyModifiedSlider) as ModerationSliderFragment

                    val classification = actualSlider.getClassificationEnum()
                    val protectionType = ProtectionTypeEnum.fromValue(holder.column)
                    val socialMedia: SocialMediaEnum = viewModel.account.socialMedia

                    AnalyticsManager.protectionTypeClickedEvent(viewModel.loginFlowTypeEnum,
                        classification, protectionType, socialMedia)

                    val actualSliderValue = actualSlider.getCurrentModerationLevel()

                    updateOnOtherInsults(actualSliderValue)
                    // The key has the form protectionExample.<resourcesDenomination>.<type name in
                    // lowercase>, so choosing INDIVIDUAL ends it with ".individual".
                    val tmp = """protectionExample.${actualSlider.getClassificationEnum().resourcesDenomination}.${segmentedStates[currentlyModifiedSlider]
                        .name.lowercase(Locale.ROOT)}"""

                    Log.d("TEST_ID", tmp)

                    bottomDescription.text = ProjectResourcesManager.getStringFromStringId(requireContext(), tmp)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ProjectResourcesManager.changeColorOfPhoneBars(requireActivity(),
            R.color.system_grouped_background, R.color.system_grouped_background)
        // Runs on every resume, so segmentedStates and the slider positions are set again from the
        // account's rules or presets each time the screen returns.
        initView()
        AnalyticsManager.startScreenViewedEvent(viewEnum)

        segmentedControl.setUnSelectedStrokeColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
        segmentedControl.setSelectedStrokeColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
        segmentedControl.setSelectedTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        segmentedControl.setUnSelectedTextColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
        segmentedControl.setSelectedBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
        segmentedControl.setFocusedBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_primary))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A new view starts as the first one did, with no slider being edited.
        hasBeenInitialized = false
        currentlyModifiedSlider = -1
    }

    /**
     * Init the different slider with the preset.
     */
    private fun initView() {

        // For each slider, a saved rule with its classification wins. Without one, the preset for
        // the profile type applies: WOMAN and MAN get minorSeverity under 18 and severity
        // otherwise, and GROUP gets severity. Other profile types get no initUI from presets but
        // still take the preset protection type.
        val userModeration = viewModel.account.moderation
        val profileType = viewModel.account.profileTypeEnum

        val sliderSettings = settingsStructure.sliders.getSliderSettingsFromProfileType(profileType)

        // Child fragments added in populateSliderFragments are committed asynchronously, so a
        // background thread polls every 100 ms until every slider reports itself initialized. Only
        // then does it apply the presets on the UI thread, because initUI needs views that exist.
        // Once the screen is left it stops; onResume starts it again.
        Thread {
            // The loop also ends when the fragment is detached; the UI block then returns early,
            // and activity?. skips it if there is no activity.
            while (isAdded && !haveAllFragmentsBeenInitialized()) {
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }

            activity?.runOnUiThread {
                if (!isAdded) return@runOnUiThread
                val userBirthdate = viewModel.account.birthDate
                // Without a birth date the age stays 18, so the adult severity is used.
                var age = 18
                if (userBirthdate != null) {
                    // Only the year fields are subtracted, so someone born in December 2000 counts
                    // as 18 throughout 2018, even before their birthday.
                    age = Date().year - userBirthdate.year
                }

                val allClassifications = ClassificationEnum.getSliderValues()

                for (i in 0..allClassifications.size - 1) {
                    val fragment = childFragmentManager.findFragmentByTag("" + i) as ModerationSliderFragment
                    val classification = fragment.getClassificationEnum()

                    var foundModeration: Boolean = false

                    // Several rules can share a classification, since clickedOnContinueButton
                    // writes one per channel. Each calls initUI and overwrites the state, so the
                    // last matching rule decides.
                    for (rule in userModeration.rules) {
                        if (rule.classification == classification) {
                            foundModeration = true

                            fragment.initUI(rule.severity)
                            segmentedStates[i] = rule.protectionType
                        }
                    }

                    if (!foundModeration) {
                        for (model in sliderSettings) {
                            if (model.classification == classification) {

                                if (profileType == ProfileTypeEnum.WOMAN || profileType == ProfileTypeEnum.MAN) {
                                    if (age < 18) {
                                        fragment.initUI(model.minorSeverity)
                                    } else {
                                        fragment.initUI(model.severity)
                                    }
                                } else if (profileType == ProfileTypeEnum.GROUP) {
                                    fragment.initUI(model.severity)
                                }

                                segmentedStates[i] = model.protectionType
                            }
                        }
                    }
                }
            }
        }.start()
    }

    /**
     * The tag must be a numeric slider index, since it is also used to index segmentedStates. The
     * chips are rebuilt for that slider's classification before the description key is built.
     */
    fun openBottomSheetFrom(fragmentTag: String) {
        if (sheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        val actualSlider = childFragmentManager.findFragmentByTag(fragmentTag) as ModerationSliderFragment
        val classificationEnum : ClassificationEnum = actualSlider.getClassificationEnum()

        populateExamplesFromClassification(classificationEnum)

        val tmp = """protectionExample.${actualSlider.getClassificationEnum().resourcesDenomination}.${segmentedStates[fragmentTag.toInt()]
            .name.lowercase(Locale.ROOT)}"""
        bottomDescription.text = ProjectResourcesManager.getStringFromStringId(requireContext(), tmp)
    }

    /**
     * Adds one ModerationSliderFragment per slider classification, in order, into sliderLayout.
     * Each gets its classification id under "kind" and its index as its tag. Every add is a
     * separate asynchronous commit, which is why initView has to poll before it uses them.
     */
    private fun populateSliderFragments() {
        val classifications: Array<ClassificationEnum> = ClassificationEnum.getSliderValues()

        for (i in classifications.indices) {
            val bundle = Bundle()

            bundle.putInt("kind", classifications[i].id)

            val transaction = childFragmentManager.beginTransaction()
            val fragment: ModerationSliderFragment = ModerationSliderFragment()
            fragment.arguments = bundle

            transaction.add(sliderLayout.id, fragment, "" + i)
            transaction.commit()
        }
    }

    /**
     * Rebuilds the chips from scratch: one red TextView for each example whose classification
     * matches kind, in the examples' order.
     */
    private fun populateExamplesFromClassification(kind: ClassificationEnum) {
        chipsLayout.removeAllViews()

        val examples: ArrayList<ExampleModel> = settingsStructure.examples

        // Chips are tagged with consecutive indices so updateOnOtherInsults can find them
        var chipIndex = 0
        for (item in examples) {
            if (item.classification == kind) {
                val newChip = TextView(requireContext())
                newChip.text = item.text
                newChip.tag = "chip_${chipIndex}"
                chipIndex++
                newChip.setTextSize(10f)

                newChip.setBackgroundResource(R.drawable.step_three_red_chip)
                newChip.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                chipsLayout.addView(newChip)

                // The FlexboxLayout.LayoutParams cast only works after addView, because the
                // flexbox parent is what creates those params.
                val params: FlexboxLayout.LayoutParams = newChip.layoutParams as FlexboxLayout.LayoutParams
                val displayMetrics = DisplayMetrics()
                requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

                val width = displayMetrics.widthPixels
                val height = displayMetrics.heightPixels

                // A display of at most 500 by 900 pixels, such as 480 by 854, gets the tighter
                // margins and padding; a 1080 by 1920 display gets the wider ones. All values are
                // raw pixels, not dp.
                if (width <= 500 && height <= 900) {
                    params.setMargins(5, 5, 5, 5)
                    newChip.layoutParams = params

                    newChip.setCompoundDrawablePadding(10)
                    newChip.setPadding(10, 0, 10, 5)
                } else {
                    params.setMargins(10, 10, 10, 10)
                    newChip.layoutParams = params

                    newChip.setPadding(30, 10, 30, 15)
                }
            }
        }
    }

    /**
     * && binds tighter than ||. A chip turns green when its example's protection type differs from
     * a non-GLOBAL selection, or when its severity value is below the enum size minus the slider
     * value. For instance, with four severities and a slider value of 1, severities 0 to 2 turn
     * green. Every other matched chip stays red.
     */
    fun updateOnOtherInsults(sliderSeverity: SeverityEnum) {
        if (currentlyModifiedSlider == -1) {
            return
        }

        val protectionType: ProtectionTypeEnum = segmentedStates[currentlyModifiedSlider]

        val actualSlider = childFragmentManager.findFragmentByTag("" + currentlyModifiedSlider) as ModerationSliderFragment
        val classificationEnum : ClassificationEnum = actualSlider.getClassificationEnum()

        if (lastUpdatedExamplesClassification == null || lastUpdatedExamplesClassification != classificationEnum) {
            populateExamplesFromClassification(classificationEnum)
        }

        val examples: ArrayList<ExampleModel> = settingsStructure.examples

        for (i in 0..chipsLayout.childCount - 1) {
            // Relies on populateExamplesFromClassification having tagged the chips chip_0 up to
            // childCount minus one with no gaps.
            val example = chipsLayout.findViewWithTag<TextView>("chip_$i")

            run {
                for (item in examples) {
                    // Chips are matched to examples by text and classification; if texts repeat,
                    // each match recolors the chip and the last one decides.
                    if (item.text == example.text.toString() && item.classification == classificationEnum) {
                        if (item.protectionType != protectionType && protectionType != ProtectionTypeEnum.GLOBAL ||
                            item.severity.value < SeverityEnum.values().size - sliderSeverity.value) {
                            example.background = ContextCompat.getDrawable(requireContext(), R.drawable.step_three_green_chip)
                        } else {
                            example.background = ContextCompat.getDrawable(requireContext(), R.drawable.step_three_red_chip)
                        }
                    }
                }
            }
        }
    }

    /**
     * Selecting the slider already being edited does nothing. Otherwise the previous slider is
     * reset, the segmented control shows the new slider's stored type, and the chips are recolored
     * for its current level.
     */
    fun updateUIAfterChangeOfSlider(tag: String) {
        val currentSlider = tag.toInt()

        if (currentlyModifiedSlider == currentSlider) {
            return
        }

        if (currentlyModifiedSlider != -1) {
            val oldModifiedSlider = childFragmentManager.findFragmentByTag("" + currentlyModifiedSlider) as ModerationSliderFragment
            oldModifiedSlider.reinitUI()
        }

        currentlyModifiedSlider = currentSlider

        segmentedControl.setSelectedSegment(segmentedStates[currentlyModifiedSlider].value)

        val actualSlider = childFragmentManager.findFragmentByTag("" + currentlyModifiedSlider) as ModerationSliderFragment
        val currentSliderValue: SeverityEnum = actualSlider.getCurrentModerationLevel()

        updateOnOtherInsults(currentSliderValue)
    }

    /**
     * post defers the scroll until after the pending layout pass, so padding set when the sheet
     * expands is in place before scrolling to the slider's top.
     */
    fun scrollSliderUp(fragment: ModerationSliderFragment) {
        sliderLayout.post(Runnable {
            slidersScrollView.smoothScrollTo(0, fragment.requireView().top)
        })
    }

    /**
     * Polled from the background thread in initView. It returns false as soon as any index tag has
     * no fragment yet or has one that is not initialized.
     */
    fun haveAllFragmentsBeenInitialized(): Boolean {
        for (i in 0..ClassificationEnum.getSliderValues().size - 1) {
            val fg = childFragmentManager.findFragmentByTag("" + i) as ModerationSliderFragment?

            if (fg == null || fg.hasBeenInitialized() == false) {
                return false
            }
        }

        return true
    }

    fun getViewMidel() : SocialMediaSlidersFragmentViewModel{
        return viewModel
    }

    /**
     * Writes one Rule per slider per channel of the account's social media, in slider order. For
     * example, 3 sliders and 2 channels give 6 rules, and an empty channel list gives an empty
     * list. Every slider fragment must exist, or the cast throws.
     */
    fun clickedOnContinueButton(){
        val channelList = ChannelEnum.fromAssociatedSocialMedia(viewModel.account.socialMedia)
        val rules: ArrayList<Rule> = ArrayList()

        for (i in 0..ClassificationEnum.getSliderValues().size - 1) {
            val fg = childFragmentManager.findFragmentByTag("" + i) as ModerationSliderFragment

            for (c in channelList.iterator()){
                rules.add(Rule(fg.getClassificationEnum(), fg.getCurrentModerationLevel(), segmentedStates[i], c))
            }
        }

        viewModel.continueToNextStep(rules)
    }

    /**
     * Guards the one-time setup in onStart and is reset in onDestroyView.
     */
    private var hasBeenInitialized = false
    /**
     * -1 means no slider is being edited; any other value is the tag index of the edited slider.
     */
    private var currentlyModifiedSlider: Int = -1
    private lateinit var segmentedStates: Array<ProtectionTypeEnum>

    private lateinit var blockerView: View
    private lateinit var layoutBottomSheet: RelativeLayout
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    private lateinit var segmentedControl: SegmentedControl<String>

    private lateinit var continueButton: AppCompatButton

    /**
     * While it is null, or differs from the edited slider's classification, updateOnOtherInsults
     * rebuilds the chips before coloring them.
     */
    private var lastUpdatedExamplesClassification: ClassificationEnum? = null
    private lateinit var settingsStructure : SettingsStructureModel

    private lateinit var chipsLayout : FlexboxLayout
    private lateinit var sliderLayout : LinearLayout
    private lateinit var slidersScrollView: ScrollView
    private lateinit var bottomDescription : TextView

    private lateinit var header: Header
}
