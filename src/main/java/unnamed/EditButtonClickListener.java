package unnamed;

import android.view.View;
import android.widget.TextView;

import com.prirelor.translator.R;
import com.prirelor.translator.fragment.UserInfoFragment;

import java.io.IOException;

/**
 * Edit button in the title bar over UserInfoFragment: the first tap opens the fields for editing
 * and turns the button into Save, the next tap saves the profile.
 */
public class EditButtonClickListener implements View.OnClickListener {
    private final UserInfoFragment fragment;

    public EditButtonClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The edit flag decides what a tap does: while editing it saves, otherwise it opens
        // editing.
        if (UserInfoFragment.isEditable(fragment)) {
            try {
                UserInfoFragment.saveProfileFrom(fragment);
            } catch (IOException e) {
                // If saving throws, the loading view is closed so the screen is not left blocked.
                e.printStackTrace();
                fragment.dismisAlertLoadingView();
            }
        } else {
            // The flag is set first, so the reload that follows sees the fragment as editable.
            UserInfoFragment.setEditable(fragment, true);
            UserInfoFragment.reloadTranslatorInfo(fragment);
            ((TextView) v).setText(R.string.Save);
        }
    }
}
