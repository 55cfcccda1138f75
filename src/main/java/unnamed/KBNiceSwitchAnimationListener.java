package unnamed;

import android.graphics.Color;
import android.view.animation.Animation;
import android.widget.TextView;

import com.prirelor.translator.ui.view.KBNiceSwitch;

/**
 * Slide of the KBNiceSwitch slider: once it has arrived, the label under it turns white, the other
 * grey, and the switch's listener gets the new index.
 */
public class KBNiceSwitchAnimationListener implements Animation.AnimationListener {
    private final KBNiceSwitch view;
    private final int targetIndex;

    public KBNiceSwitchAnimationListener(KBNiceSwitch view, int targetIndex) {
        this.view = view;
        this.targetIndex = targetIndex;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TextView left = KBNiceSwitch.getLeftLabel(view);
        TextView right = KBNiceSwitch.getRightLabel(view);
        // If either label is null the colours are skipped, but the listener is still told.
        if (left != null && right != null) {
            // Index 0 selects the left label: white for the selected one, grey for the other. Any
            // other index selects the right.
            left.setTextColor(targetIndex == 0 ? Color.rgb(255, 255, 255) : Color.parseColor("#b5b5b5"));
            right.setTextColor(targetIndex == 0 ? Color.parseColor("#b5b5b5") : Color.rgb(255, 255, 255));
        }
        KBNiceSwitch.OnChangeLister listener = KBNiceSwitch.getOnChangeListener(view);
        if (listener != null) {
            // The listener fires at the end of the slide, so it hears the change only once the
            // slider has arrived.
            listener.OnChange(targetIndex);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
