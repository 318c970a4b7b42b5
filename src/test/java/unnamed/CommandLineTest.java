/*
 * Runs the program's main class in a child JVM for each case, with a fresh copy of the run folder
 * as its working directory, and checks the exit code, the printed text and the files written. The
 * cases cover round-trip and one-way searches, weekday filters, refused input, rebuilding the
 * route data, route testing, the encode and decode pair, serial output, and the version and help
 * text. The local airline sites are started once before all cases and stay up for the child JVMs
 * to query.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.TestSupport.date;
import static unnamed.TestSupport.read;
import static unnamed.TestSupport.run;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The command line, run as the program runs it: Flight4All.main with arguments, in a child JVM. */
class CommandLineTest {

  /**
   * startSites does nothing when the server is already running, so any test class may call it
   * first.
   */
  @BeforeAll
  static void sites() throws Exception {
    TestSupport.startSites();
  }

  @Test
  void roundTripPrintsPairedJourneysWithinTheStay() throws Exception {
    // The dates are relative to today so that the search window is always in the future: it runs
    // from three to ten days ahead, with a stay of two to four days.
    TestSupport.Result r = run(TestSupport.runFolder(), "-a", "easyjet", "-o", "LGW", "-d", "CDG",
        "-s", date(3), "-e", date(10), "-m", "2", "-M", "4");
    assertEquals(0, r.code, r.output);
    assertTrue(r.output.contains("% done ..."), r.output);
    // Each match is the stay line of one paired journey; at least one is needed, and every stay
    // must fall within the -m and -M bounds.
    Matcher stay = Pattern.compile("EasyJet +(\\d+) Days Out").matcher(r.output);
    int journeys = 0;
    while (stay.find()) {
      journeys++;
      int days = Integer.parseInt(stay.group(1));
      assertTrue(days >= 2 && days <= 4, stay.group());
    }
    assertTrue(journeys > 0, r.output);
    assertTrue(r.output.contains("O London Gatwick           Paris Charles de Gaulle  EZY8011"), r.output);
    assertTrue(r.output.contains("R Paris Charles de Gaulle  London Gatwick           EZY8012"), r.output);
  }

  @Test
  void oneWayForTwoAdultsAndAnInfantGoesToTheFile() throws Exception {
    File dir = TestSupport.runFolder();
    // -noverbose turns off the progress percentage, and -f sends the report to trip.txt in the run
    // folder instead of the console.
    TestSupport.Result r = run(dir, "-a", "germanwings", "-o", "CGN", "-d", "BCN", "-s", date(3), "-e", date(5),
        "-oneway", "-adu", "2", "-inf", "1", "-f", "trip.txt", "-noverbose");
    assertEquals(0, r.code, r.output);
    assertFalse(r.output.contains("% done"), r.output);
    String report = read(new File(dir, "trip.txt"));
    assertTrue(report.contains("Adults = 2 Infants = 1"), report);
    // Splitting on the outbound-leg prefix gives one more piece than there are outbound lines, so
    // subtracting one counts them; a one-way report must hold no return lines.
    assertEquals(3, report.split("\nO Cologne Bonn").length - 1, report);
    assertFalse(report.contains("\nR "), report);
  }

  @Test
  void weekdayOptionsKeepOnlyThoseDays() throws Exception {
    // leave on a Tuesday (3), come back on a Thursday (5)
    TestSupport.Result r = run(TestSupport.runFolder(), "-a", "easyjet", "-o", "LGW", "-d", "BCN",
        "-s", date(2), "-e", date(20), "-m", "1", "-M", "10", "-lw", "3", "-rw", "5", "-noverbose");
    assertEquals(0, r.code, r.output);
    // The pattern takes the leg marker and the three-letter word after 60 fixed-width columns,
    // which is the day-name column; weekdays 3 and 5 are Tuesday and Thursday as in
    // Calendar.DAY_OF_WEEK.
    Matcher leg = Pattern.compile("\n([OR]) .{60}(\\w{3}) ").matcher(r.output);
    int legs = 0;
    while (leg.find()) {
      legs++;
      assertEquals(leg.group(1).equals("O") ? "Tue" : "Thu", leg.group(2));
    }
    assertTrue(legs > 0, r.output);
  }

