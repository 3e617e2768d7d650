/*
 * Lets the user pick a profile kind and an age from two horizontal carousels, and passes the
 * choice to a view model obtained from the hosting LoginCoordinator. onCreateView sets up the view
 * model, header, continue button and error observer. onStart runs after it and fills both
 * carousels. onResume runs after onStart and moves them to the view model's defaults, so positions
 * are always set on carousels that already hold their items. The kind carousel repeats four labels
 * so any index maps to a ProfileTypeEnum value by index % 4 + 1. The age index is the age minus
 * minAge.
 */
package clash.charles.hgh.login.fragments

import alirezat775.lib.carouselview.Carousel
import alirezat775.lib.carouselview.CarouselAdapter
import alirezat775.lib.carouselview.CarouselLazyLoadListener
import alirezat775.lib.carouselview.CarouselListener
import alirezat775.lib.carouselview.CarouselModel
import alirezat775.lib.carouselview.CarouselView

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import clash.charles.hgh.LoginFlowTypeEnum
import clash.charles.hgh.R
import clash.charles.hgh.api.enums.ProfileTypeEnum
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.login.LoginCoordinator
import clash.charles.hgh.login.fragments.commons.Header
import clash.charles.hgh.login.viewmodels.SocialMediaAccountInformationFragmenttViewModel
import clash.charles.hgh.managers.AnalyticsManager
import clash.charles.hgh.util.BodyguardResources
import clash.charles.hgh.util.ProjectResourcesManager
import clash.charles.hgh.util.customelements.CustomAlertDialog

class SocialMediaAccountInformationFragment : Fragment() {
    private lateinit var viewModel: SocialMediaAccountInformationFragmenttViewModel
    private lateinit var continueButton: AppCompatButton
    private lateinit var userKindCarousel: Carousel
    private lateinit var ageCarousel: Carousel
    private lateinit var header: Header
    private lateinit var ageBlockerView: View

