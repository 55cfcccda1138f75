package unnamed;

import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.UserInfoFragment;

/**
 * Profile of UserInfoFragment saved: the fields show the stored profile again, read-only, and the
 * title button reads Edit.
 */
public class TranslatorUpdateRunnable implements Runnable {
    private final UserInfoFragment fragment;

    public TranslatorUpdateRunnable(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Fields go read-only and are refilled from the stored profile before the activity check,
        // so a detached fragment still has them reset.
        UserInfoFragment.setEditable(fragment, false);
        UserInfoFragment.reloadTranslatorInfo(fragment);
        if (fragment.getActivity() == null) {
            return;
        }
        TextView editButton = (TextView) fragment.getActivity().findViewById(R.id.right_title_txt_tv);
        // The title button may be absent from the host layout; then only its label is skipped.
        if (editButton != null) {
            editButton.setText(R.string.Edit);
        }
    }
}
