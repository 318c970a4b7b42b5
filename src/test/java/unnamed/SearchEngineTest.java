/*
 * Runs FlightSearch against the local airline sites: each airline must find one journey with the
 * right flight number, route and day, fares must scale with the number of travellers, the currency
 * must follow the origin, and a repeated search must be answered from the cache once the sites are
 * down. After each case the sites are started again and the cache is switched back on.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixtafen.flight4all.Flight4All;

import java.net.ConnectException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** FlightSearch and the connectors against the airline-site stand-in, and the flight cache. */
class SearchEngineTest {

  @BeforeAll
  static void sites() throws Exception {
    TestSupport.startSites();
  }

  @AfterEach
  void cacheBack() throws Exception {
    TestSupport.startSites();
    Flight4All.cache.setEnabled(true);
  }

  /**
   * Builds a one-way search whose start and end are both three days ahead, so a single day is
   * searched; the connector is the one held by the lookup entry, and callers change fields
   * afterwards as needed.
   */
  static SearchParams query(String connector, String from, String to, int adults, int infants) throws Exception {
    SearchParams params = new SearchParams();
    params.connector = Flight4All.lookup.findConnector(connector).connector;
    params.addOrigin(Flight4All.lookup.findAirport(from));
    params.addDestination(Flight4All.lookup.findAirport(to));
    params.startDate = TestSupport.daysAhead(3);
    params.endDate = TestSupport.daysAhead(3);
    params.oneWay = true;
    params.adults = adults;
    params.infants = infants;
    return params;
  }

  /**
   * A one-way search on each airline: the journeys come from the site's answer, and the fare for
   * two adults and an infant is two adult fares plus the infant fare (none on EasyJet).
   */
  @Test
  void everyConnectorFindsJourneysWithItsOwnPrices() throws Exception {
    // With the cache off, every search asks the sites, so both traveller counts are priced by the
    // site.
    Flight4All.cache.setEnabled(false);
    String[][] routes = {{"easyjet", "LGW", "BCN", "EZY5107"}, {"germanwings", "CGN", "FCO", "4U0352"},
        {"sterling", "CPH", "LGW", "NB0291"}, {"virginblue", "SYD", "BNE", "DJ0515"},
        {"virginexpress", "BRU", "FCO", "TV0401"}, {"volareweb", "FCO", "CDG", "VA1301"}};
    for (String[] route : routes) {
      Journey[] single = new FlightSearch().search(query(route[0], route[1], route[2], 1, 0));
      Journey[] family = new FlightSearch().search(query(route[0], route[1], route[2], 2, 1));
      assertEquals(1, single.length, route[0]);
      assertEquals(1, family.length, route[0]);
      FlightRecord leg = single[0].getOutbound();
      assertEquals(route[3], leg.flightNumber.trim());
      assertEquals(route[1], leg.origin.code);
      assertEquals(route[2], leg.destination.code);
      assertEquals(0, DateUtils.daysBetween(TestSupport.daysAhead(3), leg.startTime));
      assertTrue(leg.price > 0);
      // Two adults and an infant cost two adult fares, plus an infant fare of a fifth of an adult
      // fare on every airline but the first; with an adult fare of 50 that makes 100 or 110, and
      // the tolerance allows rounding to cents.
      double expected = route[0].equals("easyjet") ? 2 * leg.price : 2.2 * leg.price;
      assertEquals(expected, family[0].getOutbound().price, 0.011, route[0]);
    }
    // The same airline prices in GBP when leaving from LGW and in EUR when leaving from BCN.
    assertEquals("GBP", new FlightSearch().search(query("easyjet", "LGW", "BCN", 1, 0))[0].getOutbound().currency);
    assertEquals("EUR", new FlightSearch().search(query("easyjet", "BCN", "LGW", 1, 0))[0].getOutbound().currency);
  }

  @Test
  void theSecondSearchComesFromTheCache() throws Exception {
    // A cleared cache makes the first search ask the sites and fill it; with the sites stopped,
    // the same search must return the same count, and once the cache is off it must fail to
    // connect.
    Flight4All.cache.clearCache();
    int found = new FlightSearch().search(query("volareweb", "MXP", "CDG", 1, 0)).length;
    assertTrue(found > 0);
    TestSupport.stopSites();
    assertEquals(found, new FlightSearch().search(query("volareweb", "MXP", "CDG", 1, 0)).length);
    Flight4All.cache.setEnabled(false);
    assertThrows(ConnectException.class, () -> new FlightSearch().search(query("volareweb", "MXP", "CDG", 1, 0)));
  }
}
