/*
 * Covers the release mail, two Ant tasks and proxy detection. The local sites are started once;
 * after each case they are started again if a case stopped them, the deployment file is deleted,
 * and the shipped settings and route data are copied back and reloaded. The mail case runs an SMTP
 * server on localhost for the notifier to send to.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ixtafen.flight4all.Flight4All;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.apache.tools.ant.Project;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** ReleaseNotifier, the Ant tasks and the proxy detection. */
class OthersTest {

  @BeforeAll
  static void sites() throws Exception {
    TestSupport.startSites();
  }

  /**
   * Restarting the sites comes first because the proxy case stops them; then the shared files in
   * the working directory are restored, since the cases write them.
   */
  @AfterEach
  void back() throws Exception {
    TestSupport.startSites();
    new File("deployment.properties").delete();
    TestSupport.restoreRunFolder();
  }

  @Test
  void theReleaseNoticeGoesToEveryRecipient() throws Exception {
    // The server listens on the standard SMTP port 25 and keeps the messages it receives, which
    // are read back here in the order they arrived.
    GreenMail mail = new GreenMail(new ServerSetup(25, "localhost", ServerSetup.PROTOCOL_SMTP));
    mail.start();
    try {
      ReleaseNotifier.sendReleaseNotice();
      MimeMessage[] sent = mail.getReceivedMessages();
      // Two messages are expected, one for each address, each with its own To header.
      assertEquals(2, sent.length);
      assertEquals("alice@example.com", sent[0].getHeader("To")[0]);
      assertEquals("bob@example.com", sent[1].getHeader("To")[0]);
      assertEquals("Flight4All 1.1b10 released!", sent[0].getSubject());
      String body = (String)sent[0].getContent();
      assertTrue(body.contains("flight4all-1.1b10.zip") && body.contains("Text and html reports."), body);
      // each recipient list keeps its own addresses
      ValueArray first = new ValueArray(new NameValuePair[] {new NameValuePair("user.a", "alice@example.com")});
      new ValueArray(new NameValuePair[0]);
      assertEquals("alice@example.com", first.getNames()[0]);
    } finally {
      mail.stop();
    }
  }

  @Test
  void theReflectionTaskSetsAProjectProperty() {
    Project project = new Project();
    ReflectionPropertyTask task = new ReflectionPropertyTask();
    task.setProject(project);
    task.setPropertyName("build.date");
    // The task calls the named method on the named class by reflection and stores the result under
    // the property name, so the expected value is today's date with dots.
    task.setClassName("unnamed.TimestampProvider");
    task.setMethodName("timestamp");
    task.execute();
    assertEquals(DateUtils.formatDateWithSeparator(new GregorianCalendar(), "."), project.getProperty("build.date"));
  }

  @Test
  void theUpdateTaskImportsTheRoutes() throws Exception {
    // The data file is cut down to a single airport and reloaded, so the link line checked
    // afterwards can only come from the routes the task imports.
    Files.write(new File("flight4all.properties").toPath(), "airport.LGW=London Gatwick\n".getBytes());
    Flight4All.lookup.load();
    UpdateRoutesTask task = new UpdateRoutesTask();
    task.setProject(new Project());
    task.execute();
    assertTrue(TestSupport.read(new File("flight4all.properties")).contains("link.sterling.CPH=LGW;BCN;NCE;"));
  }

  /**
   * A deployment configuration naming a manual proxy switches the session to it; when the update
   * server cannot be reached through it, the session goes back to a direct connection.
   */
  @Test
  void aDetectedProxyIsUsedUntilItFails() throws Exception {
    // Port 18080 is the port the local sites listen on, so while they run the update server can be
    // reached through this proxy.
    Files.write(new File("deployment.properties").toPath(), ("deployment.proxy.type=1\n"
        + "deployment.proxy.http.host=localhost\ndeployment.proxy.http.port=18080\n").getBytes());
    // Autodetect is set before each call to applyProxySettings.
    Flight4All.session.proxyAutodetect = true;
    ProxySettings.applyProxySettings();
    assertTrue(Flight4All.session.proxySet);
    assertEquals("18080", Flight4All.session.proxyPort);
    assertEquals("localhost", System.getProperty("proxyHost"));
    assertTrue(TestSupport.read(new File("settings.properties")).contains("proxySet=true"));

    // With the sites stopped, the check through the proxy fails, which must drop the proxy, clear
    // the system property and save proxySet=false.
    TestSupport.stopSites();
    Flight4All.session.proxyAutodetect = true;
    ProxySettings.applyProxySettings();
    assertFalse(Flight4All.session.proxySet);
    assertNull(System.getProperty("proxyHost"));
    assertTrue(TestSupport.read(new File("settings.properties")).contains("proxySet=false"));
  }
}
