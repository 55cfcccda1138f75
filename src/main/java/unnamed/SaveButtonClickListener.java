/*
 * Starts UserInfoFragment's profile save on each tap. An IOException thrown while saving is
 * logged, and the loading view is closed.
 */
package unnamed;

import android.view.View;

import com.prirelor.translator.fragment.UserInfoFragment;

import java.io.IOException;

/**
 * Save button of UserInfoFragment: sends the profile as edited.
 */
public class SaveButtonClickListener implements View.OnClickListener {
    private final UserInfoFragment fragment;

    public SaveButtonClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            UserInfoFragment.saveProfileFrom(fragment);
        } catch (IOException e) {
            // Closing the loading view here keeps the screen from staying blocked when the save
            // throws before it completes.
            e.printStackTrace();
            fragment.dismisAlertLoadingView();
        }
    }
}
