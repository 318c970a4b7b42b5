package unnamed;

import com.ixtafen.flight4all.AirlineConnector;
import com.ixtafen.flight4all.Flight4All;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Tries a connector the way the program uses it: its nations, airports and routes, then a one-way
 * search on every route the data store holds for it. Everything goes to a log.
 */
public class TestRunner {

  // Days between today and the day searched on each route
  private static final int DAYS_AHEAD = 3;

  private AirlineConnector connector;
  private ByteArrayOutputStream logBytes = new ByteArrayOutputStream();
  private PrintStream log = new PrintStream(logBytes, true);

  public TestRunner(AirlineConnector connector) {
    this.connector = connector;
  }

  /**
   * A failing route is logged with its exception and the next one is tried.
   */
  public void runTests() throws Exception {
    log.println("Testing " + connector.getName() + " (" + connector.code() + ")");
    log.println("Nations: " + connector.importNations().length);
    log.println("Airports: " + connector.importAirports().length);
    log.println("Routes: " + connector.importAirportLinks().length);

    ConnectorEntry entry = Flight4All.lookup.findConnector(connector.code());
    Calendar day = new GregorianCalendar();
    day.add(Calendar.DATE, DAYS_AHEAD);
    int tested = 0;
    int failed = 0;

    Nation[] nations = Flight4All.lookup.getNations();
    for (int n = 0; n <= nations.length; n++) {
      // the airports of each nation, then those without one
      Airport[] airports = Flight4All.lookup.getAirportsForNation(n < nations.length ? nations[n] : null);
      for (int i = 0; i < airports.length; i++) {
        Connection[] connections = airports[i].getConnections(entry);
        for (int c = 0; c < connections.length; c++) {
          String route = airports[i].code + "-" + connections[c].destination.code + " "
              + DateUtils.formatDateWithSlashes(day);
          tested++;
          try {
            SearchParams query = new SearchParams();
            query.connector = connector;
            query.addOrigin(airports[i]);
            query.addDestination(connections[c].destination);
            query.startDate = day;
            query.endDate = day;
            query.oneWay = true;
            connector.prepareQuery();
            FlightRecord[] flights = connector.parse(connector.search(query));
            log.println(route + ": " + flights.length + " flights");
          } catch (Exception e) {
            failed++;
            log.println(route + ": failed");
            e.printStackTrace(log);
          }
        }
      }
    }
    log.println("Routes tested: " + tested + ", failed: " + failed);
    log.println();
  }

  public void copyLogTo(OutputStream out) throws Exception {
    out.write(logBytes.toByteArray());
  }
}
