/*
 * Builds the picker's result from the ListView's checked positions. The activity's selected-items
 * list is cleared, refilled with the option strings at the checked positions up to the maximum,
 * and returned as RESULT_OK in an intent before the activity finishes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

import com.prirelor.translator.activity.SelectDatasActivity;

import java.util.ArrayList;

/**
 * Confirm button of SelectDatasActivity: hands the checked options back in the "data" extra and
 * closes the picker.
 */
public class SelectDatasConfirmClickListener implements View.OnClickListener {
    private final SelectDatasActivity activity;

    public SelectDatasConfirmClickListener(SelectDatasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ListView optionList = SelectDatasActivity.getOptionList(activity);
        String[] options = SelectDatasActivity.getOptions(activity);
        ArrayList selected = SelectDatasActivity.getSelectedItems(activity);
        int max = SelectDatasActivity.getMaxSelection(activity);
        // Clearing first means each confirm rebuilds the list, instead of adding to picks from an
        // earlier tap; the list object is the activity's own.
        selected.clear();
        SparseBooleanArray checked = optionList.getCheckedItemPositions();
        // getCheckedItemPositions returns null when the list has no choice mode, and the loop then
        // treats it as nothing checked.
        for (int i = 0; checked != null && i < checked.size(); i++) {
            // False values are rows that were checked and then unchecked. A max of zero or less
            // means no cap; with max 2 and three checked rows, only the first two in ascending
            // position are kept.
            if (checked.valueAt(i) && (max <= 0 || selected.size() < max)) {
                // The list position indexes options directly, so the list rows must be in the same
                // order as the options array.
                selected.add(options[checked.keyAt(i)]);
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("data", selected);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
