/*
 * A child fragment inside SocialMediaSlidersFragment that shows one classification with a seek bar
 * whose progress stands for a SeverityEnum. onCreateView captures the parent, and onViewCreated
 * reads the "kind" argument for the title and installs the listener. While the bar is dragged,
 * getCurrentModerationLevel turns progress into a severity that updates the label and is passed to
 * the parent. A touch or a click highlights this slider through callOpenSlider, and releasing the
 * bar sends an analytics event. initUI goes the other way, setting progress from a stored
 * severity.
 */
package clash.charles.hgh.login.fragments.socialMediaSliders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import clash.charles.hgh.LoginFlowTypeEnum;
import clash.charles.hgh.R;
import clash.charles.hgh.api.enums.ClassificationEnum;
import clash.charles.hgh.api.enums.SeverityEnum;
import clash.charles.hgh.login.fragments.SocialMediaSlidersFragment;
import clash.charles.hgh.managers.AnalyticsManager;
import clash.charles.hgh.util.BodyguardResources;

public class ModerationSliderFragment extends Fragment {

    private SocialMediaSlidersFragment parent;
    private TextView title;
    private TextView moderationTextView;
    private SeekBar moderationSeekBar;
    private BodyguardResources resources;
    //add a boolean , did initialized
    private boolean hasBeenInitialized = false;
    private ClassificationEnum classificationEnum;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent must be a SocialMediaSlidersFragment, or this cast throws; hasBeenInitialized
        // also depends on this field.
        parent = (SocialMediaSlidersFragment) getParentFragment();
        return inflater.inflate(R.layout.fragment_slider, container, false);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle data = this.getArguments();
        // The activity's resources must be a BodyguardResources, whose setProgressBarColor colors
        // the bar.
        this.resources = (BodyguardResources) getActivity().getResources();
        classificationEnum = ClassificationEnum.fromBackendValue(data.getInt("kind"));


        title = view.findViewById(R.id.title);
        moderationTextView = view.findViewById(R.id.moderation_kind_text_view);
        moderationSeekBar = view.findViewById(R.id.moderation_seekbar);
        title.setText(getString(classificationEnum.getStringId()));

        moderationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int currentValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentValue != progress) {
                    currentValue = (progress / 10);
                    // The label and the parent get the level that getCurrentModerationLevel reads
                    // and the rules save, e.g. progress 5 gives LOW and progress 25 gives MEDIUM.
                    SeverityEnum se = getCurrentModerationLevel();
                    // A progress past the top value falls back to VERY_HIGH.
                    se = se == null ? SeverityEnum.VERY_HIGH : se;

                    moderationTextView.setText(getString(se.getStringId()));

                    // The parent is told about every level change, not only the final one.
                    parent.updateOnOtherInsults(se);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                callOpenSlider();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //internal analytics
                LoginFlowTypeEnum loginFlowTypeEnum = parent.getViewMidel().getLoginFlowTypeEnum();
                // The fragment tag must be the classification's backend value written as a decimal
                // integer, or parseInt throws.
                ClassificationEnum ce = ClassificationEnum.fromBackendValue(Integer.parseInt(getTag()));
                // Reports the severity shown while dragging, the one the rules save.
                SeverityEnum se = getCurrentModerationLevel();
                se = se == null ? SeverityEnum.VERY_HIGH : se;
                AnalyticsManager.sliderRelasedEvent(loginFlowTypeEnum, ce, se, parent.getViewMidel().getAccount().socialMedia);
            }
        });

        // A click anywhere on the slider's view has the same effect as starting to drag the bar.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callOpenSlider();
            }
        });

        // Starts with the false coloring; callOpenSlider switches to true together with the blue
        // thumb, and reinitUI goes back to false.
        resources.setProgressBarColor(false, moderationSeekBar);

        hasBeenInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the bar color goes back to false, while the thumb keeps whichever drawable it
        // last had.
        resources.setProgressBarColor(false, moderationSeekBar);
    }

    public void setTitle(int identifer_title) {
        title.setText(getString(identifer_title));
    }

    /**
     * Undoes the highlight from callOpenSlider by restoring the default progress drawable, thumb
     * and coloring.
     */
    public void reinitUI() {
        moderationSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.step_three_progress_drawable));
        moderationSeekBar.setThumb(getResources().getDrawable(R.drawable.step_three_thumb_drawable));
        resources.setProgressBarColor(false, moderationSeekBar);
    }

    /**
     * The parent first opens its bottom sheet and updates its UI for this slider's tag, then
     * scrolls this slider up, and only after that does the slider switch to its highlighted thumb
     * and coloring.
     */
    private void callOpenSlider() {
        parent.openBottomSheetFrom(getTag());
        parent.updateUIAfterChangeOfSlider(getTag());
        parent.scrollSliderUp(this);
        moderationSeekBar.setThumb(getResources().getDrawable(R.drawable.step_three_thumb_drawable_blue));
        resources.setProgressBarColor(true, moderationSeekBar);
    }

    /**
     * Inverse of getCurrentModerationLevel: NONE maps to progress 1, and any other level maps to
     * value × 10, e.g. value 3 gives 20 + 10 = 30, which reads back as fromValue(30 / 10) = 3;
     * when the progress actually changes, the listener also updates the label and the parent.
     */
    public void initUI(SeverityEnum levelEnum) {
       if (levelEnum == SeverityEnum.NONE) {
            moderationSeekBar.setProgress(1);
        } else {
            moderationSeekBar.setProgress((levelEnum.getValue() - 1) * 10 + 10);
        }
    }

    private void runAnimation(int from, int to) {
        // The animation is posted to the UI thread because view animations must be started there.
        getActivity().runOnUiThread(() -> {
            ProgressBarAnimation anim = new ProgressBarAnimation(moderationSeekBar, from, to);
            moderationSeekBar.startAnimation(anim);
        });
    }

    public ClassificationEnum getClassificationEnum() {
        return classificationEnum;
    }

    public SeverityEnum getCurrentModerationLevel() {
        // Thresholds: 0 or 1 gives NONE, 2 to 19 give LOW, and anything higher gives
        // fromValue(progress / 10), e.g. 47 gives fromValue(4); fromValue may return null, which
        // both listener callbacks replace with VERY_HIGH.
        return moderationSeekBar.getProgress() <= 1
                ? SeverityEnum.NONE : moderationSeekBar.getProgress() <= 19
                ? SeverityEnum.LOW : SeverityEnum.fromValue(moderationSeekBar.getProgress() / 10);
    }

    public boolean hasBeenInitialized() {
        // True only once onViewCreated has finished and the parent has been captured.
        return hasBeenInitialized && this.parent != null;
    }
}
