/*
 * Checks the rules that searches depend on: the error codes of the search validation, day
 * arithmetic, date parsing and formatting, the text form of a flight record, the layout of
 * property files, saved settings, the links kept by the data store, the rule that a return leaves
 * only after the outbound has arrived, and the serial panel driven through SWT. Every case works
 * on the shared working directory, which is restored after each one.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtafen.flight4all.Flight4All;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on. */
class RulesTest {

  @BeforeAll
  static void sites() throws Exception {
    TestSupport.startSites();
  }

  @AfterEach
  void back() throws Exception {
    TestSupport.restoreRunFolder();
  }

  @Test
  void validateGivesEachErrorCode() throws Exception {
    // query gives a valid one-way search three days ahead; each step breaks one field and expects
    // that field's code from validate.
    SearchParams p = SearchEngineTest.query("easyjet", "LGW", "CDG", 1, 0);
    p.oneWay = false;
    p.endDate = TestSupport.daysAhead(10);
    assertEquals(0, p.validate());
    p.connector = null;
    assertEquals(1, p.validate());
    p = SearchEngineTest.query("easyjet", "LGW", "CDG", 1, 0);
    p.addOrigin(null);
    assertEquals(2, p.validate());
    p = SearchEngineTest.query("easyjet", "LGW", "CDG", 1, 0);
    p.destinations = new Airport[0];
    assertEquals(3, p.validate());
    p.addDestination(Flight4All.lookup.findAirport("CDG"));
    p.startDate = null;
    assertEquals(4, p.validate());
    p.startDate = TestSupport.daysAhead(3);
    p.endDate = null;
    assertEquals(5, p.validate());
    // A start date of yesterday gives 6; an end date before the start gives 7, as does an end 369
    // days ahead, while 368 days ahead is accepted.
    p.startDate = TestSupport.daysAhead(-1);
    p.endDate = TestSupport.daysAhead(3);
    assertEquals(6, p.validate());
    p.startDate = TestSupport.daysAhead(3);
    p.endDate = TestSupport.daysAhead(2);
    assertEquals(7, p.validate());
    p.endDate = TestSupport.daysAhead(369);
    assertEquals(7, p.validate());
    p.endDate = TestSupport.daysAhead(368);
    assertEquals(0, p.validate());
    p.minDaysOut = -1;
    assertEquals(8, p.validate());
    p.minDaysOut = 5;
    p.maxDaysOut = 4;
    assertEquals(9, p.validate());
    p.maxDaysOut = 5;
    // A leave mask from weekdayBit(0) is refused with 10 and NOT_SET clears it; a return mask of 0
    // is refused with 11, while weekdayBit(7) is accepted.
    p.setLeaveWeekdays(SearchParams.weekdayBit(0));
    assertEquals(10, p.validate());
    p.setLeaveWeekdays(SearchParams.NOT_SET);
    p.setReturnWeekdays(0);
    assertEquals(11, p.validate());
    p.setReturnWeekdays(SearchParams.weekdayBit(7));
    p.adults = 0;
    assertEquals(12, p.validate());
    p.adults = 1;
    p.infants = -1;
    assertEquals(13, p.validate());
    // describe puts the code in brackets in front of the message.
    assertEquals("[Error 13] Invalid number of infants", ErrorMessages.describe(13));
  }

