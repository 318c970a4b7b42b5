package com.ixtafen.flight4all.connectors;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.SearchParams;

public class VirginExpressConnector extends SkylightConnector {
  public VirginExpressConnector() {
    super();
  }

  public String code() {
    return "virginexpress";
  }

  public String getName() {
    return "Virgin Express";
  }
  
  public boolean isHub() {
    return false;
  }

  /**
   * Should return the price extracted from the given chunk, as a string.
   */
  public String extractPrice(String sChunk) {
    // extract price
    Matcher matcher = Pattern.compile("Price'>[^\\d]*[0-9]*[.,]?[0-9]+[.,][0-9]* [A-Z]{3}.?<", Pattern.DOTALL).matcher(sChunk);
    matcher.find();
    String sPrice = matcher.group();

    // parse out any extra zeros and currency signs
    // EG, ignore any leading EUR markers in front of a number
    return sPrice.replaceAll(".*>[^\\d]*([0-9]*)[.,]?([0-9]+)[.,]([0-9]* [A-Z]{3}).?<", "$1$2.$3");
  }

  /**
   * Should return the infant price extracted from the given chunk, as a string.
   */
  public String getInfantPrice(String sChunk) {
    // extract price
    Matcher matcher = Pattern.compile("(.*Infant.*'offeredPrice'>[^\\d]*)([0-9]+[.,][0-9]*) ([A-Z]{3})(.*)", Pattern.DOTALL).matcher(sChunk);
    matcher.find();
    String sInfantPrice = matcher.replaceAll("$2").replace(',', '.');
    return sInfantPrice;
  }

  public String buildQueryString(SearchParams query) {
    String sQuery = super.buildQueryString(query);
    // Appended after the base fields, so every search for this connector carries fare_cat=ALOW.
    sQuery += "&fare_cat=ALOW";
    
    return sQuery;
  }

  public static void main(String[] args) throws Exception {
  }
}
