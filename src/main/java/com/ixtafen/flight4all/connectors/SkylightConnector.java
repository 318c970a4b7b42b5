/*
 * Base for connectors that post a search form to a booking engine over HTTP and scrape the
 * returned HTML with regular expressions. init reads the host and the dump flag from properties
 * keyed by code(). search builds the form with buildQueryString, keeps the query in lastQuery and
 * returns the page; parse then reads passenger counts from lastQuery, so lastQuery must be set
 * before parse runs. parse cuts the page into flight rows and leaves price text to the subclass
 * hooks extractPrice and getInfantPrice. importAirports and importAirportLinks fetch the host page
 * and pull airport names and origin-destination pairs out of script variables.
 */
package com.ixtafen.flight4all.connectors;

import com.ixtafen.flight4all.AirlineConnector;
import com.ixtafen.flight4all.Flight4All;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Airport;
import unnamed.DateUtils;
import unnamed.FlightRecord;
import unnamed.FlightSegment;
import unnamed.HttpFetcher;
import unnamed.Nation;
import unnamed.SearchParams;

public abstract class SkylightConnector implements AirlineConnector {
  private final static String HOST_TAG = ".host";
  private final static String GENERATE_OUTPUT_TAG = ".generate.output";

  /**
   * Read from the property made of code() plus ".host" in init; null until init runs, and handed
   * to every HttpFetcher this class creates.
   */
  public String host = null;
  /**
   * True only when the generate.output property equals "true" ignoring case; a missing or other
   * value leaves it false. When true, each fetched page is also written to a temp file in the
   * working directory.
   */
  public boolean generateOutput = false;
  /**
   * Passed to DateUtils.debugPrint with each code findAirport extracts; nothing in this class sets
   * it.
   */
  public boolean logAirportCodes = false;
  /**
   * Written by search; parse reads adults and infants from it.
   */
  public SearchParams lastQuery;

  /**
   * Every connector should implement this method to define the config tag used for
   * this connector.
   */
  public abstract String code();

  /**
   * Loads configuration parameters for this connector, using the connector code
   * as the prefix of the property names.
   */
  public void init(Properties props) throws Exception {
    // Names are the connector code plus a suffix, e.g. code "sterling" reads "sterling.host" and
    // "sterling.generate.output".
    host = props.getProperty(code() + HOST_TAG);
    String sValue = props.getProperty(code() + GENERATE_OUTPUT_TAG);
    generateOutput = (sValue != null && sValue.equalsIgnoreCase("true"));
    return;
  }

  /**
   * Does nothing here; a subclass can override it.
   */
  public void prepareQuery() throws Exception {
    return;
  }

  /**
   * Posts the query parameters to the airline's site and returns the
   * resulting page.
   */
  public String search(SearchParams query) throws Exception {
    // Stored before the request so that parse can later scale fares by this query's adult and
    // infant counts.
    lastQuery = query;
    String sText = "";
    HttpFetcher fetcher = new HttpFetcher(host);

    sText = fetcher.post(buildQueryString(query));

    if (generateOutput) {
      // write it out to a temp file
      File tmpFile = File.createTempFile("output", ".html", new File("./"));
      FileOutputStream fout = new FileOutputStream(tmpFile);
      fout.write(sText.getBytes());
      fout.close();
    }

    return sText;
  }

