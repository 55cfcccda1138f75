/*
 * Opens SelectDatasActivity in multi-choice industry mode and asks for a result. The choice then
 * comes back to UserInfoFragment under the industry request code.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.prirelor.translator.activity.SelectDatasActivity;
import com.prirelor.translator.activity.SelectDatasActivity$Type;
import com.prirelor.translator.fragment.UserInfoFragment;

/**
 * The industries row of UserInfoFragment: opens the picker, whose choice the fragment shows.
 */
public class IndustryClickListener implements View.OnClickListener {
    private final UserInfoFragment fragment;

    public IndustryClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), SelectDatasActivity.class);
        intent.putExtra("type", SelectDatasActivity$Type.TYPE_INDUSTRY_MULTI);
        // The activity is started from the fragment, not its host activity, so Android delivers
        // the result to this fragment's onActivityResult.
        fragment.startActivityForResult(intent, UserInfoFragment.ResultType.RESULT_TYPE_INDUSTRY);
    }
}
