/*
 * Stand-in for the web sites the program talks to, none of which can be reached here: the
 * EasyJet booking site, the booking sites of the five airlines on the Skylight engine, and the
 * program's own update server. One HTTP server (the JDK's com.sun.net.httpserver) answers from
 * the schedule in stubs/schedule.txt and the files in stubs/update/, and computes every page from
 * the request: the route, the dates and the passenger counts.
 *
 * Start: java -cp target/flight4all-1.1b10.jar airlinesites.AirlineSiteServer <port> [stubs folder]
 */
package airlinesites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AirlineSiteServer {

  // One scheduled flight: "flight <connector> <from> <to> <number> <dep> <arr> <weekdays> <fare> <currency>"
  static class Flight {
    String connector, from, to, number, departure, arrival, weekdays, currency;
    double fare;
  }

  private final Map<String, String> airports = new LinkedHashMap<>();
  private final List<Flight> flights = new ArrayList<>();
  private final File updateFolder;
  // EasyJet's form state, handed out with the route page and required back with each search
  private final String stateData = "/wE" + Integer.toHexString(LocalDate.now().hashCode()) + "+state|1";

  public AirlineSiteServer(File folder) throws IOException {
    updateFolder = new File(folder, "update");
    for (String line : Files.readAllLines(new File(folder, "schedule.txt").toPath())) {
      String[] f = line.trim().split("\\s+");
      if (f[0].equals("airport")) {
        airports.put(f[1], line.trim().substring(line.trim().indexOf(f[1]) + 4));
      } else if (f[0].equals("flight")) {
        Flight flight = new Flight();
        flight.connector = f[1];
        flight.from = f[2];
        flight.to = f[3];
        flight.number = f[4];
        flight.departure = f[5].replace(":", "");
        flight.arrival = f[6].replace(":", "");
        flight.weekdays = f[7];
        flight.fare = Double.parseDouble(f[8]);
        flight.currency = f[9];
        flights.add(flight);
      }
    }
  }

  public static void main(String[] args) throws IOException {
    int port = Integer.parseInt(args[0]);
    start(port, new File(args.length > 1 ? args[1] : "stubs"));
    System.out.println("Airline sites and update server on http://localhost:" + port + "/");
  }

  public static HttpServer start(int port, File folder) throws IOException {
    AirlineSiteServer site = new AirlineSiteServer(folder);
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/easyjet/routes", exchange -> site.reply(exchange, site.easyJetRoutes()));
    server.createContext("/easyjet/search", exchange -> site.reply(exchange, site.easyJetFlights(form(exchange))));
    server.createContext("/skylight/", exchange -> {
      String code = exchange.getRequestURI().getPath().substring("/skylight/".length());
      site.reply(exchange, exchange.getRequestMethod().equals("POST")
          ? site.skylightFlights(code, form(exchange)) : site.skylightRoutes(code));
    });
    server.createContext("/update/", site::serveFile);
    server.start();
    return server;
  }

  // The EasyJet route page: airports in gES.Add, routes in gERS.AddNewRoute, the form state
  String easyJetRoutes() {
    StringBuilder list = new StringBuilder("*Select an airport");
    for (String code : airportsOf("easyjet"))
      list.append('|').append(code).append(' ').append(airports.get(code));
    StringBuilder routes = new StringBuilder();
    for (String route : routesOf("easyjet"))
      routes.append(routes.length() == 0 ? "" : "|").append(route);
    return "<html><head><script>\n"
        + "gES.Add('" + list + "');\n"
        + "gERS.AddNewRoute('" + routes + "');\n"
        + "</script></head><body><form method=\"post\">\n"
        + "<input type=\"hidden\" name=\"__STATEDATA\" value=\"" + stateData + "\" />\n"
        + "</form></body></html>\n";
  }

  // One selectFlight entry per flight on the outbound day and, back, on the return day
  String easyJetFlights(Map<String, String> form) {
    if (!stateData.equals(form.get("__STATEDATA")))
      return "<html><body>Your session has expired.</body></html>";
    StringBuilder page = new StringBuilder("<html><body>\n<p>" + form.get("numOfAdults") + " adult(s), "
        + form.get("numOfInfants") + " infant(s)</p>\n");
    LocalDate out = easyJetDay(form.get("oDay"), form.get("oMonYear"));
    LocalDate back = easyJetDay(form.get("rDay"), form.get("rMonYear"));
    int n = 0;
    for (Flight f : flightsOn("easyjet", form.get("orig"), form.get("dest"), out, back)) {
      LocalDate day = f.from.equals(form.get("orig")) ? out : back;
      page.append("<a href=\"#\" onclick=\"selectFlight(").append(++n).append(",'").append(f.number).append("',0,")
          .append(day).append(',').append(f.departure).append(",0,").append(f.arrival).append(',').append(f.number)
          .append(",0,0,0,").append(f.from).append(',').append(f.to).append(",0,0,<span class='price'>")
          .append(f.currency.equals("GBP") ? "\u00a3" : "\u20ac").append(price(fare(f, day)))
          .append("</span>);\">Select</a>\n");
    }
    return page.append("</body></html>\n").toString();
  }

  // The Skylight airport declarations and route arrays
  String skylightRoutes(String code) {
    StringBuilder page = new StringBuilder("<html><head><script>\n");
    for (String airport : airportsOf(code))
      page.append("var s").append(airport).append(" = \"").append(airports.get(airport)).append("\";\n");
    for (String airport : airportsOf(code)) {
      StringBuilder destinations = new StringBuilder();
      for (Flight f : flights)
        if (f.connector.equals(code) && f.from.equals(airport) && destinations.indexOf(f.to) < 0)
          destinations.append(destinations.length() == 0 ? "" : ",").append('"').append(f.to).append('"');
      page.append('a').append(airport).append(" = new Array(").append(destinations).append(");\n");
    }
    return page.append("</script></head><body></body></html>\n").toString();
  }

  /**
   * A row per flight on the m1 route and day and on the m2 route and day, with the fixed-width
   * segment line in set_selected and the fares in this airline's own markup.
   */
  String skylightFlights(String code, Map<String, String> form) {
    String m1 = form.get("m1"), m2 = form.get("m2");
    LocalDate out = LocalDate.parse(m1.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
    LocalDate back = LocalDate.parse(m2.substring(0, 8), DateTimeFormatter.BASIC_ISO_DATE);
    int infants = Integer.parseInt(form.get("INFANT"));
    StringBuilder page = new StringBuilder("<html><body><table>\n");
    int n = 0;
    for (Flight f : flightsOn(code, m1.substring(8, 11), m1.substring(11, 14), out, back)) {
      LocalDate day = f.from.equals(m1.substring(8, 11)) ? out : back;
      String date = day.format(DateTimeFormatter.BASIC_ISO_DATE);
      String segment = String.format("%-8s%-8s%s%s %-41s%s%s", date, f.number, f.from, f.to, "",
          date + f.departure, date + f.arrival);
      double fare = fare(f, day);
      page.append("<tr><td><input type='radio' name='sector_").append(f.from.equals(m1.substring(8, 11)) ? 1 : 2)
          .append("_radio' value='").append(++n).append("' onclick=\"set_selected('").append(n).append("','")
          .append(segment).append("')\"></td>\n<td>").append(f.number).append("</td>")
          .append(priceMarkup(code, fare, f.currency, false));
      if (infants > 0)
        page.append(priceMarkup(code, fare / 5, f.currency, true));
      page.append("</tr>\n");
    }
    return page.append("</table></body></html>\n").toString();
  }

  // Each airline's site writes its fares in its own way
  static String priceMarkup(String code, double amount, String currency, boolean infant) {
    String label = infant ? "<td>Infant</td>" : "";
    String comma = price(amount).replace('.', ',');
    switch (code) {
      case "virginblue":
        return label + "<td>$" + price(amount) + " " + currency + "</td>";
      case "virginexpress":
        return "<td>" + (infant ? "Infant " : "") + "<span class='offeredPrice'>" + comma + " " + currency + "</span></td>";
      case "volareweb":
        return label + "<td>" + comma + " " + currency + "</td>";
      default:
        return label + "<td valign=top align=right nowrap><font class='boldtextcolor1'>" + comma + " " + currency + "</font></td>";
    }
  }

  // The fare rises in the last thirty days before the flight
  static double fare(Flight f, LocalDate day) {
    long daysAhead = ChronoUnit.DAYS.between(LocalDate.now(), day);
    return f.fare + Math.max(0, 30 - daysAhead);
  }

  static String price(double amount) {
    return String.format(Locale.US, "%.2f", amount);
  }

  // Flights from orig to dest on the outbound day and from dest to orig on the return day
  List<Flight> flightsOn(String connector, String orig, String dest, LocalDate out, LocalDate back) {
    List<Flight> result = new ArrayList<>();
    for (Flight f : flights) {
      if (!f.connector.equals(connector))
        continue;
      if ((f.from.equals(orig) && f.to.equals(dest) && flies(f, out))
          || (f.from.equals(dest) && f.to.equals(orig) && flies(f, back)))
        result.add(f);
    }
    return result;
  }

  // weekdays are digits 1 (Sunday) to 7 (Saturday)
  static boolean flies(Flight f, LocalDate day) {
    return f.weekdays.indexOf((char)('0' + day.getDayOfWeek().getValue() % 7 + 1)) >= 0;
  }

  Set<String> airportsOf(String connector) {
    Set<String> result = new LinkedHashSet<>();
    for (Flight f : flights)
      if (f.connector.equals(connector)) {
        result.add(f.from);
        result.add(f.to);
      }
    return result;
  }

  // each pair of airports once, as "FROMTO"
  Set<String> routesOf(String connector) {
    Set<String> result = new LinkedHashSet<>();
    for (Flight f : flights)
      if (f.connector.equals(connector) && !result.contains(f.to + f.from))
        result.add(f.from + f.to);
    return result;
  }

  static LocalDate easyJetDay(String day, String monthYear) {
    return LocalDate.of(Integer.parseInt(monthYear.substring(2)), Integer.parseInt(monthYear.substring(0, 2)),
        Integer.parseInt(day));
  }

  static Map<String, String> form(HttpExchange exchange) throws IOException {
    Map<String, String> form = new HashMap<>();
    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0)
        form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return form;
  }

  // The update server: the files of stubs/update, or their list for the folder itself
  void serveFile(HttpExchange exchange) throws IOException {
    String name = exchange.getRequestURI().getPath().substring("/update/".length());
    File file = new File(updateFolder, name);
    if (name.length() == 0) {
      StringBuilder list = new StringBuilder();
      for (String each : updateFolder.list())
        list.append("<a href=\"").append(each).append("\">").append(each).append("</a><br>\n");
      reply(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));
    } else if (name.contains("..") || !file.isFile()) {
      reply(exchange, 404, ("No such file: " + name).getBytes(StandardCharsets.UTF_8));
    } else {
      reply(exchange, 200, Files.readAllBytes(file.toPath()));
    }
  }

  void reply(HttpExchange exchange, String page) throws IOException {
    reply(exchange, 200, page.getBytes(StandardCharsets.UTF_8));
  }

  static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.getRequestBody().readAllBytes();
    exchange.sendResponseHeaders(status, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }
}
