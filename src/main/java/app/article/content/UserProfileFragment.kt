/*
 * Shows a user's profile header and comment history for the article id kept in the fragment's
 * arguments. On view creation the fragment sets up the comment list with spacing and makes a
 * header image click open profile editing. It then subscribes to the shared
 * ArticleContentViewModel and to the login state, and requests the profile and comments. The view
 * model is scoped to the activity, so other fragments of that activity share the same profile and
 * comment data. A change in login state asks for the data again, and each comment emission hides
 * the loading view.
 */
package app.article.content

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.bundleOf
import app.analytics.AnalyticsEvents.logEvent
import app.core.IntentHelper
import app.core.UserPreferences
import app.core.ViewModelFactory
import app.navigation.R
import app.ui.ActivityUtils.dpToPx
import app.ui.ViewUtils.loadImageOrPlaceholder
import app.ui.ViewUtils.setVisible
import base.BaseFragment
import co.drasalix.gallara.ramen.features.article.content.ArticleContentViewModel
import co.drasalix.gallara.ramen.features.article.content.adapter.HistoryCommentAdapter
import co.drasalix.gallara.ramen.model.ArticleStore
import co.drasalix.gallara.ramen.model.ProfileRepository2
import co.gallara.datamodel.model.account.ramen.UserProfile
import app.shared.Analytics
import viewutil.findAvatarView
import viewutil.findCommentList
import viewutil.findDisplayNameView
import viewutil.findGroupInFragment
import viewutil.findImageViewInFragment
import viewutil.findLoadingView
import viewutil.findOfficialBadge
import viewutil.findUserNameView

class UserProfileFragment : BaseFragment() {

    // Kept in the arguments, so a fragment the system restores shows the same profile
    private val articleId get() = requireArguments().getInt("articleId")

    /**
     * Uses the activity as the owner, so the factory runs only if that activity has no
     * ArticleContentViewModel yet; otherwise the existing one is returned.
     */
    private val viewModel: ArticleContentViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelFactory {
                ArticleContentViewModel(
                    requireActivity().application,
                    ArticleStore.getInstance(),
                    ProfileRepository2.getInstance()
                )
            }
        ).get(ArticleContentViewModel::class.java)
    }

    companion object {
        fun newInstance(articleId: Int): UserProfileFragment {
            // This is the only place shown that sets the id; a fragment built without it has no
            // arguments, and reading articleId would then throw from requireArguments.
            return UserProfileFragment().apply { arguments = bundleOf("articleId" to articleId) }
        }
    }

    private fun setupRecycler() {
        findCommentList(this).apply {
            // The adapter is given the view model's loadingState when the list is set up.
            adapter = HistoryCommentAdapter(viewModel.loadingState)
            addItemDecoration(
                SpacingItemDecoration()
            )
        }
    }

    private fun setupClicks() {
        findImageViewInFragment(this).setOnClickListener(::onHeaderClick)
    }

    private fun onHeaderClick(view: View) {
        IntentHelper.openEditProfile(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.user_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        setupClicks()
        observeViewModel(viewModel)
        observeUserState(Analytics.getInstance())
        // The id is read from the arguments on each call, so it is the same after the fragment is
        // recreated.
        viewModel.loadProfileAndComments(articleId)
    }

    private fun observeUserState(analytics: Analytics) {
        // Any change reloads the profile and its comments
        analytics.loginState.observe(viewLifecycleOwner, Observer { viewModel.loadProfileAndComments(articleId) })
    }

    private fun observeViewModel(viewModel: ArticleContentViewModel) {
        viewModel.apply {
            profile.observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    bindProfile(it)
                }
            })

            commentItems.observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    setComments(it)
                }
                // Runs on every emission, including null, so a null list ends loading and keeps
                // the comments already shown.
                findLoadingView(this@UserProfileFragment).visibility = View.GONE
            })
        }
    }

    /**
     * The cast depends on setupRecycler having installed a HistoryCommentAdapter before any
     * comments arrive, which the order in onViewCreated guarantees.
     */
    private fun setComments(comments: List<Any>) {
        (findCommentList(this).adapter as HistoryCommentAdapter).submitList(comments)
    }

    private fun bindProfile(profile: UserProfile) {
        // Official profiles always get the bundled avatar, and their avatarUri is not used.
        if (profile.isOfficial) {
            findAvatarView(this).setImageResource(R.drawable.official_avatar)
        } else {
            loadImageOrPlaceholder(findAvatarView(this), profile.avatarUri)
        }
        findUserNameView(this).text = profile.userName
        findDisplayNameView(this).text = profile.displayName
        setVisible(findOfficialBadge(this), profile.isOfficial)
        // The group is shown only when the profile's id equals the id stored in the user's own
        // profile preferences, meaning the profile is the viewer's own.
        setVisible(findGroupInFragment(this), profile.id == UserPreferences.ProfilePreferences.instance.id)
        // Logged on every profile emission, including those caused by reloads after a login
        // change.
        logEvent(
            R.string.profile_view_event,
            bundleOf(
                getString(R.string.param_user_name) to profile.userName,
                getString(R.string.param_user_id) to profile.id
            )
        )
    }

    /**
     * Adds space only below each item, sized by view type: type 1 gets 12 dp and type 0 or any
     * other type gets 4 dp, both converted to pixels once when the decoration is created.
     */
    inner class SpacingItemDecoration : RecyclerView.ItemDecoration() {

        private val smallSpacing = dpToPx(4)
        private val largeSpacing = dpToPx(12)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // With no adapter attached, outRect is left as passed in.
            parent.adapter?.let {
                when (it.getItemViewType(position)) {
                    0 -> outRect.set(0, 0, 0, smallSpacing)
                    1 -> outRect.set(0, 0, 0, largeSpacing)
                    else -> outRect.set(0, 0, 0, smallSpacing)
                }
            }
        }
    }
}