  @Test
  void dateRules() throws Exception {
    // The two times are two minutes apart but on consecutive calendar days, so daysBetween counts
    // calendar days, not 24-hour periods; the result is signed by argument order and is 0 for the
    // same day, and 2027 is not a leap year, so it gives 365 to the same date a year later.
    Calendar late = new GregorianCalendar(2027, Calendar.JANUARY, 5, 23, 59);
    Calendar early = new GregorianCalendar(2027, Calendar.JANUARY, 6, 0, 1);
    assertEquals(1, DateUtils.daysBetween(late, early));
    assertEquals(-1, DateUtils.daysBetween(early, late));
    assertEquals(0, DateUtils.daysBetween(late, new GregorianCalendar(2027, Calendar.JANUARY, 5)));
    assertEquals(365, DateUtils.daysBetween(late, new GregorianCalendar(2028, Calendar.JANUARY, 5)));
    assertFalse(DateUtils.isDateInRange(late, early, late));
    assertTrue(DateUtils.isDateInRange(early, late, early));

    // isValidDate needs a two-digit day and month and a four-digit year, checks the day against
    // the month including leap years (2028 is one, 2027 is not), and returns false for null.
    assertTrue(DateUtils.isValidDate("29/02/2028"));
    assertFalse(DateUtils.isValidDate("29/02/2027"));
    assertFalse(DateUtils.isValidDate("31/04/2027"));
    assertFalse(DateUtils.isValidDate("1/1/2027"));
    assertFalse(DateUtils.isValidDate(null));
    assertEquals("05/01/2027 23:59", DateUtils.formatDateTimeSlashes(DateUtils.parseDateTimeSlashes("05/01/2027 23:59")));

    // a record's cache file is found by the search key's prefix
    FlightRecord record = new FlightRecord();
    record.airline = Flight4All.lookup.findConnector("easyjet");
    record.origin = Flight4All.lookup.findAirport("LGW");
    record.destination = Flight4All.lookup.findAirport("CDG");
    record.startTime = DateUtils.withTimeOfDay(late, "07:15");
    SearchParams key = SearchEngineTest.query("easyjet", "LGW", "CDG", 1, 0);
    key.startDate = late;
    assertTrue(record.getFileName().startsWith(key.outboundKey()), record.getFileName());
    // The file name joins airline name, origin, destination and start date-time with '@' and
    // dashes, so outboundKey is a prefix shared by the cache files of every record for one search
    // day.
    assertEquals("easyjet@LGW@CDG@05-01-2027-07-15", record.getFileName());

    assertEquals("JU", DateUtils.nextAirportCode("IT"));
    assertEquals("AZ", DateUtils.nextAirportCode("ZY"));
    assertEquals("ZY", DateUtils.previousAirportCode("AZ"));
    // extractPrice turns a decimal comma into a dot, keeps two decimals, trims spaces and puts the
    // currency sign after the number.
    assertEquals("45.99 \u00a3", DateUtils.extractPrice("\u00a345,99"));
    assertEquals("120.00 \u20ac", DateUtils.extractPrice(" 120.00 \u20ac "));
  }

  @Test
  void aFlightRecordReadsBackAsWritten() throws Exception {
    FlightRecord record = new FlightSearch().search(SearchEngineTest.query("volareweb", "MXP", "CDG", 1, 0))[0]
        .getOutbound();
    // Non-default booking code and availability make sure that these fields also go through
    // serialize and parse.
    record.bookingCode = "http://localhost/book";
    record.available = false;
    FlightRecord back = FlightRecord.parse(record.serialize());
    // Equal serialized forms cover every written field; the start time is compared in milliseconds
    // and the airline is looked up again by name.
    assertEquals(record.serialize(), back.serialize());
    assertEquals("volareweb", back.airline.name);
    assertEquals("Volare Web", back.airline.getDisplayName());
    assertEquals(record.startTime.getTimeInMillis(), back.startTime.getTimeInMillis());
    assertEquals(record.price, back.price);
    assertFalse(back.available);
  }

