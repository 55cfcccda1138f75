/*
 * Pins down how DateUtils turns server times, which are unix seconds, into text in a named time
 * zone, and how picked text goes back into seconds. It also covers splitting a booked span into
 * daily slots, reading durations, and the call timer. Every test runs with the JVM default zone
 * set to UTC and the default locale set to US. That way the expected strings do not depend on the
 * machine running the build.
 */
package com.prirelor.translator.core;

import android.content.Context;

import com.prirelor.translator.app.R;
import com.prirelor.translator.common.DateUtils;
import com.prirelor.translator.testutil.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** Server times are unix seconds shown in the job's time zone; booked days are split per day. */
@RunWith(AppTestRunner.class)
public class DateRulesTest {

    /**
     * String resources for the day, hour and minute words, and the context that some DateUtils
     * calls need, come from the Robolectric application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        // The defaults are saved before they are changed so tearDown can put them back. Otherwise
        // they would leak into later tests in the same JVM.
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void secondsAreShownInTheGivenTimeZone() {
        // Shanghai is UTC+8, so second 0 shows as 08:00.
        assertEquals("1970-01-01 08:00:00", DateUtils.getTime(0, "Asia/Shanghai"));
        assertEquals("2014-12-23 09:34:00", DateUtils.getTime(1419327240, "UTC"));
        assertEquals("2014-Dec-23 09:34 AM", DateUtils.getTimeNoSecsByTimeZone(1419327240, "UTC"));
        assertEquals("2014-Dec-23 05:34 PM", DateUtils.getTimeNoSecsByTimeZone(1419327240, "Asia/Shanghai"));
        assertEquals("23 Dec 09:34 AM Tuesday", DateUtils.showTime(context, "1419327240", "UTC"));
        // Seconds are multiplied by 1000 into milliseconds. Both "0" and null give 0.
        assertEquals(1419327240000L, DateUtils.stringToLong("1419327240"));
        assertEquals(0, DateUtils.stringToLong("0"));
        assertEquals(0, DateUtils.stringToLong(null));
    }

    @Test
    public void pickedTimeGoesBackAsSeconds() {
        assertEquals(1488472800L, DateUtils.stringToTimeStampNoWeek(context, "2017 2 Mar 04:40 PM", "UTC"));
        // The same wall-clock time in Shanghai is 8 hours earlier in UTC, so it gives 8 × 3600
        // fewer seconds. Text that cannot be parsed gives 0.
        assertEquals(1488472800L - 8 * 3600, DateUtils.stringToTimeStampNoWeek(context, "2017 2 Mar 04:40 PM", "Asia/Shanghai"));
        assertEquals(0, DateUtils.stringToTimeStampNoWeek(context, "not a date", "UTC"));
    }

    @Test
    public void aManyDaySessionIsSplitIntoOneSlotPerDay() {
        // 1488650400 − 1488472800 = 177600 s, which is 2 days 1 h 20 min. The span runs from 04:40
        // PM on 2 Mar to 06:00 PM on 4 Mar, so it becomes three slots with the same hours.
        assertEquals(Arrays.asList("2017 2 Mar,04:40 PM-2017 2 Mar,06:00 PM", "2017 3 Mar,04:40 PM-2017 3 Mar,06:00 PM",
                        "2017 4 Mar,04:40 PM-2017 4 Mar,06:00 PM"),
                DateUtils.splitTime(context, "1488472800", "1488650400", "UTC"));
    }

    @Test
    public void durationsReadInDaysHoursAndMinutes() {
        String day = context.getString(R.string.str_day), hour = context.getString(R.string.str_hour), min = context.getString(R.string.Min);
        // 90061000 ms = 86400000 (1 day) + 3600000 (1 h) + 60000 (1 min) + 1000. The leftover
        // second is not shown.
        assertEquals("1 " + day + " 1 " + hour + " 1 " + min, DateUtils.formatTimeNoFormat(context, 90061000L));
        // Counts above one use the plural resources. This expected text ends with a space.
        assertEquals("2 " + context.getString(R.string.str_hours) + " 5 " + context.getString(R.string.str_mins) + " ",
                DateUtils.formatTimeNoFormat(context, 2 * 3600000L + 5 * 60000L));
        assertEquals("0 " + min, DateUtils.formatTimeNoFormat(context, 0));
    }

    @Test
    public void callTimerKeepsCountingMinutesPastAnHour() {
        // 3665 s = 61 min 5 s. Minutes are not wrapped into hours, and seconds get no zero
        // padding.
        assertEquals("61:5", DateUtils.cal(3665));
    }
}
