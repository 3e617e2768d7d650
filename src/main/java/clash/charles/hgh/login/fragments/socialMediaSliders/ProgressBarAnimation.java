package clash.charles.hgh.login.fragments.socialMediaSliders;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a progress bar (here a slider) from one progress value to another over the animation.
 */
public class ProgressBarAnimation extends Animation {

    private ProgressBar progressBar;
    private float from;
    private float to;

    public ProgressBarAnimation(ProgressBar progressBar, int from, int to) {
        super();
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // E.g. from 20 to 80 at interpolatedTime 0.5 gives 50; the cast truncates toward zero.
        float value = from + (to - from) * interpolatedTime;
        progressBar.setProgress((int) value);
    }
}
