/*
 * UTC calendar helpers that truncate times to day start, find a day's last millisecond, format
 * base times and expand a range into daily times at hour offsets; each Calendar and the formatter
 * use the shared UTC zone.
 */
package midas.core.util.times;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeUtils {
    
    public static final TimeZone TIMEZONE = TimeZone.getTimeZone("UTC");

    /**
     * Truncates the given time to the start of its day (UTC).
     */
    public static long toRoundDay(long time) {
        Calendar cal = Calendar.getInstance(TIMEZONE);
        cal.setTimeInMillis(time);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Returns each time in from..to inclusive that equals a UTC day start plus one offset, ordered
     * by day and then by the offsets' array order.
     */
    public static long[] toDiscreteIntervals (long from, long to, long[] offsets) {
        Calendar cal = Calendar.getInstance(TIMEZONE);
        cal.setTimeInMillis(from);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);

        long maxOffset = 0L;
        for(long offset : offsets  ){
            if (offset > maxOffset) maxOffset = offset;
        }
        List<Long> times = new ArrayList();
        // Each pass covers one day; on the first and last days, times outside the range are
        // skipped rather than ending the loop.
        while (cal.getTimeInMillis() <= to) {
        for(long offset : offsets  ){
            // Only the whole-hour part counts, so 21600000 sets hour 6 and any minutes are
            // dropped.
            int hourOffset = (int)offset/1000/60/60;
            cal.set(Calendar.HOUR_OF_DAY, hourOffset);
            long time = cal.getTimeInMillis();
            if(time > to || time < from) continue;
            times.add(time);
        }
        cal.add(Calendar.DAY_OF_MONTH, 1);
        // Clears the hour left by the last offset, so the loop test compares the next day's start
        // with to.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        }

        long[] timesArr = new long[times.size()];
        for ( int t = 0; t < times.size(); t++){
            timesArr[t] = times.get(t);
        }
        return timesArr;
    }
    
    public static void main(String[] args) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        long from = new Date(117, 11, 20).getTime();
        long to = new Date(117, 11, 21).getTime();
        long[] offsets = {0, 21600000, 43200000,  64800000};
        long[] times = TimeUtils.toDiscreteIntervals(from, to, offsets);
        for (long time : times) {
            System.out.println(new Date(time));
        }
    }

    private static DateFormat BASETIME_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    static {
        BASETIME_FMT.setTimeZone(TIMEZONE);
    }
    
    public static String toBaseTimeStr(long basetime) {
        return BASETIME_FMT.format(basetime);
    }
    
    /**
     * Returns the last ms of the given day.
     */
    public static long toDayEnd(int year, int month, int day) {
        Calendar cal = Calendar.getInstance(TIMEZONE);
        cal.setTimeInMillis(0L);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        // Month is zero-based; the lenient calendar rolls past month end, so month 0, day 31
        // becomes midnight on the first of month 1, and minus 1 ms gives 23:59:59.999 on day 31.
        cal.set(Calendar.DAY_OF_MONTH, day+1);
        cal.add(Calendar.MILLISECOND, -1);
        return cal.getTimeInMillis();
    }
    
    /**
     * Returns the last ms of the given day.
     */
    public static long toDayEnd(long millis) {
        Calendar cal = Calendar.getInstance(TIMEZONE);
        cal.setTimeInMillis(millis);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MILLISECOND, -1);
        return cal.getTimeInMillis();
    }
}
