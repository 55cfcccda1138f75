/*
 * Fills the header of NewPointsActivity from a loaded NewPointsBean on the UI thread. It first
 * ends the pull-to-refresh, then converts the text balance and earned values to ints. Each figure
 * goes to the activity's updateCountView together with its view, and for the weekly figures also
 * with the matching button. The boolean first argument is true for the six count views and false
 * for the three label views. Spent points and the net change are passed on as they arrive.
 */
package unnamed;

import com.prirelor.translator.activity.NewPointsActivity;
import com.prirelor.translator.mvp.bean.NewPointsBean;
import com.prirelor.translator.mvp.model.OnLoadDataLister;

/**
 * Point totals for the header of NewPointsActivity: the balance, the points earned and spent and
 * the net change are shown, with the buttons to their details enabled where there are any; a
 * failure only ends the refresh.
 */
public class PointsStatisticsCallback2 implements OnLoadDataLister {
    private final NewPointsActivity activity;

    public PointsStatisticsCallback2(NewPointsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(final Object obj) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The refresh ends before the null check, so the spinner stops even when no data
                // came.
                NewPointsActivity.getRefreshListView(activity).onRefreshComplete();
                NewPointsBean points = (NewPointsBean) obj;
                if (points == null) {
                    return;
                }
                // wallet_point and earn_point arrive as text, and toInt turns anything it cannot
                // parse into 0: "250" gives 250, but "" gives 0.
                int total = toInt(points.wallet_point);
                int earned = toInt(points.earn_point);
                // The three plain counts have no button, so null is passed where the weekly rows
                // pass theirs.
                NewPointsActivity.updateCountView(activity, true, total, NewPointsActivity.getTotalView(activity), null);
                NewPointsActivity.updateCountView(activity, true, earned, NewPointsActivity.getEarnedView(activity), null);
                NewPointsActivity.updateCountView(activity, true, points.spent_point, NewPointsActivity.getSpentView(activity), null);
                // Each weekly figure is paired with the button for its details. The earned points
                // fill both the overall and the weekly earned views.
                NewPointsActivity.updateCountView(activity, true, earned, NewPointsActivity.getEarnedWeeklyView(activity), NewPointsActivity.getEarnButton(activity));
                NewPointsActivity.updateCountView(activity, true, points.spent_point, NewPointsActivity.getSpentWeeklyView(activity), NewPointsActivity.getSpentButton(activity));
                NewPointsActivity.updateCountView(activity, true, points.this_net_change, NewPointsActivity.getTotalWeeklyView(activity), NewPointsActivity.getAllWeeklyButton(activity));
                // The false calls feed the same totals to the label views; what the flag changes
                // is decided inside updateCountView.
                NewPointsActivity.updateCountView(activity, false, total, NewPointsActivity.getTotalLabelView(activity), null);
                NewPointsActivity.updateCountView(activity, false, earned, NewPointsActivity.getEarnedLabelView(activity), null);
                NewPointsActivity.updateCountView(activity, false, points.spent_point, NewPointsActivity.getSpentLabelView(activity), null);
            }
        });
    }

    @Override
    public void onLoadFailed(String failedMsg) {
        // On failure only the refresh ends, and the header keeps whatever it showed before.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NewPointsActivity.getRefreshListView(activity).onRefreshComplete();
            }
        });
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, fractional ("12.5") or
     * space-padded (" 7") text, and for values beyond the int range. All of these become 0 here.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
