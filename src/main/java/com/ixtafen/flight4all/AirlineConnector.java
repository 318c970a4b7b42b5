package com.ixtafen.flight4all;

import java.util.Properties;

import unnamed.Airport;
import unnamed.FlightRecord;
import unnamed.Nation;
import unnamed.SearchParams;

/**
 * <p>
 * 	Defines a connector to an Airline.
 * </p>
 * 
 * <p>
 *  Classes who implement this interface are responsible of fetching flight informations from an Airline.
 * </p>
 * 
 */
public interface AirlineConnector {

  /**
   * 
   * Performs Airline initialization
   * 
   * @param properties Properties used for Airline initialization
   * 
   */
  void init(Properties properties) throws Exception;

  /**
   * Performs preliminar operations needed by the Airline Connector before executing the query. 
   * E.g. retrieves session ids or similar.   
   */
  void prepareQuery() throws Exception;
  
  /**
   * Searches the Airline for flights matching the criteria provided as argument
   * 
   * @param query
   *          the parameters describing the flights to search for
   * @return a text representation of flight information
   * 
   */
  String search(SearchParams query) throws Exception;

  /**
   * Parses the result of search()
   * 
   * @param result
   *          the result of a call to search()
   * 
   * @return an array of flight records
   */
  FlightRecord[] parse(String result) throws Exception;

  /**
   * Returns the code to be used to identify the Airline
   * 
   * @return a string code to be used to identify the Airline
   */
  String code();

  /**
   * Get a human readable name of the Airline
   * 
   * @return a human readable name of the Airline
   */
  String getName();

  /**
   * Gets of list of Airports which the Airline operates on.
   * 
   */
  Airport[] importAirports() throws Exception;
  
  /**
   * Gets the list of Routes serviced by the Airline.<br>
   * Each route if provided as a pair of strings representing the Airports linked by 
   * the route. <br>
   * These string containing the airports are the same of the ones present in the array returned
   * by importAirports(). 
   * 
   * Routes are considered as valid only when a route between two airports is present, independently
   * of the flight seat direction: if there's a flight route between two airports 'A' and 'B', this
   * method will return routes in both directions 'A'->'B' and 'B'->'A' 
   * 
   * @return a two-dimensional array: for each element a[i] [0] represents the starting airport code.
   * 							        for each element a[i] [1] represents the destination airport code.
   */
  String [][] importAirportLinks() throws Exception;
  
  /**
   * Gets a list of Nations in which the Airlines has presences.
   * 
   */
  Nation[] importNations() throws Exception;
  
  /**
   * Defines if this Airline is intended to be used in conjuction with other airlines (a.k.a partners).
   * @return true if this is a Hub, that means this Airline offers flights to other (partner) Airlines
   *
   */
  public boolean isHub();
  
}