  @Test
  void aPropertyFileKeepsCommentsAndOrder() throws Exception {
    File file = Files.createTempFile("props", ".properties").toFile();
    // The source has comments, a blank line and an indented key; after saving, the indent is gone,
    // comments and the blank line stay in place, a changed key keeps its line and a new key is
    // added at the end; carriage returns are removed before comparing.
    Files.write(file.toPath(), "# head\nb=2\n\n  a=1\n# tail\n".getBytes());
    PropertyFile props = new PropertyFile(file.getPath());
    props.load();
    props.setValue("a", "3");
    props.setValue("c", "4");
    props.save();
    assertEquals("# head\nb=2\n\na=3\n# tail\nc=4\n", TestSupport.read(file).replace("\r", ""));

    File dat = Files.createTempFile("props", ".dat").toFile();
    // The second argument makes the file encoded: the plain text must not show, while a comment
    // with accented letters and a value still read back unchanged.
    PropertyFile encoded = new PropertyFile(dat.getPath(), true);
    encoded.addComment("# é and ü");
    encoded.setValue("airport.LGW", "London Gatwick");
    encoded.save();
    assertFalse(TestSupport.read(dat).contains("London"));
    PropertyFile decoded = new PropertyFile(dat.getPath(), true);
    decoded.load();
    assertEquals("London Gatwick", decoded.getValue("airport.LGW"));
    assertEquals("# é and ü", ((TextItem)decoded.getLines()[0]).getText());
    // Zero, one and high byte values up to 255 must come back unchanged through encodeStream and
    // decode.
    byte[] bytes = {0, 1, 125, (byte)126, (byte)200, (byte)255};
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    PropertyFile.decode(PropertyFile.encodeStream(new java.io.ByteArrayInputStream(bytes)), out);
    assertArrayEquals(bytes, out.toByteArray());
  }

  @Test
  void settingsSaveAndReload() throws Exception {
    // Two nations are set out of order, so after the filter two nations are active, the airport in
    // another nation is inactive, and four airports are offered; the saved list reloads sorted.
    Flight4All.session.nationList = "IT;FR";
    Flight4All.session.applyNationFilter();
    assertEquals(2, Flight4All.lookup.getActiveNations().length);
    assertFalse(Flight4All.lookup.findAirport("LGW").region.active);
    // with nation.use, only the airports of the chosen nations are offered
    assertEquals(4, Flight4All.lookup.getAirports().length);
    // currencyFor maps a nation code to its currency and gives eur for an unknown code; save also
    // leaves a .bak copy of the settings.
    Flight4All.session.currency = Settings.currencyFor("UK");
    Flight4All.session.openReport = true;
    Flight4All.session.save();
    Settings reloaded = new Settings();
    assertEquals("FR;IT", reloaded.nationList);
    assertEquals("gbp", reloaded.currency);
    assertTrue(reloaded.openReport);
    assertEquals("dkk", Settings.currencyFor("DK"));
    assertEquals("eur", Settings.currencyFor("ZZ"));
    assertTrue(new File("settings.properties.bak").exists());
  }

  @Test
  void theDataStoreKeepsLinksPerConnector() throws Exception {
    // An airport named only in a nation list is not found after loading, and saving drops it from
    // that list too.
    Files.write(new File("flight4all.properties").toPath(), (TestSupport.read(new File("flight4all.properties"))
        + "airport.XYZ=Nowhere\nrel-nation-airport.UK=LGW;LTN;XYZ\n").getBytes());
    Flight4All.lookup.load();
    assertNull(Flight4All.lookup.findAirport("XYZ"));
    Airport gatwick = Flight4All.lookup.findAirport("LGW");
    assertEquals("UK", gatwick.region.code);
    // Connections are counted per airline: the same airport has two links on one airline, one on
    // another and none on a third.
    assertEquals(2, gatwick.getConnections(Flight4All.lookup.findConnector("easyjet")).length);
    assertEquals(1, gatwick.getConnections(Flight4All.lookup.findConnector("sterling")).length);
    assertEquals(0, gatwick.getConnections(Flight4All.lookup.findConnector("volareweb")).length);
    // a link with no airline is found by a lookup with no airline
    Airport nowhere = new Airport();
    nowhere.addConnection(gatwick, null);
    assertEquals(gatwick, nowhere.findConnection(gatwick, null).destination);
    Flight4All.lookup.save();
    String saved = TestSupport.read(new File("flight4all.properties"));
    assertTrue(saved.contains("link.easyjet.LGW=CDG;BCN;") && saved.contains("link.sterling.LGW=CPH;"), saved);
    assertFalse(saved.contains("XYZ"), saved);
    assertTrue(saved.contains("rel-nation-airport.UK=LGW;LTN\n"), saved);
  }