  @Test
  void refusedSearchesSayWhy() throws Exception {
    File dir = TestSupport.runFolder();
    // A refused search exits with code 1 and prints its reason: a missing destination gives error
    // 3, an impossible day of the month fails the date format check, and HTML output is rejected;
    // for an unknown option only the message is checked.
    TestSupport.Result r = run(dir, "-a", "easyjet", "-o", "LGW", "-s", date(3), "-e", date(5));
    assertEquals(1, r.code);
    assertTrue(r.output.contains("[Error 3] Destination not valid."), r.output);
    r = run(dir, "-a", "easyjet", "-o", "LGW", "-d", "CDG", "-s", "31/02/2027", "-e", date(5));
    assertEquals(1, r.code);
    assertTrue(r.output.contains("The date [31/02/2027] is wrong [Format Must be DD/MM/YYYY]"), r.output);
    r = run(dir, "-html", "-a", "easyjet", "-o", "LGW", "-d", "CDG", "-s", date(3), "-e", date(5));
    assertEquals(1, r.code);
    assertTrue(r.output.contains("The output in html is not supported"), r.output);
    r = run(dir, "-x");
    assertTrue(r.output.contains("Invalid Option: -x"), r.output);
  }

  @Test
  void updateRebuildsTheDataFileFromTheSites() throws Exception {
    File dir = TestSupport.runFolder();
    File data = new File(dir, "flight4all.properties");
    // The seeded data file holds only one airport and a wrong link, so the asserts can pass only
    // if -update rewrote the file from what the sites return.
    Files.write(data.toPath(), "airport.LGW=London Gatwick\nlink.easyjet.LGW=LTN;\n".getBytes());
    TestSupport.Result r = run(dir, "-update", "true");
    assertEquals(0, r.code, r.output);
    String rebuilt = read(data);
    assertTrue(rebuilt.contains("#### GENERATED SECTION"), rebuilt);
    assertTrue(rebuilt.contains("link.easyjet.LGW=CDG;BCN;"), rebuilt);
    assertTrue(rebuilt.contains("link.virginblue.SYD=MEL;BNE;"), rebuilt);
    assertTrue(rebuilt.contains("airport.OOL=Gold Coast"), rebuilt);
  }

  @Test
  void testWritesEveryRouteToTheLog() throws Exception {
    File dir = TestSupport.runFolder();
    // -test with one airline name writes that airline's route checks to test.log, and the log must
    // hold no other airline's section.
    assertEquals(0, run(dir, "-test", "sterling").code);
    String log = read(new File(dir, "test.log"));
    assertTrue(log.contains("Testing Sterling"), log);
    assertTrue(log.contains("CPH-NCE"), log);
    assertTrue(log.contains("Routes tested: 6, failed: 0"), log);
    assertFalse(log.contains("Testing EasyJet"), log);
  }

  @Test
  void encodeThenDecodeGivesBackTheFile() throws Exception {
    File dir = TestSupport.runFolder();
    assertEquals(0, run(dir, "-encode", "flight4all.properties", "data.dat").code);
    assertEquals(0, run(dir, "-decode", "data.dat", "back.txt").code);
    byte[] original = Files.readAllBytes(new File(dir, "flight4all.properties").toPath());
    // The encoded file must not show the plain keys, and decoding it must give back the same
    // bytes.
    assertFalse(new String(Files.readAllBytes(new File(dir, "data.dat").toPath())).contains("airport."));
    assertArrayEquals(original, Files.readAllBytes(new File(dir, "back.txt").toPath()));
  }

  @Test
  void serialPrintsTheTrialAndTheFullSerials() throws Exception {
    TestSupport.Result r = run(TestSupport.runFolder(), "-serial");
    Matcher trial = Pattern.compile("DEMO Serial Number = ([A-Z]{16})").matcher(r.output);
    Matcher full = Pattern.compile("\nSerial Number = ([A-Z]{16})").matcher(r.output);
    assertTrue(trial.find() && full.find(), r.output);
    // The trial serial must pass the second checksum and the full serial the first.
    ChecksumCodeGenerator checks = new ChecksumCodeGenerator(1290, 1280);
    assertTrue(checks.matchesSecondChecksum(trial.group(1)));
    assertTrue(checks.matchesFirstChecksum(full.group(1)));
    // Each serial is printed followed by a two-letter nation code and the nation's name.
    assertTrue(r.output.contains(full.group(1) + "VL United Kingdom (UK)"), r.output);
    assertTrue(r.output.contains(trial.group(1) + "XX All the nations"), r.output);
  }

  @Test
  void versionAndHelp() throws Exception {
    File dir = TestSupport.runFolder();
    // -version prints a single line, compared whole once the line end is trimmed.
    assertEquals("Flight4All 1.1b10 Bluecrest Software (c) 2004, 2006", run(dir, "-version").output.trim());
    TestSupport.Result r = run(dir, "-help");
    assertEquals(0, r.code);
    assertTrue(r.output.contains("Command Line Options:") && r.output.contains("-oneway"), r.output);
  }
}
