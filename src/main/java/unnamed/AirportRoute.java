/*
 * Route record of origin, destination and distance; toString joins the three with spaces.
 */
package unnamed;

public class AirportRoute {
	public Airport origin;
	public Airport destination;
	public int distance;
	
	public String toString() {
		return origin + " " + destination + " " + distance;
	}
}
