/*
 * Adapts the Skylight scraping to German Wings by overriding the identity methods and rewriting
 * price text from the site's table cells into dot-decimal strings.
 */
package com.ixtafen.flight4all.connectors;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GermanWingsConnector extends SkylightConnector {

    public String code() {
        return "germanwings";
    }

    public String getName() {
        return "German Wings";
    }  
    
    public boolean isHub() {
      return false;
    }

    /**
     * Overridden to do nothing before a query.
     */
    public void prepareQuery() throws Exception {
    }
    
    public String extractPrice(final String cell) {
        // Accepts an optional thousands separator and a required decimal separator of either kind,
        // followed by a 2-3 letter currency code.
        Pattern pattern = Pattern.compile(">[^\\d]*[0-9]*[.,]?[0-9]+[.,][0-9]* [A-Z]{2,3}<", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(cell);
        
        matcher.find();
        
        // The thousands separator is dropped and the decimal one becomes a dot. ">220,00 EUR<"
        // splits as 22|0|00 EUR, giving "220.00 EUR", and "1.234,50 EUR" gives "1234.50 EUR".
        return matcher.group().replaceAll(">[^\\d]*([0-9]*)[.,]?([0-9]+)[.,]([0-9]* [A-Z]{2,3})<","$1$2.$3");
    }
    
    public String getInfantPrice(final String cell) {
        // Greedy ".*" runs to the last ">" before an amount that follows "Infant".
        Pattern pattern = Pattern.compile("(.*Infant.*>[^\\d]*)([0-9]+)[.,]([0-9]*) ([A-Z]{2,3})(.*)", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(cell);
        
        matcher.find();
        
        // The pattern spans the whole cell, so the result is just the amount, such as "25.00",
        // without the currency.
        return matcher.replaceAll("$2.$3");
    }    

    public static void main(String [] args) {
        String price = new GermanWingsConnector().extractPrice("<td valign=top align=right nowrap><font class='boldtextcolor1'>220,00 EUR</font></td> ");
        System.out.println(price);
    }
    
}