    /**
     * Inclusive bounds of the age carousel; minAge also converts between carousel index and age,
     * and appears in the kind-carousel offset in initCarouselsWithPresets.
     */
    private val minAge = 3
    private val maxAge = 99

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.login_social_media_account_information_fragment, container, false)

        // The hosting context must be a CoordinatorHost whose coordinator is a LoginCoordinator,
        // otherwise these casts throw ClassCastException.
        this.viewModel = ((context as CoordinatorHost).coordinator as LoginCoordinator)
                .onCreateViewModel(LoginScreen.SocialMediaAccountInformation) as SocialMediaAccountInformationFragmenttViewModel

        this.continueButton = view.findViewById(R.id.continue_button)
        // SRC_ATOP tints only the background's drawn pixels with the primary color, keeping the
        // drawable's shape.
        this.continueButton.background.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(requireContext(), R.color.color_primary), PorterDuff.Mode.SRC_ATOP)

        // In the EDIT flow the same save action is labelled as saving instead of continuing.
        if(this.viewModel.loginFlowTypeEnum == LoginFlowTypeEnum.EDIT) {
            this.continueButton.text = this.resources.getString(R.string.general_save)
        }

        this.continueButton.setOnClickListener {
            this.clickedOnContinueButton()
        }

        // Adopt the header fragment
        val bundle = Bundle()
        // The Header child receives its title and subtitle through the "bold" and "regular"
        // argument keys.
        bundle.putString("bold", getString(R.string.socialMediaAccountInformation_title))
        bundle.putString("regular", getString(R.string.socialMediaAccountInformation_subtitle))
        // The header field is assigned inside apply, before the transaction is committed, so it
        // refers to the new instance even though commit only schedules the replacement.
        this.childFragmentManager.beginTransaction().replace(R.id.header, Header().apply {this@SocialMediaAccountInformationFragment.header = this; arguments = bundle;}).commit()

        // Observing with viewLifecycleOwner ties the observer to the view's lifetime; only a true
        // value shows the error alert, false does nothing.
        this.viewModel.errorOnSave.observe(this.viewLifecycleOwner, {
            if(it) {
                (CustomAlertDialog(this.requireContext())).apply {
                    setAlertTitle(R.string.socialMediaSelection_error_unknown)
                    addButton(R.string.general_ok, R.color.color_primary)
                    setAlertIcon(R.drawable.ic_error)
                    show()
                }
            }
        })

        return view
    }

    override fun onStart() {
        super.onStart()

        // Looked up here rather than in onCreateView because requireView needs the view that
        // onCreateView returned.
        this.ageBlockerView = requireView().findViewById(R.id.age_blocker_view)
        // Attaching a listener makes the view clickable, so taps on it are consumed instead of
        // reaching views behind it.
        this.ageBlockerView.setOnClickListener {  }

        // Every onStart builds a fresh Carousel and adapter, so items are re-added from scratch
        // and the selection is restored later by onResume.
        this.userKindCarousel = Carousel(requireActivity() as AppCompatActivity, requireView().findViewById(R.id.user_kind_carousel), DefaultTextCarouselAdapter(requireContext(), R.layout.user_kind_carousel_item, requireActivity().resources as BodyguardResources))
        this.userKindCarousel.setOrientation(RecyclerView.HORIZONTAL, false, false)
        this.userKindCarousel.scaleView(true)
        // When the library asks for more items, another full cycle of the four labels is appended
        // in the same order, keeping the index % 4 mapping valid.
        this.userKindCarousel.lazyLoad(true, object : CarouselLazyLoadListener {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: CarouselView) {
                userKindCarousel.add(DefaultTextModel(getString(R.string.profileType_male)))
                userKindCarousel.add(DefaultTextModel(getString(R.string.profileType_female)))
                userKindCarousel.add(DefaultTextModel(getString(R.string.profileType_organisation)))
                userKindCarousel.add(DefaultTextModel(getString(R.string.profileType_other)))
            }
        })
        this.userKindCarousel.addCarouselListener(object : CarouselListener {
            override fun onScroll(dx: Int, dy: Int) {

            }

            override fun onPositionChange(position: Int) {
                // Index 6, for example, gives 6 % 4 + 1 = 3; the blocker is shown only when the
                // mapped type is GROUP and hidden for every other type.
                if(ProfileTypeEnum.fromValue((position % 4) + 1) == ProfileTypeEnum.GROUP) {
                    ageBlockerView.visibility = View.VISIBLE
                } else {
                    ageBlockerView.visibility = View.GONE
                }
            }
        })

        // 0..99 is inclusive, so 100 cycles add 400 items whose labels repeat every four
        // positions.
        for(i in 0..99) {
            this.userKindCarousel.add(DefaultTextModel(getString(R.string.profileType_male)))
            this.userKindCarousel.add(DefaultTextModel(getString(R.string.profileType_female)))
            this.userKindCarousel.add(DefaultTextModel(getString(R.string.profileType_organisation)))
            this.userKindCarousel.add(DefaultTextModel(getString(R.string.profileType_other)))
        }

        this.ageCarousel = Carousel(requireActivity() as AppCompatActivity, requireView().findViewById(R.id.age_carousel), DefaultTextCarouselAdapter(requireContext(), R.layout.age_carousel_item, requireActivity().resources as BodyguardResources))
        this.ageCarousel.setOrientation(RecyclerView.HORIZONTAL, false, false)
        this.ageCarousel.scrollSpeed(300f)
        this.ageCarousel.scaleView(true)

        // Inclusive range: 97 items, index 0 showing 3 and index 96 showing 99.
        for(i in this.minAge..this.maxAge) {
            this.ageCarousel.add(DefaultTextModel(i.toString()))
        }

        // If the user has not yet connected an account we show the info alert
        if(!this.viewModel.areThereConnectedAccount()) {
            (CustomAlertDialog(context)).apply {
                setAlertIcon(R.drawable.shield_plain_purple, isInternal = false)
                setAlertTitle(R.string.socialMediaAccountInformation_dialog_title)
                addButton(R.string.general_ok, R.color.color_primary)
                show()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        this.initCarouselsWithPresets()
        ProjectResourcesManager.changeColorOfPhoneBars(requireActivity(), R.color.system_grouped_background, R.color.system_grouped_background)
        AnalyticsManager.startScreenViewedEvent(AnalyticsManager.ViewEnum.SOCIAL_MEDIA_ACCOUNT_INFORMATION_VIEW)
    }

    private fun saveAgeAndKind() {
        // Inverse of the index set in initCarouselsWithPresets; index 15 gives age 18.
        val age = this.ageCarousel.getCurrentPosition() + this.minAge
        // Same mapping as onPositionChange; if fromValue returns null the type falls back to
        // OTHER.
        val profileType = ProfileTypeEnum.fromValue((this.userKindCarousel.getCurrentPosition() % 4) + 1) ?: ProfileTypeEnum.OTHER

        this.viewModel.saveAgeAndGender(requireContext(), age, profileType)
    }

    /**
     * Function to init the carousels with a default selection from info in the view model.
     * Next to elementary code related to the carousel we also offset the position in the
     * user kind carousel since we show the ProfileTypeEnum in a modulo way.
     */
    private fun initCarouselsWithPresets() {

        var age = this.viewModel.getDefaultAge()
        val userKind = this.viewModel.getDefaultGender()

        // Adding minAge (3) shifts the value by -1 modulo 4, and the enum count times 4 is a
        // multiple of 4, so the index maps back to the same value. With, say, five constants,
        // value 2 gives 2 + 3 + 20 = 25, and 25 % 4 + 1 = 2. The round trip holds only while
        // minAge stays 3 modulo 4.
        this.userKindCarousel.setCurrentPosition(userKind.value + this.minAge + (ProfileTypeEnum.values().size * 4))
        // The default age is expected within minAge..maxAge; 18 selects index 15.
        this.ageCarousel.setCurrentPosition(age - this.minAge)
    }

    /**
     * Public entry point, also called from the button's click listener; saving is delegated to
     * saveAgeAndKind.
     */
    fun clickedOnContinueButton() {
        this.saveAgeAndKind()
    }

    /**
     * Shared by both carousels: inflates the given item layout and shows each DefaultTextModel's
     * text.
     */
    private class DefaultTextCarouselAdapter(private val context: Context, private val layoutResource: Int, private val bodyguardResources: BodyguardResources) : CarouselAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
            val v = LayoutInflater.from(context).inflate(layoutResource, parent, false)

            return MyViewHolder(v)
        }

        /**
         * The casts rely on every holder coming from onCreateViewHolder and every item being a
         * DefaultTextModel, which is all this fragment ever adds.
         */
        override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
            (holder as MyViewHolder).setText((getItems()[position] as DefaultTextModel).text)
        }

        /**
         * Declared inner so its init can use the adapter's context and bodyguardResources.
         */
        inner class MyViewHolder(v: View) : CarouselViewHolder(v) {
            private val text: TextView = v.findViewById(R.id.text)

            init {
                // The text color is applied once when the holder is created, not on each bind.
                bodyguardResources.setTextColor(ContextCompat.getColor(context, R.color.color_primary), this.text)
            }

            fun setText(t: String?) {
                text.text = t
            }

        }
    }

    /**
     * Carousel item holding only the string shown, a profile label or an age.
     */
    private class DefaultTextModel(val text: String) : CarouselModel()
}
