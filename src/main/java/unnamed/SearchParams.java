/*
 * Holds one flight search query: the connector, origin and destination airports, date window,
 * length of stay, weekday masks and passenger counts. Callers fill the public fields and add
 * airports one at a time, then call validate, which returns the first failing ErrorMessages code
 * in a fixed order. Weekday masks keep one bit for each Calendar.DAY_OF_WEEK value and stay at
 * NOT_SET until they are set. The outbound, return and combined keys are built from the connector
 * code, the first origin and destination, and a date.
 */
package unnamed;

import com.ixtafen.flight4all.AirlineConnector;

import java.util.Calendar;
import java.util.GregorianCalendar;


public class SearchParams {


  /**
   * Integer.MAX_VALUE has its low 31 bits set, so as a weekday mask it matches every day.
   */
  public static final int NOT_SET = Integer.MAX_VALUE;

  // Weekday mask bits: bit (n-1) stands for Calendar.DAY_OF_WEEK n.
  public static final int DAY_BIT_1 = 0x01;
  public static final int DAY_BIT_2 = 0x02;
  public static final int DAY_BIT_3 = 0x04;
  public static final int DAY_BIT_4 = 0x08;
  public static final int DAY_BIT_5 = 0x10;
  public static final int DAY_BIT_6 = 0x20;
  public static final int DAY_BIT_7 = 0x40;


  public AirlineConnector connector;
  /**
   * These arrays start empty rather than null. Each call to addOrigin or addDestination copies the
   * array into one that is one element longer.
   */
  public Airport[] origins = new Airport[0];
  public Airport[] destinations = new Airport[0];
  public Calendar startDate;
  public Calendar endDate;
  public int minDaysOut = 0;
  public int maxDaysOut = 0;
  public boolean oneWay = false;
  private int leaveWeekdays = NOT_SET;
  private int returnWeekdays = NOT_SET;
  public int adults = 1;
  public int infants = 0;

  public long version = -1;


  /**
   * The new airport goes last, so the order of calls is kept. A null airport is stored as given
   * and is caught later by validate.
   */
  public void addDestination(Airport code) {
    Airport[] origArray = destinations;
    destinations = new Airport[origArray.length + 1];

    int i = 0;
    for ( i = 0; i < origArray.length; i++) {
        destinations[i] = origArray[i];
    }

    destinations[i]= code;
  }

  /**
   * Grows the origins array the same way addDestination grows destinations.
   */
  public void addOrigin(Airport code) {
    Airport[] origArray = origins;
    origins = new Airport[origArray.length + 1];

    int i = 0;
    for ( i = 0; i < origArray.length; i++) {
        origins[i] = origArray[i];
    }

    origins[i]= code;
  }

  public void setLeaveWeekdays(int days) {
    leaveWeekdays = days;
  }

  public void setReturnWeekdays(int days) {
    returnWeekdays = days;
  }

  public boolean isLeaveWeekday(int dayOfWeek) {
    // Shifts the mask right by dayOfWeek-1 and tests the lowest bit. For example, mask 0x22 with
    // Monday (2) gives 0x11, so the result is true; with Thursday (5) it gives 0x2, so the result
    // is false.
    return ((leaveWeekdays>>(dayOfWeek-1)) & 1)==1;
  }

  public boolean isLeaveDay(Calendar c) {
    return isLeaveWeekday(c.get(Calendar.DAY_OF_WEEK));
  }

  public boolean isReturnWeekday(int dayOfWeek) {
    return ((returnWeekdays>>(dayOfWeek-1)) & 1)==1;
  }

  public boolean isReturnDay(Calendar c) {
    return isReturnWeekday(c.get(Calendar.DAY_OF_WEEK));
  }

