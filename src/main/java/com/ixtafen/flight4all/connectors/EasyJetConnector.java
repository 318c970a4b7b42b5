/*
 * Fetches easyJet flights, airports and routes by scraping the airline's HTML pages with regular
 * expressions. search() posts a form body built from the query and a state token that is fetched
 * once from the update host, and keeps the query so that parse() can pick the leg, dates and
 * passenger count when it turns the returned HTML into FlightRecord objects. The airport and route
 * imports each fetch the update host page and read one JavaScript call from it.
 */
package com.ixtafen.flight4all.connectors;

import com.ixtafen.flight4all.AirlineConnector;
import com.ixtafen.flight4all.Flight4All;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Airport;
import unnamed.DateUtils;
import unnamed.FlightRecord;
import unnamed.HttpFetcher;
import unnamed.Nation;
import unnamed.SearchParams;

public class EasyJetConnector implements AirlineConnector {

  /**
   * Static, so the hosts and the state token set by one instance are shared by every
   * EasyJetConnector.
   */
  static private String host = null;
  
  static private String updateHost = null;
  
  private boolean generateOutput = false;
  
  private boolean enabled = false;
  
  /**
   * Form state token, fetched lazily by buildQueryString() and then reused for all later queries.
   */
  static private String stateData = null;
  
  /**
   * Set by search() and read by parse() and parsePrice(), so search() must run before parse().
   */
  private SearchParams query;
 
  public String code() {
      return "easyjet";
  }

  
  public String getName() {
      return "EasyJet";
  }
  
  public boolean isHub() {
    return false;
  }

  public void init(Properties props) throws Exception {
    host = props.getProperty("easyjet.host");
    updateHost = props.getProperty("easyjet.update.host");
    String output = props.getProperty("easyjet.generate.output");    
    // Only a case-insensitive "true" turns output on; a missing property leaves it off.
    generateOutput = output != null ? output.equalsIgnoreCase("true") : false ;
  }

  public void prepareQuery() throws Exception {
  }
  
  public String search(SearchParams query) throws Exception {
    this.query = query;
    HttpFetcher conn = new HttpFetcher(host);
    String queryUrl = buildQueryString(query);
    
    String result;
    result = conn.post(queryUrl);

    // Debug dump of the raw response into a new temp .html file in the working directory.
    if (generateOutput) {
        File temp = File.createTempFile("output", ".html", new File("./"));
        FileOutputStream fos = new FileOutputStream(temp);
        fos.write(result.getBytes());
        fos.close();
    }
    
    return result;
  }

  public FlightRecord[] parse(final String input) throws Exception {
    // The lazy ".*?" stops at the first "span>", so each match is one flight's selectFlight(...)
    // arguments up to its price span.
    Pattern pattern = Pattern.compile("selectFlight\\([0-9].*?span>", Pattern.DOTALL);
    Matcher matcher = pattern.matcher(input);

    ArrayList arr = new ArrayList();
    while (matcher.find()) {
        FlightRecord fr;
        
        String group = matcher.group();
        String [] record = group.split(",");
    
        fr = new FlightRecord();
        fr.origin = Flight4All.lookup.findAirport(record[11]);
        fr.destination = Flight4All.lookup.findAirport(record[12]);
        fr.airline = Flight4All.lookup.findConnector(code());
        fr.flightNumber = record[7];
    
        // Reference comparison: a record departing from the queried origin is the outbound leg and
        // is checked against startDate; any other record is treated as the return leg and checked
        // against endDate. Records dated on another day are skipped.
        if (query.origins[0] == fr.origin) {
            if (DateUtils.daysBetween(DateUtils.parseIsoDate(record[3]), query.startDate) != 0) {
                continue;
            }
            fr.startTime = DateUtils.withTimeOfDay(query.startDate, formatTime(record[4]));
            fr.endTime = DateUtils.withTimeOfDay(query.startDate, formatTime(record[6]));
        }
        else {
            if (DateUtils.daysBetween(DateUtils.parseIsoDate(record[3]), query.endDate) != 0) {
                continue;
            }
            fr.startTime = DateUtils.withTimeOfDay(query.endDate, formatTime(record[4]));
            fr.endTime = DateUtils.withTimeOfDay(query.endDate, formatTime(record[6]));
        }
    
        // Splitting on commas also split a price that contains commas, so fields 16 onwards are
        // appended back onto field 15, with the commas dropped.
        if (record.length > 16) {
            for(int i = 16; i < record.length; i++) {
                record[15] += record[i];
            }
        }
    
        record[15] = record[15].substring(record[15].indexOf("span"));
        fr.price = parsePrice(record[15]);
        fr.currency = parseCurrency(record[15]);
        
        arr.add(fr);
    }
    
    FlightRecord fra[] = new FlightRecord[arr.size()];
    for(int i = 0; i < fra.length; i++) {
        fra[i] = (FlightRecord) arr.get(i);
    }
    
    return fra;
  }
  
