/*
 * On a tap, opens SelectDatasActivity for a single language. The result comes back to the
 * fragment's onActivityResult under the source-language request code, which tells it apart from
 * the target-language picker.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.prirelor.translator.activity.SelectDatasActivity;
import com.prirelor.translator.activity.SelectDatasActivity$Type;
import com.prirelor.translator.fragment.UserInfoFragment;

/**
 * The source language row of UserInfoFragment: opens the picker, whose choice the fragment shows.
 */
public class SourceLangClickListener implements View.OnClickListener {
    private final UserInfoFragment fragment;

    public SourceLangClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment must be attached here, since a detached fragment has no activity to build
        // the intent from.
        Intent intent = new Intent(fragment.getActivity(), SelectDatasActivity.class);
        // The type extra asks the picker for one choice, unlike the target row, which asks for
        // several.
        intent.putExtra("type", SelectDatasActivity$Type.TYPE_LANGUAGE_SINGLE);
        fragment.startActivityForResult(intent, UserInfoFragment.ResultType.RESULT_TYPE_SOURCE_LANG);
    }
}
