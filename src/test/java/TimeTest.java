/*
 * Checks that Time.toString(millis) gives the HH:mm:ss time of the JVM default zone. It compares
 * the result with SimpleDateFormat under zones offset by 0, +8 and +5:30 hours, for a fixed
 * 23:45:07 instant and for the current time.
 */
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class TimeTest {

    @Test
    public void toStringIsTheLocalTimeOfDay() {
        TimeZone saved = TimeZone.getDefault();
        try {
            for (String zone : new String[] { "UTC", "Asia/Shanghai", "Asia/Kolkata" }) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                Calendar late = Calendar.getInstance();
                late.set(2026, Calendar.DECEMBER, 12, 23, 45, 7);
                for (long t : new long[] { late.getTimeInMillis(), System.currentTimeMillis() }) {
                    assertEquals(zone, new SimpleDateFormat("HH:mm:ss").format(t), Time.toString(t));
                }
            }
        } finally {
            // setDefault changes the zone for the whole JVM, so this restores it even when an
            // assertion fails.
            TimeZone.setDefault(saved);
        }
    }
}
