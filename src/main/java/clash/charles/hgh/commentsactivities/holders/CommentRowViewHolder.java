/*
 * Binds a comment to a swipeable RecyclerView row and is extended by one holder per comment kind.
 * setViewDetails fills in the title, author line, relative date, severity stripe, rounded borders
 * and selection tint, collapses the body and colors its # and @ words. When actions are enabled it
 * also wires the row clicks. Subclasses call it first and then add their swipe actions to
 * bottom_layout through addSwipableChoice. Selection state lives in the CommentSelectionDelegate;
 * the holder only reads it back to tint the row.
 */
package clash.charles.hgh.commentsactivities.holders;

import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import clash.charles.hgh.MainApplication;
import clash.charles.hgh.R;
import clash.charles.hgh.api.enums.SocialMediaEnum;
import clash.charles.hgh.commentsactivities.adapters.CommentRecyclerViewAdapter;
import clash.charles.hgh.commentsactivities.chooseAction.ChooseActionDelegate;
import clash.charles.hgh.database.entities.comments.Comment;
import clash.charles.hgh.managers.AccountManager;
import clash.charles.hgh.util.ProjectResourcesManager;

import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import java.util.Date;

public abstract class CommentRowViewHolder extends RecyclerView.ViewHolder {

    protected SwipeLayout swipeLayout;
    protected ChooseActionDelegate chooseActionDelegate;
    protected CommentSelectionDelegate commentSelectionDelegate;
    protected CommentRecyclerViewAdapter adapter;
    protected boolean areActionEnabled;
    /**
     * Field initializers run after super(itemView) has returned, so itemView is already set when
     * these two views are looked up.
     */
    private TextView showMore = itemView.findViewById(R.id.show_more);
    private TextView body = itemView.findViewById(R.id.comment_body);
    private ImageView selectedProfilePicture;
    protected int position;
    /**
     * Comment bound last; the swipe actions, added once per holder, act on it and on position.
     */
    protected Comment comment;

