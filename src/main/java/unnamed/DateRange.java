/*
 * Walks a calendar range one day at a time. The start is copied and cut to midnight, and advance
 * returns the current day and then moves the start forward one day. isValid tells whether the
 * start has not yet passed the end.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;


public class DateRange {

  private Calendar start;
  private Calendar end;

  public DateRange(Calendar _start, Calendar _end) {
    start = truncateToDay(_start);
    // The end keeps its time of day, so with an end at 10:00 the day it falls on is still reached,
    // because midnight of that day is not after the end.
    end = _end;
  }

  public boolean isValid() {
    return !start.after(end);
  }

  // Returns the current day and moves the start one day forward.
  public Calendar advance() {
    Calendar day = truncateToDay( start );
    start.add( Calendar.DAY_OF_MONTH, 1);
    return day;
  }

  private static Calendar truncateToDay(Calendar date) {
    return new GregorianCalendar(
        date.get( Calendar.YEAR ),
        date.get( Calendar.MONTH ),
        date.get( Calendar.DAY_OF_MONTH )
        );
  }

}