  public FlightRecord[] parse(String sText) throws Exception {
    ArrayList flights = new ArrayList();
    // Each match runs from a sector radio input's name attribute to the nearest closing row tag,
    // since .*? is reluctant; DOTALL lets a row span line breaks.
    String sRegex = "name='sector_._radio.*?</tr>";
    if (lastQuery.infants > 0) {
      // change the RE to only match rows with an "Infant" field
      sRegex = "name='sector_._radio.*?Infant.*?</tr>";
    }
    Matcher m = Pattern.compile(sRegex, Pattern.DOTALL).matcher(sText);

    while (m.find()) {
      String sChunk = m.group();

      // extract the chunk that contains the flight code
      Matcher codeMatcher = Pattern.compile("set_selected.'.*','.*'").matcher(sChunk);
      // The result of find is not checked, so a row without a set_selected call makes group()
      // throw IllegalStateException and ends the whole parse.
      codeMatcher.find();
      // Removes the call name, parentheses and quotes, leaving the comma-separated arguments, e.g.
      // set_selected('1','LEG' becomes 1,LEG; the second argument goes to FlightSegment.
      String s = codeMatcher.group()
           .replaceAll("set_selected", "")
           .replaceAll("\\(", "")
           .replaceAll("\\)", "")
           .replaceAll("'", "");
      
      // extract the leg details out from the chunk
      FlightSegment segment = new FlightSegment(s.split(",")[1]);

      // extract the price
      String sPrice = extractPrice(sChunk);
      // extractPrice must return the amount, one space, then the currency, e.g. "1234.50 EUR"
      // gives amount 1234.50 and currency EUR; with no space, index 1 throws.
      String[] sPriceParts = sPrice.split(" ");

      // parse fare details
      String sAmount = sPriceParts[0].trim();
      String sCurrency = sPriceParts[1].trim();

      // multiply by number of adults and add infant fares as necessary
      double fDrivenAdultFare = Double.parseDouble(sAmount) * lastQuery.adults;
      if (lastQuery.infants > 0) {
        fDrivenAdultFare += Double.parseDouble(getInfantPrice(sChunk)) * lastQuery.infants;
      }

      // package up
      FlightRecord flightRecord = new FlightRecord();
      // The airline entry is looked up by the same code that keys the properties.
      flightRecord.airline = Flight4All.lookup.findConnector(code());
      flightRecord.flightNumber = segment.flightCode;
      flightRecord.origin = segment.origin;
      flightRecord.destination = segment.destination;
      flightRecord.price = fDrivenAdultFare;
      flightRecord.currency = sCurrency;
      flightRecord.startTime = segment.departure;
      flightRecord.endTime = segment.arrival;

      flights.add(flightRecord);
    }

    // Copies the list into a typed array in match order; a page with no matching rows gives an
    // empty array.
    FlightRecord[] aRetval = new FlightRecord[flights.size()];
    for (int i=0; i < aRetval.length; i++) aRetval[i] = (FlightRecord)flights.get(i);

    return aRetval;
  }

  /**
   * Should return the price extracted from the given chunk, as a string.
   */
  public abstract String extractPrice(String sChunk);

  /**
   * Should return the infant price extracted from the given chunk, as a string.
   */
  public String getInfantPrice(String sChunk) {
    return "0";
  }

  /**
   * Builds the data query string to be posted via HTTP to the Skylight engine.
   */
  public String buildQueryString(SearchParams query) {
    // Only the first origin and first destination are used, and the m2 leg swaps them. Passenger
    // counts go through padLeftWithZeros with width 2.
    StringBuffer buf = new StringBuffer();
    buf.append("travel_type=on&")
      .append("sector1_o=a").append(query.origins[0].code).append("&")
      .append("sector1_d=").append(query.destinations[0].code).append("&")
      .append("sector_1_d=22&").append("sector_1_m=012005&")
      .append("sector_2_d=23&").append("sector_2_m=012005&")
      .append("ADULT=").append(DateUtils.padLeftWithZeros("" + query.adults, 2)).append("&")
      .append("INFANT=").append(DateUtils.padLeftWithZeros("" + query.infants, 2)).append("&")
      .append("mode=0&")
      .append("pT=").append(DateUtils.padLeftWithZeros("" + query.adults, 2)).append("ADULT&")
      .append("oP=&").append("rP=&").append("nom=2&")
      .append("m1=").append(DateUtils.formatCompactDate(query.startDate)).append(query.origins[0].code).append(query.destinations[0].code).append("&")
      .append("m2=").append(DateUtils.formatCompactDate(query.endDate)).append(query.destinations[0].code).append(query.origins[0].code).append("&")
      .append("m1DP=0&").append("m1DO=0&").append("m2DP=0&").append("m2DO=0&")
      .append("pM=0&").append("tc=1&").append("language=EN&").append("module=SB&")
      .append("page=SELECT&").append("openjaw_flag=true");
    return buf.toString();
  }

