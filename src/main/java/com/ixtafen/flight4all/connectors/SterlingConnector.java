package com.ixtafen.flight4all.connectors;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SterlingConnector extends SkylightConnector {
  public SterlingConnector() {
    super();
  }

  public String code() {
    return "sterling";
  }

  public String getName() {
    return "Sterling";
  }
  
  public boolean isHub() {
    return false;
  }
  
  /**
   * Should return the price extracted from the given chunk, as a string.
   */
  public String extractPrice(String sChunk) {
    // extract price
    Matcher matcher = Pattern.compile(">[^\\d]*[0-9]*[.,]?[0-9]+[.,][0-9]* [A-Z]{2,3}<", Pattern.DOTALL).matcher(sChunk);
    matcher.find();
    String sPrice = matcher.group();

    // parse out any extra zeros and currency signs
    // EG, ignore any leading EUR markers in front of a number
    return sPrice.replaceAll(">[^\\d]*([0-9]*)[.,]?([0-9]+)[.,]([0-9]* [A-Z]{2,3})<", "$1$2.$3");
  }

  /**
   * Should return the infant price extracted from the given chunk, as a string.
   */
  public String getInfantPrice(String sChunk) {
    // extract price
    Matcher matcher = Pattern.compile("(.*Infant.*>[^\\d]*)([0-9]+)[.,]([0-9]*) ([A-Z]{2,3})(.*)", Pattern.DOTALL).matcher(sChunk);
    matcher.find();
    String sInfantPrice = matcher.replaceAll("$2.$3");
    return sInfantPrice;
  }

  public static void main(String[] args) {
  }
}
