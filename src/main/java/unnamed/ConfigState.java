/*
 * Bundles the search parameters with public status flags that callers read and write directly;
 * resetData swaps in a fresh parameter object.
 */
package unnamed;

public class ConfigState {
	
	private SearchParams data = new SearchParams();
	public boolean initialized = false;
	public boolean dirty = false;
	public boolean ready = false; // everything's ok to search
	public boolean enabled = false; // config is ok
	public boolean busy = false;
	public boolean originsChanged = false;
	public boolean destinationsChanged = false;
	public boolean connectorAutoSelected = false;
	public boolean simpleMode = false;
	public boolean quickSearch = false;
	
	public SearchParams getData() {
		return data;
	}
	
	public void resetData() {
		// Callers still holding the object returned by getData keep the old one.
		data = new SearchParams();
	}
}