  private Airport findAirport(String s) {
    // Takes the first three capitals inside parentheses, e.g. "Rome (FCO)" gives FCO; with no
    // match the lookup receives an empty code.
    Matcher m = Pattern.compile("\\([A-Z]{3}\\)").matcher(s);
    String sCode = "";

    if (m.find()) {
      sCode = m.group().substring(1, 4);
      DateUtils.debugPrint(sCode, logAirportCodes);
    }

    return Flight4All.lookup.findAirport(sCode);
  }

  public Airport[] importAirports() throws Exception {
    String sText = "";
    HttpFetcher fetcher = new HttpFetcher(host);

    // The airport list comes from a plain GET of the same host that search posts to.
    sText = fetcher.get();

    if (generateOutput) {
      // write it out to a temp file
      File tmpFile = File.createTempFile("output", ".html", new File("./"));
      FileOutputStream fout = new FileOutputStream(tmpFile);
      fout.write(sText.getBytes());
      fout.close();
    }

    return parseAirports(sText);
  }

  public Airport[] parseAirports(String sText) throws Exception {
    // Matches a script declaration named s plus three capitals and a non-capital, up to a quote
    // and semicolon, e.g. var sFCO = "Rome";.
    Matcher m = Pattern.compile("var s[A-Z]{3}[^A-Z][^;]*\";").matcher(sText);
    ArrayList airports = new ArrayList();
    
    while (m.find()) {
      String s = m.group();
      // The first run of three capitals is the code; "var s" is lowercase, so it is the code in
      // the variable name.
      Matcher matcher = Pattern.compile("[A-Z]{3}").matcher(s);
      Airport airport = new Airport();

      if (matcher.find()) 
        airport.code = matcher.group();

      // Drops the outer quotes of the first quoted text; an airport whose code or name isn't found
      // is still added with that field unset.
      matcher = Pattern.compile("\"[^;]*\"").matcher(s);
      if (matcher.find()) {
        s = matcher.group();
        s = s.substring(1, s.length());
        s = s.substring(0, s.length() - 1);
        airport.name = s.trim();
      }
      
      airports.add(airport);
    }

    return (Airport[])airports.toArray(new Airport[0]);
  }
  
  public String[][] importAirportLinks() throws Exception {
    String sText = "";
    HttpFetcher fetcher = new HttpFetcher(host);

    sText = fetcher.get();

    if (generateOutput) {
      // write it out to a temp file
      File tmpFile = File.createTempFile("output", ".html", new File("./"));
      FileOutputStream fout = new FileOutputStream(tmpFile);
      fout.write(sText.getBytes());
      fout.close();
    }

    return parseAirportLinks(sText);
  }

  public String[][] parseAirportLinks(String sText) throws Exception {
    // Each match is a variable a plus a code, up to its semicolon, e.g. aFCO = ["LIN","MXP"];
    // yields the pairs FCO-LIN and FCO-MXP.
    Matcher m = Pattern.compile("a[A-Z]{3}[^;]*;").matcher(sText);
    ArrayList links = new ArrayList();
    
    while (m.find()) {
      String s = m.group();
      String sOrigin = s.substring(1, 4);
      Matcher matcher = Pattern.compile("\"[A-Z]{3}[^A-Z]").matcher(s);

      while (matcher.find()) {
        String sDest = matcher.group().substring(1, 4);
        String[] aCodes = {sOrigin, sDest};
        links.add(aCodes);
      }
    }

    String[][] aRetval = new String[links.size()][];
    for (int i=0; i < aRetval.length; i++)
      aRetval[i] = (String[])links.get(i);

    return aRetval;
  }

  public Nation[] importNations() throws Exception {

    // Always an empty array.
    return new Nation[0];
  }

  public static void main(String[] args) throws Exception {
  }
}