  /**
   * Turns a four-digit time such as "0730" into "07:30"; the input needs at least four characters.
   */
  private String formatTime(String timeNumeric) {
      return timeNumeric.substring(0,2) + ":" +timeNumeric.substring(2,4);
  }
  
  private String extractText(final String cell) {
      // Greedy, so it takes everything from the first ">" to the last "<" of the cell.
      Pattern pattern = Pattern.compile(">[\\w\\W]*<", Pattern.DOTALL);
      Matcher matcher = pattern.matcher(cell);
      
      matcher.find();
      
      return DateUtils.extractPrice(matcher.group().replaceAll(">","").replaceAll("<",""));
  }
  
  private double parsePrice(final String cell) {
      String rval[] = extractText(cell).split(" ");
      // The price is multiplied by the number of adults to give the total fare.
      return Double.parseDouble(rval[0]) * query.adults;
  }
  
  private String parseCurrency(final String cell) {
      String rval[] = extractText(cell).split(" ");
      // getBytes() uses the platform default charset, so these byte values match the currency
      // symbols only when that charset is UTF-8.
      byte [] rawSequence = rval[1].getBytes();
      
      // first byte of the UTF-8 encoded euro and pound signs
      if (rawSequence[0] == -30) {
          return "EUR";
      }
      if (rawSequence[0] == -62) {
          return "GBP";
      }
      
      return rval[1];
  }
        
  private String buildQueryString(SearchParams query) throws Exception {
      // The token is loaded on the first query only, because stateData is static and is never
      // cleared.
      if (stateData == null) loadStateData();
      
      StringBuffer queryString = new StringBuffer();
      // Calendar months are zero-based, hence the +1 padded to two digits, so March 2006 gives
      // oMonYear=032006. Days are not padded. Only the first origin and the first destination are
      // used.
      queryString.append("__step=1&"
          + "__action=goto&"
          + "__goto=step2.asp&"
          + "txtorigID=&"
          + "txtdestID=&"
          + "txtdorig=&"
          + "txtddest=&"
          + "numOfPax=1&"
          + "__STATEDATA=" + stateData + "&"
          + "orig=" + query.origins[0].code + "&"
          + "dest=" + query.destinations[0].code + "&"
          + "oDay=" + query.startDate.get(Calendar.DAY_OF_MONTH) + "&"
          + "oMonYear=" + DateUtils.padLeftWithZeros(query.startDate.get(Calendar.MONTH) + 1 + "",2) + query.startDate.get(Calendar.YEAR) + "&"
          + "rDay=" + query.endDate.get(Calendar.DAY_OF_MONTH) + "&"
          + "rMonYear=" + DateUtils.padLeftWithZeros(query.endDate.get(Calendar.MONTH) + 1 + "",2) + query.endDate.get(Calendar.YEAR) + "&"
          + "numOfAdults=" + query.adults + "&"
          + "numOfKids=" + "0" + "&"
          + "numOfInfants=" + query.infants + "&"
          + "btn_submitForm=Show+flights%21");
          
      return queryString.toString();
      
  }
  
