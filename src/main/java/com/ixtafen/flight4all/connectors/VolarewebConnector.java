package com.ixtafen.flight4all.connectors;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VolarewebConnector extends SkylightConnector {

  public VolarewebConnector() {
    super();
  }
  
  public String code() {
    return "volareweb";
  }
  
  public String getName() {
    return "Volare Web";
  }
  
  public boolean isHub() {
    return false;
  }
  
  /**
   * Should return the price extracted from the given chunk, as a string.
   */
  public String extractPrice(String sChunk) {
    // extract price
    Matcher matcher = Pattern.compile(">[0-9]*[.,][0-9]* [A-Z]{3}<", Pattern.DOTALL).matcher(sChunk);
    matcher.find();
    String sPrice = matcher.group();

    // strip the surrounding tag characters and convert decimal separator chars
    return sPrice.replaceAll(">(.*)<", "$1").replace(',', '.');
  }

  /**
   * Should return the infant price extracted from the given chunk, as a string.
   */
  public String getInfantPrice(String sChunk) {
    // extract price
    Matcher matcher = Pattern.compile("(.*Infant.*>)([0-9]+[.,][0-9]*) ([A-Z]{3})(.*)", Pattern.DOTALL).matcher(sChunk);
    matcher.find();
    String sInfantPrice = matcher.replaceAll("$2").replace(',', '.');
    return sInfantPrice;
  }
}
