package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import airlinesites.AirlineSiteServer;
import com.ixtafen.flight4all.Flight4All;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Shared by the tests: the airline-site stand-in on the port the settings name, fresh copies of
 * the run folder, child JVMs and the SWT event loop. The tests run in target/test-run, a copy of
 * run/ made by the build.
 */
public class TestSupport {

  public static final File ROOT = new File(System.getProperty("project.root", "../.."));
  private static HttpServer sites;

  public static synchronized void startSites() throws IOException {
    if (sites == null)
      sites = AirlineSiteServer.start(18080, new File(ROOT, "stubs"));
  }

  public static synchronized void stopSites() {
    if (sites != null)
      sites.stop(0);
    sites = null;
  }

  // a new folder holding a copy of run/
  public static File runFolder() throws IOException {
    File dir = Files.createTempDirectory("flight4all").toFile();
    copyRunFile(dir, "settings.properties");
    copyRunFile(dir, "flight4all.properties");
    return dir;
  }

  public static void copyRunFile(File dir, String name) throws IOException {
    Files.copy(new File(ROOT, "run/" + name).toPath(), new File(dir, name).toPath(),
        StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * Puts the shipped settings and route data back into the working directory and reloads them.
   */
  public static void restoreRunFolder() throws Exception {
    copyRunFile(new File("."), "settings.properties");
    copyRunFile(new File("."), "flight4all.properties");
    Flight4All.session.load();
    Flight4All.lookup.load();
  }

  public static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /** The exit code and everything printed by Flight4All.main run in a child JVM in dir. */
  public static class Result {
    public int code;
    public String output;
  }

  public static Result run(File dir, String... args) throws Exception {
    List<String> command = new ArrayList<>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dfile.encoding=UTF-8",
        "-cp", System.getProperty("java.class.path"), "com.ixtafen.flight4all.Flight4All"));
    command.addAll(Arrays.asList(args));
    Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    Result result = new Result();
    result.output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    result.code = process.waitFor();
    return result;
  }

  public static Calendar daysAhead(int days) {
    Calendar day = new GregorianCalendar();
    day.add(Calendar.DATE, days);
    return day;
  }

  public static String date(int days) {
    return DateUtils.formatDateWithSlashes(daysAhead(days));
  }

  public static void ensureDisplay() throws Exception {
    if (AppContext.display == null)
      AppContext.init();
  }

  // runs the event loop until the condition holds
  public static void pumpUntil(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      if (!AppContext.display.readAndDispatch())
        try {
          Thread.sleep(5);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
    }
  }

  /**
   * Presses Enter after the given delay, which closes the message box then open. Returns a flag
   * set when that happened.
   */
  public static boolean[] pressEnterLater(int ms) {
    boolean[] pressed = new boolean[1];
    AppContext.display.timerExec(ms, () -> {
      for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
        Event key = new Event();
        key.type = type;
        key.character = '\r';
        key.keyCode = SWT.CR;
        AppContext.display.post(key);
      }
      pressed[0] = true;
    });
    return pressed;
  }

  // the first control of the given class below parent, depth first
  public static <T> T find(Control parent, Class<T> type) {
    return type.cast(first(parent, type::isInstance));
  }

  private static Control first(Control parent, java.util.function.Predicate<Control> test) {
    if (test.test(parent))
      return parent;
    if (parent instanceof Composite)
      for (Control child : ((Composite)parent).getChildren()) {
        Control found = first(child, test);
        if (found != null)
          return found;
      }
    return null;
  }

  public static void select(Control control) {
    control.notifyListeners(SWT.Selection, new Event());
  }

  // the button with the given text below parent
  public static Button button(Control parent, String text) {
    return (Button)first(parent, c -> c instanceof Button && ((Button)c).getText().equals(text));
  }

  /** Thrown instead of ending the JVM while ExitTrap is installed. */
  public static class ExitCalled extends Error {
    public ExitCalled(int status) {
      super("exit " + status);
    }
  }

  /** Makes System.exit throw ExitCalled, so that the code up to an exit can be tested. */
  public static class ExitTrap extends SecurityManager {
    public void checkPermission(java.security.Permission permission) {
    }

    public void checkExit(int status) {
      throw new ExitCalled(status);
    }
  }

  // forgets the load listeners of the windows a test has closed
  public static void clearLoadListeners() throws Exception {
    java.lang.reflect.Field listeners = FlightDataStore.class.getDeclaredField("listeners");
    listeners.setAccessible(true);
    ((List)listeners.get(Flight4All.lookup)).clear();
  }

  public static void pumpFor(int ms) {
    long end = System.currentTimeMillis() + ms;
    pumpUntil(() -> System.currentTimeMillis() >= end);
  }
}
