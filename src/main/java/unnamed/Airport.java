/*
 * Models an airport as code, name and region plus a private list of outgoing Connection objects.
 * addConnection grows that list and stamps each new Connection with this airport as origin. The
 * lookup methods scan the list linearly and copy matches into a new array or return a single
 * element, so callers never get the internal list.
 */
package unnamed;

import java.util.ArrayList;

// An airport and its outgoing connections.
public class Airport
{
  public String code   = null;
  public String name   = null;
  public Nation region = null;
  
  private ArrayList connections = new ArrayList();

  public Connection[] getConnections ( ConnectorEntry filterAirline )
  {
  	ArrayList cnxs = new ArrayList(); 
  	int count = connections.size();
  	for ( int i = 0; i != count; ++ i )
  	{
  		Connection cnx = ( Connection )connections.get( i );
  		// Filters by reference identity, so a null filter returns exactly the connections stored
  		// with a null airline.
  		if ( cnx.airline == filterAirline )
  			cnxs.add( cnx );
  	}
  	Connection [] ca = new Connection [ cnxs.size() ];
  	for ( int i = 0; i != ca.length; ++ i )
  		ca [ i ] = ( Connection )cnxs.get ( i );
  	return ca;
  }
  
  public Connection[] getAllConnections()
  {
  	ArrayList cnxs = new ArrayList(); 
  	int count = connections.size();
  	for ( int i = 0; i != count; ++ i )
  		cnxs.add( ( Connection )connections.get( i ) );
  	Connection [] ca = new Connection [ cnxs.size() ];
  	for ( int i = 0; i != ca.length; ++ i )
  		ca [ i ] = ( Connection )cnxs.get ( i );
  	return ca;
  }
  
  // Adds an outgoing connection from this airport.
  public void addConnection ( Airport destination, ConnectorEntry filterAirline )
  {
  	Connection cnx = new Connection();
  	cnx.origin = this;
  	cnx.destination = destination;
  	cnx.airline = filterAirline;
  	// There is no duplicate check: adding the same destination and airline twice stores two
  	// entries, and findConnection returns the earlier one.
  	connections.add( cnx );
  }
  
  public Connection findConnection ( Airport destination, ConnectorEntry airline )
  {
  	int count = connections.size();
  	for ( int i = 0; i != count; ++ i )
  	{
  		Connection entry = ( Connection )( connections.get( i ) );
  		// Unlike getConnections, airlines match by equals with a null-safe test, while the
  		// destination still has to be the same object.
  		if ( ( entry.airline == null ? airline == null : entry.airline.equals( airline ) )
  		  && entry.destination == destination )
  			return entry;
  	}
  	return null;
  }
  
  public String toString()
  {
  	return 
      	   "{"
      	+  "\"" + code + "\""
      	+  ","
      	+  "\"" + name + "\""
      	+  ","
      	+  "\"" + region + "\""
      	+  "}";
  }
}