    /**
     * The listeners attached here live for the whole life of the holder, so they must not capture
     * a bound comment. Only the adapter and this holder's swipe layout are used.
     */
    public CommentRowViewHolder(View itemView,
                                ChooseActionDelegate chooseActionDelegate,
                                CommentSelectionDelegate commentSelectionDelegate,
                                CommentRecyclerViewAdapter adapter,
                                boolean areActionEnabled) {

        super(itemView);

        this.areActionEnabled = areActionEnabled;
        this.chooseActionDelegate = chooseActionDelegate;
        this.commentSelectionDelegate = commentSelectionDelegate;
        this.adapter = adapter;

        this.swipeLayout = itemView.findViewById(R.id.swipe_layout);
        this.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Dragging from the right reveals bottom_layout, where the subclasses put their actions.
        // The left edge is registered with no view.
        this.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.bottom_layout));
        this.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, null);
        this.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Passes this row's swipe layout to the adapter as soon as the row starts opening.
                // The adapter is told before the row is fully open.
                adapter.newSwipeLayoutOpened(swipeLayout);
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
    }

    public void setViewDetails(final Comment comment) {

        // The position is read once per bind and kept in a field. The click listeners and the
        // subclasses' swipe actions use this stored value, not a fresh lookup.
        this.position = getBindingAdapterPosition();
        this.comment = comment;

        RelativeLayout commentRow = itemView.findViewById(R.id.comment_row);

        ImageView profilePictureImageView = itemView.findViewById(R.id.profile_picture_image_view);
        selectedProfilePicture = itemView.findViewById(R.id.selected_profile_picture);

        TextView ownerText = itemView.findViewById(R.id.comment_owner);
        TextView informationText = itemView.findViewById(R.id.comment_information);
        RelativeLayout severityColorLayout = itemView.findViewById(R.id.severity_color_layout);

        Picasso.with(MainApplication.getContext()).load(comment.author.profilePictureUrl)
                .error(R.drawable.avatar).into(profilePictureImageView);

        // The content title line is shown only when the current account is a YouTube account. A
        // comment with no content gets a placeholder string instead of a title.
        if (AccountManager.Companion.getSharedInstance().getCurrentAccount().socialMedia == SocialMediaEnum.YOUTUBE) {

            ownerText.setVisibility(View.VISIBLE);
            if (comment.content == null) {
                ownerText.setText(MainApplication.getContext().getString(R.string.comment_content_noTitle));
            } else {
                ownerText.setText(comment.content.title);
            }

        } else {
            ownerText.setVisibility(View.GONE);
        }


        body.setText(comment.text);
        // A holder recycled from an expanded comment starts collapsed again.
        collapseBody();

        // Borders managing

        // The 20 px top margin of the first row is cleared here for the other rows, so a recycled
        // first-row holder does not keep it.
        ((RelativeLayout.LayoutParams) severityColorLayout.getLayoutParams()).topMargin = 0;
        // The row shape is chosen from its place in the list. With 3 items, row 0 gets the top
        // drawable and the 20 px margin, row 1 gets the middle drawable and row 2 gets the bottom
        // one. With a single item, row 0 fails both count checks and falls through to the plain
        // comment_row drawable.
        if (position == 0 && adapter.getItemCount() != 1) {

            commentRow.setBackgroundResource(R.drawable.comment_row_top);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) severityColorLayout.getLayoutParams();
            params.setMargins(0, 20, 0, 0);
            severityColorLayout.setLayoutParams(params);
        } else if (position == adapter.getItemCount() - 1 && adapter.getItemCount() != 1) {
            commentRow.setBackgroundResource(R.drawable.comment_row_bottom);
        } else {
            if (adapter.getItemCount() != 1) {
                commentRow.setBackgroundResource(R.drawable.comment_row_middle);
            } else {
                commentRow.setBackgroundResource(R.drawable.comment_row);
            }
        }

        // Selection managing

        if (commentSelectionDelegate.getSelectedComments().contains(comment)) {
            // The tint is applied to the background drawable that was just set above. Clearing the
            // filter in the other branch stops a recycled holder from keeping the tint of a
            // selected comment.
            commentRow.getBackground().setColorFilter(ContextCompat.getColor(MainApplication.getContext(), R.color.color_primary_light), PorterDuff.Mode.SRC_ATOP);
            selectedProfilePicture.setVisibility(View.VISIBLE);
        } else {
            commentRow.getBackground().clearColorFilter();
            selectedProfilePicture.setVisibility(View.GONE);
        }

        // Format date

        long now = (new Date()).getTime();
        long commentDate = comment.creationDate.getTime();
        long difference = now - commentDate;

        String informationDate;

        // A gap of 0 to 60 000 ms inclusive shows "just now". Anything older, and any creation
        // date in the future (a negative difference), goes to DateUtils, which gives an
        // abbreviated span at minute resolution.
        if (difference >= 0 && difference <= DateUtils.MINUTE_IN_MILLIS) {
            informationDate = MainApplication.getContext().getString(R.string.just_now);

        } else {

            informationDate = (DateUtils.getRelativeTimeSpanString(commentDate, now,
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString());
        }

        String authorName = comment.author.displayName;
        // Names longer than 15 characters are cut to 15 characters and followed by "...". A
        // 20-character name therefore shows its first 15 characters plus the dots. The
        // classification label is appended after a bullet only when a classification is set.
        informationText.setText(authorName.substring(0, Math.min(authorName.length(), 15)) + (authorName.length() > 15 ? "..." : "") + " \u2022 " +
                informationDate + (comment.classification != null ? " \u2022 " +
                MainApplication.getContext().getString(comment.classification.getStringId()) : ""));

        // Formatting severity column

        if (comment.analysis != null && comment.analysis.severity != null) {

            // The stripe reuses one line drawable, recolored with the severity's color. Comments
            // without an analysis or without a severity get the alpha color, so the stripe of a
            // recycled row is still replaced.
            severityColorLayout.setBackground
                    (ProjectResourcesManager.changeDrawableColor(MainApplication.getContext(),
                            R.drawable.comment_severity_colored_line, MainApplication.getContext().getResources().getColor(comment.analysis.severity.getColorId())));
        } else {

            severityColorLayout.setBackground
                    (ProjectResourcesManager.changeDrawableColor(MainApplication.getContext(),
                            R.drawable.comment_severity_colored_line, MainApplication.getContext().getResources().getColor(R.color.alpha)));
        }

        // Posted, so that getLineCount() is read once the body has been laid out with its new text;
        // right after setText it may still be 0.
        body.post(this::updateLayout);
        // This must run after body.setText, because it rebuilds the body's spans from the text it
        // reads back out of the view.
        highlightHashtagsAndAt();

        showMore.setOnClickListener(clickedView -> {
            // The expanded or collapsed state is read from the button's current label. Expanding
            // removes the line limit, and the next tap takes the else branch back to 10 lines.
            if (showMore.getText().equals(MainApplication.getContext().getResources().getText(R.string.comment_content_showMore))) {
                body.setMaxLines(Integer.MAX_VALUE);
                body.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                showMore.setText(R.string.comment_content_showLess);
            } else {
                collapseBody();
            }
        });

        // The listeners are assigned again on every bind, so they capture this bind's comment and
        // position. When actions are disabled, none are set here.
        if (areActionEnabled) {

            // MULTI-SELECTION DETECTION

            commentRow.setOnLongClickListener(clickedView -> {
                this.toggleSelection(comment, position);
                return true;
            });

            // CLICK ON THE ROW

            commentRow.setOnClickListener(clickedView -> {
                // In multi-selection mode a tap selects or deselects the row. Otherwise a tap
                // opens the swipe actions, or closes them if they are already open.
                if (commentSelectionDelegate.isMultiSelectionActivated()) {
                    this.toggleSelection(comment, position);
                } else {
                    if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                        swipeLayout.close();
                    } else {
                        swipeLayout.open();
                    }
                }
            });
        }
    }

    /**
     * Folds the body back to 10 lines, the threshold in updateLayout, under a show-more button.
     */
    private void collapseBody() {
        body.setMaxLines(10);
        body.setEllipsize(TextUtils.TruncateAt.END);
        showMore.setText(R.string.comment_content_showMore);
    }

    public void updateLayout() {
        // Ten lines or more shows the button. This check is made against the current line limit,
        // so a body longer than 10 lines reports exactly 10 while collapsed and still qualifies.
        if (body.getLineCount() >= 10) {
            showMore.setVisibility(View.VISIBLE);
        } else {
            showMore.setVisibility(View.GONE);
        }
    }

    public void highlightHashtagsAndAt() {

        final String content = ((TextView) itemView.findViewById(R.id.comment_body)).getText().toString();
        final SpannableStringBuilder str = new SpannableStringBuilder();

        final SpannableString spannableString = new SpannableString(content);

        // Words are split on single spaces only. A word that starts with # or @ after a newline or
        // a tab stays inside its neighbour and is not colored.
        final String[] individualWords = content.split(" ");
        // Where the current word starts, so a repeated tag colors each of its appearances.
        int wordStart = 0;

        for (String word : individualWords) {
            if (word.startsWith("#") || word.startsWith("@")) {

                // Each search starts at the current word's offset. For "hi #a #a" the offsets are
                // 0, 3 and 6, so the two "#a" are found at 3 and 6 and both are colored, instead
                // of the first one being colored twice.
                int index = content.indexOf(word.trim(), wordStart);

                if (index != -1) {
                    int end = index + word.toLowerCase().trim().length();
                    spannableString.setSpan(new ForegroundColorSpan(MainApplication.getContext().getResources().getColor(R.color.color_primary)), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // The extra 1 accounts for the single space consumed by split, which keeps wordStart
            // equal to the word's real offset in content.
            wordStart += word.length() + 1;
        }

        str.append(spannableString);

        ((TextView) itemView.findViewById(R.id.comment_body)).setText(str, TextView.BufferType.SPANNABLE);
    }

    /**
     * Each call inflates one action and appends it to the end of bottom_layout, so actions appear
     * in the order they are added. The icon glyph is tinted white on a background of colorId, and
     * the title is drawn in colorId.
     */
    protected void addSwipableChoice(int iconId, int textId, int colorId, View.OnClickListener listener) {

        LinearLayout bottomLayout = this.itemView.findViewById(R.id.bottom_layout);

        RelativeLayout swipableChoice = (RelativeLayout) LayoutInflater.from(MainApplication.getContext())
                .inflate(R.layout.recycler_view_comment_row_swipable_choice, bottomLayout, false);

        ImageView icon = swipableChoice.findViewById(R.id.icon);
        icon.setImageDrawable(ContextCompat.getDrawable(MainApplication.getContext(), iconId));
        icon.getDrawable().setColorFilter(ContextCompat.getColor(MainApplication.getContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        icon.getBackground().setColorFilter(ContextCompat.getColor(MainApplication.getContext(), colorId), PorterDuff.Mode.SRC_ATOP);

        TextView text = swipableChoice.findViewById(R.id.title);
        text.setText(textId);
        text.setTextColor(ContextCompat.getColor(MainApplication.getContext(), colorId));

        swipableChoice.setOnClickListener(listener);
        bottomLayout.addView(swipableChoice);
    }

    /**
     * Reads membership back from the delegate rather than flipping a local flag. The tint and the
     * check mark therefore always match the delegate's list.
     */
    private void toggleSelectionUI(Comment comment) {

        if (!commentSelectionDelegate.getSelectedComments().contains(comment)) {

            Log.d("test", "not selected comment : " + comment.text);

            itemView.findViewById(R.id.comment_row).getBackground().clearColorFilter();
            selectedProfilePicture.setVisibility(View.GONE);

        } else {

            Log.d("test", "selected comment : " + comment.text);
            itemView.findViewById(R.id.comment_row).getBackground().setColorFilter(ContextCompat.getColor(MainApplication.getContext(), R.color.color_primary_light), PorterDuff.Mode.SRC_ATOP);
            selectedProfilePicture.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The delegate is updated first, because toggleSelectionUI then reflects whatever the
     * delegate's list holds after the toggle.
     */
    private void toggleSelection(final Comment comment, int position) {
        Log.d("MULTI_SELECT", "togglign selection of " + position);
        commentSelectionDelegate.updateEditedCommentListWith(comment, position);
        this.toggleSelectionUI(comment);
    }

}
