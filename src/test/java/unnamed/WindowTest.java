/*
 * Drives the application's main window and start-up checks through real SWT widgets, as a user
 * would. Static setup starts the sites and the display, then installs TestSupport.ExitTrap so
 * tests can expect ExitCalled where the program would exit. Before each test the run folder is
 * restored, the shared Flight4All.session is reset to every nation, and a fresh Main.shell is
 * made; afterwards every shell is disposed. Dialogs opened by blocking calls are answered by timer
 * callbacks queued before the call, and helpers build the tab folder, start searches and pump
 * events until the search thread ends.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.TestSupport.button;
import static unnamed.TestSupport.find;
import static unnamed.TestSupport.pressEnterLater;
import static unnamed.TestSupport.select;

import com.ixtafen.flight4all.Flight4All;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The window's parts under Xvfb, driven as a user would: start checks, tabs, wizard, results. */
class WindowTest {

  /**
   * Set by openMainWindow only, so tests that never call it leave these null.
   */
  private Shell shell;
  private MainTabs tabs;
  private CTabFolder folder;

  @BeforeAll
  static void display() throws Exception {
    TestSupport.startSites();
    TestSupport.ensureDisplay();
    System.setSecurityManager(new TestSupport.ExitTrap());
  }

  @AfterAll
  static void noTrap() {
    // Removes the exit trap so later test classes run without it.
    System.setSecurityManager(null);
  }

  @BeforeEach
  void allNations() throws Exception {
    // The settings and cache files live in the run folder, so each test starts from the same
    // files; close restores them again.
    TestSupport.restoreRunFolder();
    // as the serial dialog leaves it: "XX", every nation
    Flight4All.session.nationList = "XX";
    Flight4All.session.applyNationFilter();
    // close disposed the previous test's Main.shell along with every other shell, so each test
    // needs a new one.
    Main.shell = new Shell(AppContext.display);
  }

  @AfterEach
  void close() throws Exception {
    // This includes dialogs a failing test left open, which would otherwise be found by the next
    // test's shell searches.
    for (Shell each : AppContext.display.getShells())
      each.dispose();
    TestSupport.clearLoadListeners();
    TestSupport.restoreRunFolder();
  }

  /**
   * The tests use tab 0 as the planner, 1 as the wizard, 2 as the results and 3 as the options.
   */
  void openMainWindow() throws Exception {
    shell = new Shell(AppContext.display);
    tabs = new MainTabs(shell);
    folder = find(tabs, CTabFolder.class);
  }

