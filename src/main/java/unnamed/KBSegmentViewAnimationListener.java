package unnamed;

import android.view.animation.Animation;

import com.prirelor.translator.ui.view.KBSegmentView;

/**
 * Slide of the KBSegmentView indicator: once it has arrived, the target becomes the current index,
 * so the next slide starts from there.
 */
public class KBSegmentViewAnimationListener implements Animation.AnimationListener {
    private final KBSegmentView view;
    private final int targetIndex;

    public KBSegmentViewAnimationListener(KBSegmentView view, int targetIndex) {
        this.view = view;
        this.targetIndex = targetIndex;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The index changes only here at the end, so a slide started before then measures from the
        // old index.
        KBSegmentView.setCurrentIndex(view, targetIndex);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
