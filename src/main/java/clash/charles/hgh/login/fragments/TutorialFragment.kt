/*
 * Shows a four-page swipeable tutorial on a gradient background, with four step indicator images
 * that mark the current page. onCreateView gets the view model from the host's coordinator,
 * attaches the pager adapter and binds the indicators, then lights the first one. Each page
 * selection goes through the page change listener into switchToStep, which recolors all four
 * indicators. Tapping the skip text hands control to the view model's endTutorial.
 */
package clash.charles.hgh.login.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import clash.charles.hgh.R
import clash.charles.hgh.coordinator.CoordinatorHost
import clash.charles.hgh.coordinator.screens.LoginScreen
import clash.charles.hgh.login.LoginActivity
import clash.charles.hgh.login.LoginCoordinator
import clash.charles.hgh.login.viewmodels.TutorialFragmentViewModel
import clash.charles.hgh.util.BodyguardResources
import clash.charles.hgh.util.ProjectResourcesManager

class TutorialFragment: Fragment() {
	//---Data---

	private lateinit var bodyguardResources: BodyguardResources

	private lateinit var viewModel: TutorialFragmentViewModel

	/**
	 * Indicators in pager order: switchToStep indexes them 0..3 to match page positions.
	 */
	private lateinit var step1: ImageView
	private lateinit var step2: ImageView
	private lateinit var step3: ImageView
	private lateinit var step4: ImageView

	//---Life Cycle---

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// Inflate the layout for this fragment
		val view = inflater.inflate(R.layout.activity_tutorial, container, false)

		// Binds Essential Data
		this.bodyguardResources = (requireActivity() as LoginActivity).resources as BodyguardResources
		// The context must be a CoordinatorHost whose coordinator is a LoginCoordinator, and the
		// model it returns for LoginScreen.Tutorial must be a TutorialFragmentViewModel; otherwise
		// these casts throw ClassCastException.
		this.viewModel = ((context as CoordinatorHost).coordinator as LoginCoordinator).onCreateViewModel(LoginScreen.Tutorial) as TutorialFragmentViewModel

		// Binds Views & Styles
		val viewPager = view.findViewById<ViewPager>(R.id.pager)
		viewPager.adapter = CustomPagerAdapter(requireContext(), bodyguardResources)
		viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {  }
			// Only a completed page selection recolors the indicators; drag progress is ignored.
			override fun onPageSelected(position: Int) { switchToStep(position) }
			override fun onPageScrollStateChanged(state: Int) {	}
		})

		view.findViewById<TextView>(R.id.skip_text_view).setOnClickListener { viewModel.endTutorial() }

		step1 = view.findViewById(R.id.step_1)
		step2 = view.findViewById(R.id.step_2)
		step3 = view.findViewById(R.id.step_3)
		step4 = view.findViewById(R.id.step_4)

		ProjectResourcesManager.changeColorOfPhoneBars(requireActivity(), R.color.color_primary, R.color.color_primary_dark)

		view.findViewById<View>(R.id.main_layout).background = bodyguardResources.getPrimaryPrimaryDarkGradient()

		// Must follow the step1..step4 assignments, since switchToStep reads those lateinit
		// fields; without it no indicator is highlighted until the first swipe.
		switchToStep(0)

		// Returns
		return view
	}

	//------Inner Classes------
	class CustomPagerAdapter(private val mContext: Context, private val bodyguardResources: BodyguardResources) : PagerAdapter() {

		//---Life Cycle---
		override fun instantiateItem(collection: ViewGroup, position: Int): Any {
			// Inflated without attaching so the page is added to the pager once, below.
			val view = LayoutInflater.from(mContext).inflate(R.layout.activity_tutorial_cardview, collection, false) as ViewGroup

			val icon = view.findViewById<ImageView>(R.id.icon)
			val title = view.findViewById<TextView>(R.id.title)
			val text = view.findViewById<TextView>(R.id.text)

			// Positions past 3 never arrive because getCount returns 4, so every page gets one of
			// these four sets of content.
			when (position) {
				0 -> {
					icon.setImageResource(R.drawable.ic_tuto_family_0)
					title.text = mContext.getString(R.string.tutorial_step0_title)
					text.text = mContext.getString(R.string.tutorial_step0_text)
				}
				1 -> {
					icon.setImageResource(R.drawable.ic_tuto_family_1)
					title.text = mContext.getString(R.string.tutorial_step1_title)
					text.text = mContext.getString(R.string.tutorial_step1_text)
				}
				2 -> {
					icon.setImageResource(R.drawable.ic_tuto_family_2)
					title.text = mContext.getString(R.string.tutorial_step2_title)
					text.text = mContext.getString(R.string.tutorial_step2_text)
				}
				3 -> {
					icon.setImageResource(R.drawable.ic_tuto_family_3)
					title.text = mContext.getString(R.string.tutorial_step3_title)
					text.text = mContext.getString(R.string.tutorial_step3_text)
				}
			}

			collection.addView(view)

			// The icon is tinted with color_primary_dark after its image is set.
			bodyguardResources.addColorFilter(ContextCompat.getColor(mContext, R.color.color_primary_dark), icon)

			return view
		 }

		override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
			// Removes the same view object that instantiateItem returned as the page key.
			collection.removeView(view as View)
		}

		override fun getCount(): Int {
			// Must agree with the four when branches above and the four step indicators.
			return 4
		}

		override fun isViewFromObject(view: View, `object`: Any): Boolean {
			// Identity check works because instantiateItem returns the page view itself as its
			// key.
			return view === `object`
		}
	}

	//---Actions---

	fun switchToStep(stepNumber: Int) {
		val elements = arrayOf(step1,step2,step3,step4)

		for (i in 0..3) {
			// For stepNumber 2, step3 gets system_background and the other three get label; a
			// number outside 0..3 leaves all four in label.
			val id = if (i == stepNumber) R.color.system_background else R.color.label

			val color = ContextCompat.getColor(requireContext(), id)
			bodyguardResources.addColorFilter(color, elements[i])
		}
	}

	//------Companion Object------
	companion object {
		fun newInstance() = TutorialFragment()
	}

}
