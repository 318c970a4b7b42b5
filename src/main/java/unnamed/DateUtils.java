package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for dates, times, prices, codes and streams, in the formats the program reads and
 * writes.
 */
public class DateUtils {

  private static final String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
  private static final String[] monthNames = {"January", "February", "March", "April", "May", "June",
      "July", "August", "September", "October", "November", "December"};

  // "dd/MM/yyyy", as typed on the command line and stored in the settings
  public static Calendar parseDateSlashes(String text) throws ParseException {
    return parse(text, "dd/MM/yyyy");
  }

  public static String formatDateWithSlashes(Calendar c) {
    return format(c, "dd/MM/yyyy");
  }

  /**
   * True only for a real date in the dd/MM/yyyy form: 31/02/2027 and 1/1/27 are refused.
   */
  public static boolean isValidDate(String text) {
    if (text == null || !text.matches("\\d{2}/\\d{2}/\\d{4}"))
      return false;
    try {
      parseDateSlashes(text);
      return true;
    } catch (ParseException e) {
      return false;
    }
  }

  // "dd/MM/yyyy HH:mm"
  public static Calendar parseDateTimeSlashes(String text) throws ParseException {
    return parse(text, "dd/MM/yyyy HH:mm");
  }

  public static String formatDateTimeSlashes(Calendar c) {
    return format(c, "dd/MM/yyyy HH:mm");
  }

  // day, month and year joined by the separator, e.g. "05.03.2027"
  public static String formatDateWithSeparator(Calendar c, String separator) {
    return format(c, "dd'" + separator + "'MM'" + separator + "'yyyy");
  }

  /**
   * "dd-MM-yyyy-HH-mm": begins with the date of SearchParams' keys, so the cache finds a record
   * file by the key's prefix.
   */
  public static String formatDateTimeDashes(Calendar c) {
    return formatDateWithSeparator(c, "-") + "-" + format(c, "HH-mm");
  }

  // "yyyyMMdd"
  public static String formatCompactDate(Calendar c) {
    return format(c, "yyyyMMdd");
  }

  // "yyyy-MM-dd"
  public static Calendar parseIsoDate(String text) throws ParseException {
    return parse(text.trim(), "yyyy-MM-dd");
  }

  /**
   * Whole calendar days from a's date to b's date, times ignored; negative when b is earlier.
   */
  public static int daysBetween(Calendar a, Calendar b) {
    return (int)ChronoUnit.DAYS.between(toLocalDate(a), toLocalDate(b));
  }

  // start <= c <= end by calendar day
  public static boolean isDateInRange(Calendar c, Calendar start, Calendar end) {
    return daysBetween(start, c) >= 0 && daysBetween(c, end) >= 0;
  }

  /**
   * A new Calendar at the same minute, seconds and milliseconds zero; c itself is not changed.
   */
  public static Calendar truncateToMinute(Calendar c) {
    Calendar result = (Calendar)c.clone();
    result.set(Calendar.SECOND, 0);
    result.set(Calendar.MILLISECOND, 0);
    return result;
  }

  // a new Calendar on date's day at the "HH:mm" time
  public static Calendar withTimeOfDay(Calendar date, String time) {
    String[] parts = time.split(":");
    return new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
        date.get(Calendar.DAY_OF_MONTH), Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
  }

  // "HH:mm"
  public static String formatTime(Calendar c) {
    return format(c, "HH:mm");
  }

  // "Sun" to "Sat"
  public static String getDayAbbreviation(Calendar c) {
    return dayNames[c.get(Calendar.DAY_OF_WEEK) - 1];
  }

  // 0 gives "January", 11 "December"
  public static String getMonthName(int month) {
    return monthNames[month];
  }

  // two decimals with a point, e.g. 12.5 gives "12.50"
  public static String formatPrice(double price) {
    return String.format(Locale.US, "%.2f", price);
  }

  // the elapsed time in words, e.g. "1 min 5 sec"
  public static String formatDuration(long ms) {
    long seconds = ms / 1000;
    return (seconds / 60) + " min " + (seconds % 60) + " sec";
  }

  // the elapsed time in seconds with one decimal, e.g. "65.2s"
  public static String formatDurationShort(long ms) {
    return String.format(Locale.US, "%.1fs", ms / 1000.0);
  }

  public static String padLeftWithZeros(String s, int width) {
    String result = s;
    while (result.length() < width)
      result = "0" + result;
    return result;
  }

  // min and max included
  public static int randomInt(int min, int max) {
    return min + (int)(Math.random() * (max - min + 1));
  }

  /**
   * Moves each letter one place forward in A-Z, Z wrapping to A: "IT" gives "JU".
   */
  public static String nextAirportCode(String code) {
    return shiftLetters(code, 1);
  }

  // the inverse of nextAirportCode: "JU" gives "IT"
  public static String previousAirportCode(String code) {
    return shiftLetters(code, 25);
  }

  /**
   * The amount and the currency sign of a price cell's text as "amount sign", one space between:
   * "£45,99" gives "45.99 £".
   */
  public static String extractPrice(String text) {
    Matcher matcher = Pattern.compile("[0-9]+([.,][0-9]+)?").matcher(text);
    matcher.find();
    String sign = (text.substring(0, matcher.start()) + text.substring(matcher.end())).trim();
    return matcher.group().replace(',', '.') + " " + sign;
  }

  /**
   * Copies every byte, then closes both streams.
   */
  public static void copyStream(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[4096];
    int count;
    while ((count = in.read(buffer)) != -1)
      out.write(buffer, 0, count);
    in.close();
    out.close();
  }

  public static void debugPrint(String message, boolean flag) {
    if (flag)
      System.out.println(message);
  }

  private static String shiftLetters(String code, int places) {
    StringBuffer result = new StringBuffer();
    for (int i = 0; i < code.length(); i++) {
      char c = code.charAt(i);
      if (c >= 'A' && c <= 'Z')
        c = (char)('A' + (c - 'A' + places) % 26);
      result.append(c);
    }
    return result.toString();
  }

  private static LocalDate toLocalDate(Calendar c) {
    return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
  }

  private static Calendar parse(String text, String pattern) throws ParseException {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setLenient(false);
    Calendar result = new GregorianCalendar();
    result.setTime(format.parse(text));
    return result;
  }

  private static String format(Calendar c, String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setTimeZone(c.getTimeZone());
    return format.format(c.getTime());
  }
}