  @Test
  void aReturnLeavesAfterTheOutboundArrivesFromItsDestination() throws Exception {
    // The cache is off so that both searches ask the sites.
    Flight4All.cache.setEnabled(false);
    SearchParams gatwick = SearchEngineTest.query("easyjet", "LGW", "CDG", 1, 0);
    gatwick.oneWay = false;
    gatwick.endDate = TestSupport.daysAhead(4);
    Journey[] journeys = new FlightSearch().search(gatwick);
    assertTrue(journeys.length > 0);
    for (int i = 0; i < journeys.length; i++) {
      // Every journey found returns on the same day, leaving from the destination and landing back
      // at the origin.
      assertEquals(0, DateUtils.daysBetween(journeys[i].getOutbound().startTime, journeys[i].getInbound().startTime));
      assertEquals("CDG", journeys[i].getInbound().origin.code);
      assertEquals("LGW", journeys[i].getInbound().destination.code);
      assertEquals("EasyJet", journeys[i].getCarrier());
    }
    // from Paris the only same-day return leaves London before the outbound arrives
    SearchParams paris = SearchEngineTest.query("easyjet", "CDG", "LGW", 1, 0);
    paris.oneWay = false;
    paris.endDate = TestSupport.daysAhead(4);
    assertEquals(0, new FlightSearch().search(paris).length);
    // Allowing one day out and restricting departures to the search day leaves exactly one
    // journey, which returns the next day.
    paris.maxDaysOut = 1;
    paris.setLeaveWeekdays(SearchParams.weekdayBit(TestSupport.daysAhead(3).get(Calendar.DAY_OF_WEEK)));
    journeys = new FlightSearch().search(paris);
    assertEquals(1, journeys.length);
    assertEquals(1, DateUtils.daysBetween(journeys[0].getOutbound().startTime, journeys[0].getInbound().startTime));
  }

  /**
   * Builds a serial panel in a new shell, types the serial into its third child, presses Ok and
   * returns the code given to the listener, or -1 if it never ran; the nation goes into value[0],
   * and the shell is disposed even when a step fails.
   */
  int serialCheck(String serial, String[] value) throws Exception {
    TestSupport.ensureDisplay();
    Shell shell = new Shell(AppContext.display);
    try {
      SerialNumberPanel panel = new SerialNumberPanel(shell, Flight4All.defaultSize, true);
      int[] result = {-1};
      panel.setResultListener((key, nation, code) -> {
        result[0] = code;
        value[0] = nation;
      });
      ((Text)panel.getChildren()[2]).setText(serial);
      TestSupport.select(TestSupport.button(panel, "   Ok   "));
      return result[0];
    } finally {
      shell.dispose();
    }
  }

  @Test
  void theSerialPanelChecksTheSerialAndItsNation() throws Exception {
    // A full serial comes from the first checksum and a trial one from the second; a two-letter
    // suffix that is the code after a nation's own, such as JU for IT, is accepted and reported as
    // that nation, while XX is reported as is and ZZ is refused.
    String full = Flight4All.defaultSize.generateFirstChecksumCode();
    String trial = Flight4All.defaultSize.generateSecondChecksumCode();
    String[] nation = new String[1];
    assertEquals(SerialNumberPanel.VALID, serialCheck(full + "XX", nation));
    assertEquals("XX", nation[0]);
    assertEquals(SerialNumberPanel.EXPIRED, serialCheck(trial + "XX", nation));
    assertEquals(SerialNumberPanel.INVALID, serialCheck("ABCDEFGHIJKLMNOPXX", nation));
    assertEquals(SerialNumberPanel.VALID, serialCheck(full + DateUtils.nextAirportCode("IT"), nation));
    assertEquals("IT", nation[0]);
    assertEquals(SerialNumberPanel.INVALID, serialCheck(full + "ZZ", nation));
  }
}
