/*
 * Formats millisecond times as text: elapsed turns a difference into HH:MM:SS, toString gives the
 * time of day, and dateString gives month/day/year.
 */
import java.util.Date;

public class Time {
    public static String elapsed(long curTime, long startTime) {
	long time = curTime - startTime;
	time = time / 1000;
	int sec = (int) (time % 60);
	time = (time - sec) / 60;
	int min = (int) (time % 60);
	time = (time - min) / 60;
	// Hours wrap at 24, so whole days are dropped: 90061000 ms gives 90061 s, then 1 s, 1 min and
	// 25 h, shown as 01:01:01.
	int hour = (int) (time % 24);
	return leadingZero(hour) + ":" +
			  leadingZero(min) + ":" +
			  leadingZero(sec);
    }

    /**
     * The local time of day as HH:MM:SS.
     */
    public static String toString(long t) {
	Date d = new Date(t);
	return leadingZero(d.getHours()) + ":" +
			  leadingZero(d.getMinutes()) + ":" +
			  leadingZero(d.getSeconds());
    }

    public static String dateString(long t) {
	Date d = new Date(t);
	return (d.getMonth()+1) + "/" + d.getDate() + "/" +
	                  (d.getYear()+1900);
    }

    private static String leadingZero(int i) {
	if (i < 10) {
	    return "0"+i;
	}
	return Integer.toString(i);
    }
}
