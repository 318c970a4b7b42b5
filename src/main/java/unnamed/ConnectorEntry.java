/*
 * Pairs a connector name with its backend connector and derives, from the shared airport lookup,
 * which airports and links that connector serves.
 */
package unnamed;

import com.ixtafen.flight4all.AirlineConnector;
import com.ixtafen.flight4all.Flight4All;

import java.util.ArrayList;

public class ConnectorEntry {
	public String name;
	public AirlineConnector connector;
	public String displayName = null;

	public Airport[] getAirports() {
		ArrayList list = new ArrayList();
		Airport[] entries = Flight4All.lookup.getAirports();
		for (int i = 0; i < entries.length; i++) {
			// An airport is kept only if it has at least one connection through this connector.
			if (entries[i].getConnections(this).length != 0)
				list.add(entries[i]);
		}

		return (Airport[]) list.toArray(new Airport[0]);
	}

	public boolean hasLink(Airport from, Airport to) {
		return from.findConnection(to, this) != null;
	}

	public String getDisplayName() {
		// Falls back to the connector's own name when no display name was set.
		return displayName == null ? connector.getName() : displayName;
	}
}
