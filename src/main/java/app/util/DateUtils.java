package app.util;

import android.content.res.Resources;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date formats of the API and the app's date helpers. Every format getter returns a new instance,
 * since SimpleDateFormat is not thread-safe. Times sent to the API are UTC.
 */
public final class DateUtils {

    private static final String API_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
    };

    /**
     * The zone as "GMT+hh:mm", appended by hand where the platform lacks the XXX pattern.
     */
    public static final SimpleDateFormat timezoneFormat = new SimpleDateFormat("ZZZZ", Locale.US);

    private DateUtils() {
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * The API timestamp format, UTC with a literal Z, e.g. "2021-03-04T10:20:30Z".
     */
    public static SimpleDateFormat dateFormat() {
        return utc(API_PATTERN);
    }

    public static SimpleDateFormat defaultDateFormat() {
        return dateFormat();
    }

    /**
     * Local date and time; from API 24 on it carries the zone offset, below it the offset is
     * appended from timezoneFormat.
     */
    public static SimpleDateFormat dateTimeFormat() {
        return new SimpleDateFormat(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? "yyyy-MM-dd'T'HH:mm:ssXXX" : "yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    }

    public static SimpleDateFormat getDateFormatComplete() {
        return dateFormat();
    }

    public static SimpleDateFormat getDateFormatCompat() {
        return utc("yyyy-MM-dd");
    }

    public static String format(Date date) {
        return dateFormat().format(date);
    }

    public static String formatDate(Date date) {
        return format(date);
    }

    public static String fromDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Tries the API format and then the other ISO forms; null when the text is null or none fits.
     */
    public static Date parseDate(String text) {
        if (text == null) return null;
        try {
            return dateFormat().parse(text);
        } catch (ParseException ignored) {
            // tried below with the other forms
        }
        for (String pattern : PARSE_PATTERNS) {
            try {
                return utc(pattern).parse(text);
            } catch (ParseException | IllegalArgumentException ignored) {
                // next form
            }
        }
        return null;
    }

    /**
     * The date moved by the given number of days, in epoch milliseconds.
     */
    public static long addDays(Date date, int days) {
        return date.getTime() + TimeUnit.DAYS.toMillis(days);
    }

    /**
     * Seconds as hours and minutes, e.g. 4500 gives "1h 15m"; under a minute gives seconds.
     */
    public static String formatDuration(Resources resources, int seconds) {
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? resources.getConfiguration().getLocales().get(0) : resources.getConfiguration().locale;
        long hours = TimeUnit.SECONDS.toHours(seconds);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds) % 60;
        if (hours > 0) return String.format(locale, "%dh %dm", hours, minutes);
        if (minutes > 0) return String.format(locale, "%dm", minutes);
        return String.format(locale, "%ds", seconds);
    }
}