  // Returns 0 when the parameters are valid, otherwise an ErrorMessages code.
  public int validate() {
    // The checks run in this order and the first failure wins, so a missing connector hides any
    // problem with the dates.
    if ( connector == null ) return 1;

    if ( origins==null || origins.length==0 )
      return 2;

    for (int i=0; i<origins.length; i++ )
      if ( origins[i]==null )
        return 2;

    if ( destinations==null || destinations.length==0 )
      return 3;

    for (int i=0; i<destinations.length; i++ )
      if ( destinations[i]==null )
        return 3;

    if ( startDate==null )
      return 4;

    if ( endDate==null )
       return 5;

    // today holds the current time of day, so a start date on today's date is rejected whenever
    // its time is earlier than now.
    GregorianCalendar today = new GregorianCalendar();
    if ( startDate.before(today) )
       return 6;

    if ( (DateUtils.daysBetween(startDate, endDate) < 0)||(DateUtils.daysBetween(startDate,endDate) > 365) )
       return 7;

    if ( (minDaysOut >= 0)&&(minDaysOut<=365) ) {;} else return 8;

    // maxDaysOut is compared with minDaysOut, so -m 5 -M 3 fails with 9 even though both values
    // are in range.
    if ( (maxDaysOut >= minDaysOut)&&(maxDaysOut<=365) ) {;} else return 9;

    // NOT_SET is accepted as the default. Any other value must be a mask of the seven weekday
    // bits, from 0x00 to 0x7F.
    if ( !((leaveWeekdays==NOT_SET)||((leaveWeekdays>=0)&&(leaveWeekdays<=127))) )
        return 10;

    if ( !((returnWeekdays==NOT_SET)||((returnWeekdays>=1)&&(returnWeekdays<=127))) )
      return 11;

    if (adults <= 0) return 12;

    if (infants < 0) return 13;

    return 0;
  }

  public static int weekdayBit(int dayOfWeek) {
    // Computes 2 to the power dayOfWeek-1 with Math.pow and casts it back to int. For example, 3
    // gives 4, which is DAY_BIT_3.
    return dayOfWeek>0 ? (int)Math.pow(2, dayOfWeek-1) : -1;
  }

  public String toString() {
    String ss = "";
    for (int i=0; i<origins.length; i++) {
      ss += "Origin["+i+"]="+origins[i]+"\n";
    }
    String ss2 = "";
    for (int i=0; i<destinations.length; i++) {
      ss2 += "Destination["+i+"]="+destinations[i]+"\n";
    }

    String days="";

    // Builds a fixed-width row of seven two-character slots, each holding the day number or
    // blanks. For example, mask 0x22 gives "  2       6   ".
    for( int i=1; i<=7; i++)
      if ( this.isLeaveWeekday(i) )
        days += i+" ";
      else
        days += "  ";

    String days2="";

    for( int i=1; i<=7; i++)
      if ( this.isReturnWeekday(i) )
        days2 += i+" ";
      else
        days2 += "  ";

    return
      "connector="+connector+"\n"+
      ss+
      ss2+
      "startDate="+DateUtils.formatDateWithSlashes(startDate)+"\n"+
      "endDate="+DateUtils.formatDateWithSlashes(endDate)+"\n"+
      "daysOutMin="+minDaysOut+"\n"+
      "daysOutMax="+maxDaysOut+"\n"+
      "oneWay="+oneWay+"\n"+
      "adults="+adults+"\n"+
      "infants="+infants+"\n"+
      "outWeekDays="+days+"\n"+
      "retWeekDays="+days2+"\n";
  }

  /**
   * Joins the connector code, first origin, first destination and the start date written with
   * dashes, using @ between them. The return key below reverses the route and uses the end date.
   * Both need a non-null connector and at least one airport on each side.
   */
  public String outboundKey() {
    return connector.code()+"@"
        +origins[0].code+"@"
        +destinations[0].code+"@"
        +DateUtils.formatDateWithSeparator(startDate,"-");
  }

  public String returnKey() {
    return connector.code()+"@"
        +destinations[0].code+"@"
        +origins[0].code+"@"
        +DateUtils.formatDateWithSeparator(endDate,"-");
  }

  /**
   * Combines both directions, so two queries share a key only if the connector, first route and
   * both dates match.
   */
  public String cacheKey() {
    return outboundKey()
        + "@"
        + returnKey();
  }

}