  private void loadStateData() throws Exception {
      HttpFetcher conn;

      String result;
      conn = new HttpFetcher(updateHost);

      result = conn.get();
      
      // Greedy with DOTALL, so the match runs from "__STATEDATA" to the end of the page.
      Pattern pattern = Pattern.compile("__STATEDATA[\\w\\W]*", java.util.regex.Pattern.DOTALL);
      Matcher matcher = pattern.matcher(result);
      
      matcher.find();
      
      // Takes the text after the first `="` and stops two characters before "/>". For `value="abc"
      // />` this drops the closing quote and the space and gives "abc".
      stateData = matcher.group().substring(matcher.group().indexOf("=\"")+2,matcher.group().indexOf("/>")-2).trim();
      // Percent-encodes |, / and + so that they survive inside the form-encoded body.
      stateData = stateData.replaceAll("\\|","%7C");
      stateData = stateData.replaceAll("\\/","%2F");
      stateData = stateData.replaceAll("\\+","%2B");
  }

  public Airport[] importAirports() throws Exception {
    HttpFetcher conn = new HttpFetcher(updateHost);
    
    String result;
    result = conn.get();
    if (generateOutput) {
        File temp = File.createTempFile("output", ".html", new File("./"));
        FileOutputStream fos = new FileOutputStream(temp);
        fos.write(result.getBytes());
        fos.close();
    }
    
    return parseAirports(result);
  }
  
  private Airport[] parseAirports(String input) throws Exception {
    ArrayList arr = new ArrayList();
   
    // Without DOTALL the match stays on one line, and only the first gES.Add call is read.
    Pattern pattern = Pattern.compile("gES.Add\\(\\'.*\\'\\);");
    Matcher matcher = pattern.matcher(input);
    
    matcher.find();
    
    String airports[] = matcher.group().replaceAll("gES.Add\\(\\'","").replaceAll("\\'\\);","").split("\\|");
    
    for(int i=0; i<airports.length; i++) {
        // Entries starting with "*" are skipped. The others hold a three-letter code followed by a
        // name, so "LTNLondon Luton" gives code LTN and name "London Luton".
        if (!airports[i].startsWith("*")){
            Airport a = new Airport();
            a.code = airports[i].substring(0,3);
            a.name = airports[i].substring(3).trim();
            arr.add(a);
        }   
    }
    
    return (Airport []) arr.toArray(new Airport[0]);   
  }
  
  public String [][] importAirportLinks() throws Exception {
      HttpFetcher conn = new HttpFetcher(updateHost);
    
      String result;
      result = conn.get();
      
      if (generateOutput) {
          File temp = File.createTempFile("output", ".html", new File("./"));
          FileOutputStream fos = new FileOutputStream(temp);
          fos.write(result.getBytes());
          fos.close();
      }
      
      return parseAirportLinks(result);
  }
  
  private String [][] parseAirportLinks(String input) throws Exception {
    ArrayList arr = new ArrayList();
       
    Pattern pattern = Pattern.compile("gERS.AddNewRoute\\(\\'.*\\'\\)");
    Matcher matcher = pattern.matcher(input);
    
    matcher.find();
    
    String routes[] = matcher.group().replaceAll("gERS.AddNewRoute\\(\\'","").replaceAll("\\'\\)","").split("\\|");
    
    // Each entry joins two three-letter codes, and both directions are added. "LTNGVA" gives
    // LTN->GVA and GVA->LTN, so n entries produce 2n pairs, as the interface requires.
    for(int i=0; i<routes.length; i++) {
        String from, to;
        from = routes[i].substring(0,3);
        to = routes[i].substring(3,6);
        String [] ra = new String[]{from, to};
        arr.add(ra);
        ra = new String[]{to, from};
        arr.add(ra);
    }
    
    String s_ra[][] = new String[arr.size()][];
    for(int i=0; i<s_ra.length; i++) {
        s_ra[i] = (String []) arr.get(i);
    }
    
    return s_ra;
  }
  
  public Nation[] importNations() throws Exception {
    return new Nation[0];
  }

  public static void main(String[] args) throws Exception{
  }

}
