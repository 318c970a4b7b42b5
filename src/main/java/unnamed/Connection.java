/*
 * Plain record of one directed link between two airports and its airline.
 */
package unnamed;

public class Connection
{
	public Airport origin        = null;
	public Airport destination   = null;
	public ConnectorEntry airline = null;
}