  /**
   * Calls a private no-argument check of Main by reflection. The cause is rethrown so that
   * assertThrows sees ExitCalled itself rather than InvocationTargetException.
   */
  static void startCheck(String name) throws Throwable {
    Method check = Main.class.getDeclaredMethod(name);
    check.setAccessible(true);
    try {
      check.invoke(new Main());
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  // types the serial (or, for null, the trial serial the dialog shows) and presses Ok
  static void enterSerialLater(String serial) {
    // The timer runs inside the event loop the dialog's open() spins, so it must be queued before
    // startCheck blocks. Children 2 and 6 depend on the panel's child order.
    AppContext.display.timerExec(500, () -> {
      for (Shell dialog : AppContext.display.getShells())
        if (dialog.getText().equals("Serial Number")) {
          SerialNumberPanel panel = find(dialog, SerialNumberPanel.class);
          Text field = (Text)panel.getChildren()[2];
          Text sample = (Text)panel.getChildren()[6];
          field.setText(serial == null ? sample.getText() : serial);
          // The label is matched together with its padding spaces.
          select(button(panel, "   Ok   "));
        }
    });
  }

  @Test
  void theTrialSerialTheDialogShowsGivesTheTrialVersion() throws Throwable {
    enterSerialLater(null);
    // The queued timer copies the sample serial the dialog shows, so this serial is the trial
    // serial.
    startCheck("checkSerial");
    assertTrue(Flight4All.session.isDemo);
    assertEquals("XX", Flight4All.session.nationList);
    String saved = TestSupport.read(new File("settings.properties"));
    assertTrue(saved.contains("serial.use=false") && saved.contains("is.demo=true"), saved);
  }

  @Test
  void aWrongSerialIsRefused() throws Throwable {
    enterSerialLater("ABCDEFGHIJKLMNOPXX");
    // The error box appears after the serial is typed at 500 ms, hence the later 1500 ms. A
    // boolean array is used so the timer callback can set the flag.
    boolean[] errorShown = pressEnterLater(1500);
    assertThrows(TestSupport.ExitCalled.class, () -> startCheck("checkSerial"));
    assertTrue(errorShown[0]);
    assertTrue(TestSupport.read(new File("settings.properties")).contains("serial.use=true"));
  }

  @Test
  void theTrialEndsAfterTenDays() throws Throwable {
    // The marker is named after the build version and only checked for existence: it stays absent
    // while the trial runs and appears once it is over.
    File marker = new File("C:\\windows\\Z$$$" + Flight4All.buildVersion);
    Flight4All.session.isDemo = true;
    Flight4All.session.installDate = DateUtils.formatDateWithSlashes(TestSupport.daysAhead(-10));
    startCheck("checkTrial");
    assertFalse(marker.exists());
    Flight4All.session.installDate = DateUtils.formatDateWithSlashes(TestSupport.daysAhead(-11));
    pressEnterLater(500);
    try {
      assertThrows(TestSupport.ExitCalled.class, () -> startCheck("checkTrial"));
      assertTrue(marker.exists());
    } finally {
      // Deleting the marker keeps later runs from starting with an expired trial.
      marker.delete();
    }
  }

  FlightResultsPanel waitForResults() {
    FlightResultsPanel results = tabs.getResultsPanel().getSearchPanel();
    // The null check covers the time before the search thread is created; the loop ends only once
    // it exists and has finished.
    TestSupport.pumpUntil(() -> FlightResultsPanel.getSearchThread(results) != null
        && !FlightResultsPanel.getSearchThread(results).isAlive());
    // Gives events posted by the finished thread 300 ms to be handled before the table is read.
    TestSupport.pumpFor(300);
    return results;
  }

  @Test
  void thePlannerSearchFillsTheResults() throws Exception {
    Flight4All.session.defaultAirline = "easyjet";
    Flight4All.session.defaultOrigin = "LGW";
    Flight4All.session.defaultDestination = "CDG";
    openMainWindow();
    // the window opens at the planner's size
    assertTrue(tabs.getPreferredWidth() > 400 && tabs.getPreferredHeight() > 300);
    SearchPanel.onSearch((SearchPanel)folder.getItem(0).getControl());
    // onSearch moves the folder to the results tab.
    assertEquals(2, folder.getSelectionIndex());
    FlightResultsPanel results = waitForResults();
    int rows = find(results, Table.class).getItemCount();
    assertTrue(rows > 0);
    // One table row per journey found.
    assertEquals(FlightResultsPanel.getFlights(results).size(), rows);
    assertTrue(find(results, Table.class).getItem(0).getText(2).equals("EasyJet"));
    // a start date that is no date, 31 February, is passed over when a date changes
    SearchPanel planner = (SearchPanel)folder.getItem(0).getControl();
    DatePicker start = find(planner, DatePicker.class);
    start.setDate(new GregorianCalendar(2027, Calendar.JANUARY, 31));
    Combo month = (Combo)start.getChildren()[1];
    for (String item : month.getItems())
      if (item.startsWith("February"))
        month.select(month.indexOf(item));
    // The step passes as long as onDateChanged returns without throwing on the invalid day.
    SearchPanel.onDateChanged(planner);
  }

  /**
   * Selects each name, adding to the selection, then fires Selection so the list's listeners run.
   * A missing name gives index -1, which SWT's select ignores.
   */
  static void pick(List list, String... names) {
    for (String name : names)
      list.select(list.indexOf(name));
    select(list);
  }

  @Test
  void theWizardAsksForTheAirlineWhenSeveralFly() throws Exception {
    openMainWindow();
    WizardPanel wizard = (WizardPanel)folder.getItem(1).getControl();
    // Two departure airports to Barcelona are served by two airlines, so the airline page is
    // shown.
    pick(find(DepartureAirportPage.getAirportPanel((DepartureAirportPage)wizard.getPage(0)), List.class),
        "London Gatwick", "Cologne Bonn");
    Wizard.onNext(wizard);
    assertEquals(1, wizard.getCurrentIndex());
    pick(find(wizard.getPage(1), List.class), "Barcelona");
    Wizard.onNext(wizard);
    assertEquals(2, wizard.getCurrentIndex());
    List airlines = find(wizard.getPage(2), List.class);
    assertEquals(2, airlines.getItemCount());
    airlines.select(airlines.indexOf("German Wings"));
    Wizard.onNext(wizard);
    // The pages are not visited in index order: here 0, 1, 2, 4, 3, then 6.
    assertEquals(4, wizard.getCurrentIndex());
    find(wizard.getPage(4), Combo.class).select(1);
    Wizard.onNext(wizard);
    assertEquals(3, wizard.getCurrentIndex());
    // the default dates span ten days, so the journey length is asked for
    Wizard.onNext(wizard);
    assertEquals(6, wizard.getCurrentIndex());
    Wizard.onFinish(wizard);
    assertEquals(2, folder.getSelectionIndex());
    java.util.ArrayList journeys = FlightResultsPanel.getFlights(waitForResults());
    assertFalse(journeys.isEmpty());
    for (Object each : journeys) {
      Journey journey = (Journey)each;
      // Choosing German Wings keeps only its flights, and those leave from CGN only.
      assertEquals("germanwings", journey.getOutbound().airline.name);
      assertEquals("CGN", journey.getOutbound().origin.code);
      int stay = DateUtils.daysBetween(journey.getOutbound().startTime, journey.getInbound().startTime);
      // Each stay between outbound and inbound starts must lie between 3 and 7 days.
      assertTrue(stay >= 3 && stay <= 7, "one week at most");
    }
  }

  @Test
  void theWizardSkipsTheAirlinePageForASingleAirline() throws Exception {
    openMainWindow();
    WizardPanel wizard = (WizardPanel)folder.getItem(1).getControl();
    pick(find(DepartureAirportPage.getAirportPanel((DepartureAirportPage)wizard.getPage(0)), List.class),
        "London Gatwick");
    Wizard.onNext(wizard);
    pick(find(wizard.getPage(1), List.class), "Paris Charles de Gaulle");
    Wizard.onNext(wizard);
    // With one airline, page 2 is skipped on the way forward, and onBack also skips it, returning
    // to 1.
    assertEquals(4, wizard.getCurrentIndex());
    Wizard.onBack(wizard);
    assertEquals(1, wizard.getCurrentIndex());
  }

  // a command in place of a real editor or browser: it writes the file or address it is given to record
  static String recordingCommand(File record) throws Exception {
    File script = new File(record.getParentFile(), "record.sh");
    // The script writes its second argument into the file given as its first. The program adds the
    // path or address after the record file.
    Files.write(script.toPath(), "echo \"$2\" > \"$1\"\n".getBytes());
    return "sh " + script + " " + record;
  }

  /**
   * Bypasses the planner form: a search from LGW to BCN from tomorrow to days ahead, with stays of
   * 1 to 3 days, shown straight in the results tab.
   */
  FlightResultsPanel plannerSearch(int days) throws Exception {
    openMainWindow();
    SearchParams params = new SearchParams();
    params.connector = Flight4All.lookup.findConnector("easyjet").connector;
    params.addOrigin(Flight4All.lookup.findAirport("LGW"));
    params.addDestination(Flight4All.lookup.findAirport("BCN"));
    params.startDate = TestSupport.daysAhead(1);
    params.endDate = TestSupport.daysAhead(days);
    params.minDaysOut = 1;
    params.maxDaysOut = 3;
    tabs.showResults(params);
    return tabs.getResultsPanel().getSearchPanel();
  }

  @Test
  void reportsAreWrittenToTheReportFolderAndOpened() throws Exception {
    File reports = Files.createTempDirectory("reports").toFile();
    Flight4All.session.reportDir = reports.getPath();
    File editor = new File(reports, "editor.txt"), browser = new File(reports, "browser.txt");
    Flight4All.session.openReport = true;
    Flight4All.session.cmdTextEditor = recordingCommand(editor);
    Flight4All.session.cmdBrowser = recordingCommand(browser);
    plannerSearch(6);
    FlightResultsPanel results = waitForResults();
    Flight4All.session.reportType = "text";
    // Answers the dialog the report step opens; each trigger needs its own answer, queued before
    // the call blocks.
    pressEnterLater(500);
    FlightResultsPanel.triggerReport(results);
    Flight4All.session.reportType = "html";
    pressEnterLater(500);
    FlightResultsPanel.triggerReport(results);
    // One report per type, text then html.
    File[] written = reports.listFiles((dir, name) -> name.startsWith("Report-"));
    assertEquals(2, written.length);
    TestSupport.pumpUntil(() -> editor.length() > 0 && browser.length() > 0);
    for (File report : written) {
      String text = TestSupport.read(report);
      assertTrue(text.contains("EasyJet") && text.contains("London Gatwick"), text);
      boolean html = report.getName().endsWith(".html");
      assertEquals(html, text.startsWith("<html>"), report.getName());
      // The text report goes to the editor command and the html report to the browser command.
      assertEquals(report.getAbsolutePath() + "\n", TestSupport.read(html ? browser : editor));
    }
  }

  @Test
  void cancelStopsARunningSearch() throws Exception {
    // With the cache off, every day is fetched from the site, so a 120-day search runs long enough
    // to be cancelled.
    Flight4All.cache.setEnabled(false);
    FlightResultsPanel results = plannerSearch(120);
    // Cancelling only after some progress shows the search had started.
    TestSupport.pumpUntil(() -> results.progress > 0);
    results.cancelSearch();
    waitForResults();
    assertTrue(results.progress < 50, "stopped at " + results.progress + "%");
  }

  @Test
  void newWindowShowsTheSameResults() throws Exception {
    FlightResultsPanel results = plannerSearch(6);
    waitForResults();
    String[] title = new String[1];
    Shell[] first = new Shell[1];
    // triggerNewWindow blocks in the window's open(), so this timer is queued first. It records
    // the first window, queues the closing of a second window after 500 ms and of the first after
    // 1000 ms, then opens the second window from within the first's loop.
    AppContext.display.timerExec(500, () -> {
      for (Shell each : AppContext.display.getShells())
        if (each.getText().startsWith("[")) {
          title[0] = each.getText();
          first[0] = each;
        }
      // a second window is opened and closed while the first one is open
      AppContext.display.timerExec(500, () -> {
        for (Shell each : AppContext.display.getShells())
          if (each.getText().startsWith("[") && each != first[0])
            each.dispose();
      });
      AppContext.display.timerExec(1000, () -> first[0].dispose());
      FlightResultsPanel.triggerNewWindow(results);
    });
    FlightResultsPanel.triggerNewWindow(results);
    // The outer call must return only after the first window was disposed, not when the nested one
    // closed.
    assertTrue(first[0].isDisposed(), "the first window's open() returned while it was open");
    // The title begins with the journey count, as in "[12 found in ".
    assertTrue(title[0].startsWith("[" + FlightResultsPanel.getFlights(results).size() + " found in "), title[0]);
  }

  @Test
  void bookingWithoutALinkIsRefused() throws Exception {
    File opened = new File(Files.createTempDirectory("browser").toFile(), "opened.txt");
    Flight4All.session.cmdBrowser = recordingCommand(opened);
    FlightResultsPanel results = plannerSearch(6);
    waitForResults();
    // The first journey has no booking link, so booking it shows a message and must not start the
    // browser.
    find(results, Table.class).select(0);
    boolean[] told = pressEnterLater(500);
    FlightResultsPanel.triggerBook(results);
    assertTrue(told[0]);
    // Gives a wrongly started command time to write before its absence is checked.
    TestSupport.pumpFor(300);
    assertFalse(opened.exists());
    // the same journey with a booking link goes to the browser
    ((Journey)FlightResultsPanel.getFlights(results).get(0)).getOutbound().bookingCode = "http://localhost/";
    pressEnterLater(500);
    FlightResultsPanel.triggerBook(results);
    TestSupport.pumpUntil(() -> opened.length() > 0);
    assertEquals("http://localhost/\n", TestSupport.read(opened));
  }

  /**
   * Fires the folder's Selection for tab 3 and then tab 0, as a user entering the options and
   * leaving them; the options are saved on leaving.
   */
  void leaveOptions() {
    for (int tab : new int[] {3, 0}) {
      Event change = new Event();
      change.item = folder.getItem(tab);
      folder.notifyListeners(SWT.Selection, change);
    }
  }

  @Test
  void optionsAreSavedOnLeavingTheTab() throws Exception {
    // Set before the window opens, to check that saving the options leaves the currency unchanged.
    Flight4All.session.currency = "cad";
    openMainWindow();
    PreferencesPanel options = (PreferencesPanel)folder.getItem(3).getControl();
    button(options, "Use Cache").setSelection(false);
    select(button(options, "Use Cache"));
    leaveOptions();
    assertTrue(TestSupport.read(new File("settings.properties")).contains("cache.enabled=false"));
    assertFalse(Flight4All.cache.isEnabled());
    assertEquals("cad", Flight4All.session.currency);
  }

  @Test
  void clearCacheEmptiesTheCacheFolder() throws Exception {
    openMainWindow();
    // Any file in the cache folder; clearing must remove it.
    File entry = new File("cache", "easyjet@LGW@CDG@01-01-2030-10-00");
    Files.write(entry.toPath(), "x".getBytes());
    pressEnterLater(500);
    select(button((PreferencesPanel)folder.getItem(3).getControl(), "Clear Cache ..."));
    assertFalse(entry.exists());
    // the shared system cursor, not a new one each time
    assertSame(AppContext.display.getSystemCursor(SWT.CURSOR_ARROW), shell.getCursor());
  }

  @Test
  void updateNowDownloadsTheRouteData() throws Exception {
    openMainWindow();
    pressEnterLater(500);
    // Update now downloads the route data and then exits, so ExitCalled is expected.
    assertThrows(TestSupport.ExitCalled.class,
        () -> select(button((PreferencesPanel)folder.getItem(3).getControl(), "Update now ...")));
    assertTrue(TestSupport.read(new File("flight4all.properties")).startsWith("# Route data served by the update stand-in"));
  }

  @Test
  void theUpdateDialogImportsTheRoutesAndRecordsTheDate() throws Exception {
    Flight4All.session.lastUpdate = "01/01/2020";
    // Cutting the route file to one airport means OOL's connections at the end can only come from
    // the import.
    Files.write(new File("flight4all.properties").toPath(), "airport.LGW=London Gatwick\n".getBytes());
    Flight4All.lookup.load();
    UpdateDialog.updateRoutes();
    String today = DateUtils.formatDateWithSlashes(new GregorianCalendar());
    assertEquals(today, Flight4All.session.lastUpdate);
    assertTrue(TestSupport.read(new File("settings.properties")).contains("last.update=" + today));
    assertTrue(Flight4All.lookup.findAirport("OOL").getAllConnections().length > 0);
  }

  @Test
  void theVersionCheckOffersTheDownloadOfANewerVersion() throws Exception {
    // The default site reports the current version; the second site on port 18081 serves a version
    // file the checker reads as newer.
    assertEquals(UpdateChecker.UP_TO_DATE, UpdateChecker.checkForUpdate());
    File newer = Files.createTempDirectory("site").toFile();
    Files.copy(new File(TestSupport.ROOT, "stubs/schedule.txt").toPath(), new File(newer, "schedule.txt").toPath());
    new File(newer, "update").mkdir();
    Files.write(new File(newer, "update/version.txt").toPath(), "1.1@11".getBytes());
    com.sun.net.httpserver.HttpServer site = airlinesites.AirlineSiteServer.start(18081, newer);
    try {
      Flight4All.session.databaseUrl = "http://localhost:18081/update/";
      assertEquals(UpdateChecker.UPDATE_AVAILABLE, UpdateChecker.checkForUpdate());
      // its Yes starts the browser with the download page
      File opened = new File(newer, "opened.txt");
      Flight4All.session.cmdBrowser = recordingCommand(opened);
      UpdateChecker.runUpdate();
      TestSupport.pumpUntil(() -> opened.length() > 0);
      assertEquals(Flight4All.session.downloadUrl + "\n", TestSupport.read(opened));
    } finally {
      // Stopping in finally frees port 18081 even when an assertion fails.
      site.stop(0);
    }
  }
}
