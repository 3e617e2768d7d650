/*
 * Shows one community account's profile header inside a comments screen. The account arrives as a
 * string argument and is decoded. A view model tied to the view's lifecycle is built from it, and
 * the views show its name, rank crown, picture and supportive-comment count. The follow button's
 * visibility follows the view model's eligibility LiveData, and a click goes through the view
 * model, which flips the account's follow flag before calling back here, so updateFollowButton
 * reads the new state. App bar offset changes are passed to the parent comments fragment, so this
 * fragment must be added as that fragment's child.
 */
package clash.charles.hgh.commentsactivities.comments.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import clash.charles.hgh.MainApplication
import clash.charles.hgh.R
import clash.charles.hgh.api.apiRequests.GenericCallback
import clash.charles.hgh.commentsactivities.comments.AppBarStateChangeListener
import clash.charles.hgh.commentsactivities.comments.CommentsFragment
import clash.charles.hgh.database.converters.CommunityAccountConverter
import clash.charles.hgh.database.entities.fans.CommunityAccount

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.squareup.picasso.Picasso

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

/**
 * Displays fans' profile. Fans can be followed from Twitter and YouTube accounts.
 */
class SpecificFanInfoFragment : Fragment() {
    /**
     * Set in onViewCreated, so every use, including updateFollowButton and the click handlers,
     * must come after the view is created.
     */
    private lateinit var viewModel: SpecificFanInfoFragmentViewModel

    private lateinit var appBar: AppBarLayout
    private lateinit var toolBar: Toolbar
    private lateinit var toolBarTitle: TextView
    private lateinit var crown: ImageView
    private lateinit var profilePictureImageView: ImageView
    private lateinit var displayNameTextView: TextView
    private lateinit var positiveCommentsTextView: TextView
    private lateinit var followButton: AppCompatButton
    private lateinit var sendMessageButton: AppCompatButton
    private lateinit var toolbarBack: ImageView
    private lateinit var back: ImageView

    private lateinit var commentsFragment: CommentsFragment

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_specific_fan_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if no bundle was set, which is why instances should come from
        // newInstance.
        val args = requireArguments()

        // Decodes the string that newInstance wrote with fromAccount; both sides must use the same
        // converter format.
        val author = CommunityAccountConverter().toAccount(args.getString(ARG_FAN_ACCOUNT))
        // The view lifecycle owner is passed rather than the fragment, so the view model's
        // LiveData observers stop when the view is destroyed, even if the fragment itself stays
        // alive.
        viewModel = SpecificFanInfoFragmentViewModel(viewLifecycleOwner, author)

        appBar = view.findViewById(R.id.app_bar)
        toolBar = view.findViewById(R.id.toolbar)
        toolBarTitle = view.findViewById(R.id.toolbar_title)
        crown = view.findViewById(R.id.crown)
        profilePictureImageView = view.findViewById(R.id.profile_picture_image_view)
        displayNameTextView = view.findViewById(R.id.fan_name_text_view)
        positiveCommentsTextView = view.findViewById(R.id.positive_comments_count)
        followButton = view.findViewById(R.id.follow_button)
        sendMessageButton = view.findViewById(R.id.send_message_button)
        back = view.findViewById(R.id.back)
        toolbarBack = view.findViewById(R.id.toolbar_back)

        // Follow button
        viewModel.isEligibleForFollow.observe(viewLifecycleOwner) {
            // GONE frees the button's space. Until the LiveData first emits, the button keeps the
            // visibility set in the layout.
            if (it) followButton.visibility = View.VISIBLE
            else followButton.visibility = View.GONE
        }

        // Messaging is disabled
        sendMessageButton.visibility = View.GONE

        // Toolbar
        toolBarTitle.text = author.displayName
        // The comments fragment is this header's parent, also when the system recreated both.
        commentsFragment = requireParentFragment() as CommentsFragment
        // The listener is built with the toolbar and reports collapsed and expanded states through
        // onAppBarStateChanged.
        appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener(toolBar) {
            override fun onAppBarStateChanged(appBarLayout: AppBarLayout, state: State) {
                // Forwards app bar state changes to the comments fragment holding this header.
                commentsFragment.onAppBarStateChanged(appBarLayout, state)
            }
        })

        // Ranking
        when (author.rank) {
            // Only ranks 1 to 3 get a crown. Any other value, such as 0 or 4, falls to the else
            // branch.
            1 -> crown.setImageResource(R.drawable.ic_fan_first)

            2 -> crown.setImageResource(R.drawable.ic_fan_second)

            3 -> crown.setImageResource(R.drawable.ic_fan_third)

            else -> crown.visibility = View.INVISIBLE
        }

        // Profile picture
        Picasso.with(MainApplication.getContext())
                .load(author.profilePictureUrl)
                .into(profilePictureImageView)

        // Display name
        displayNameTextView.text = author.displayName

        // Positive comments count
        positiveCommentsTextView.text = MainApplication.getContext().resources.getQuantityString(R.plurals.fans_ranking_supportiveMessagesCount, author.supportiveCommentsTally, author.supportiveCommentsTally)

        // Follow button
        followButton.setOnClickListener {
            // The view model calls this callback's onResponse only after a valid response, once it
            // has flipped the follow flag. The button text is therefore refreshed only when the
            // server accepted the change, and a rejected response leaves it as it was.
            viewModel.toggleFollowAccount(object : GenericCallback<ResponseBody>() {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    super.onResponse(call, response)
                    updateFollowButton()
                }

                // Network failures leave the follow flag and the button text unchanged.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    super.onFailure(call, t)
                    // No snackbar once the fragment has been detached from its activity.
                    activity?.let { Snackbar.make(it.window.decorView.rootView, R.string.error_retry, Snackbar.LENGTH_LONG).show() }
                }

                // An unauthorized response shows the same retry message as a failure.
                override fun onUnauthorized(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    activity?.let { Snackbar.make(it.window.decorView.rootView, R.string.error_retry, Snackbar.LENGTH_LONG).show() }
                }
            })
        }

        // Send message button
        view.findViewById<AppCompatButton>(R.id.send_message_button).setOnClickListener { viewModel.sendMessage() }

        // Toolbar back button
        toolbarBack.setOnClickListener { requireActivity().onBackPressed() }

        // Back button
        back.setOnClickListener { requireActivity().onBackPressed() }

        // Sets the first label from the flag decoded from the arguments, before any click.
        updateFollowButton()
    }

    /**
     * Reads viewModel.author, the object that toggleFollowAccount changes. For example, a flag
     * that is true shows the unfollow label.
     */
    private fun updateFollowButton() {
        if (viewModel.author.isUserFollowingAuthor)
            followButton.setText(R.string.fans_ranking_unfollow)
        else
            followButton.setText(R.string.fans_ranking_follow)
    }

    companion object {
        /**
         * Bundle key under which the converted account string is stored.
         */
        private const val ARG_FAN_ACCOUNT: String = "fan_account"

        /**
         * Puts the account into the arguments as a string, so the system can rebuild the fragment
         * with its account after recreation.
         */
        fun newInstance(fanAccount: CommunityAccount, commentsFragment: CommentsFragment): SpecificFanInfoFragment {
            val fragment = SpecificFanInfoFragment()
            val args = Bundle()
            args.putString(ARG_FAN_ACCOUNT, CommunityAccountConverter().fromAccount(fanAccount))
            fragment.arguments = args
            // commentsFragment is not saved in the arguments; onViewCreated sets it again from the
            // parent fragment, as one recreated by the system is not built through newInstance.
            fragment.commentsFragment = commentsFragment
            return fragment
        }
    }
}
