/*
 * Loads airports, nations, nation-to-airport relations and per-connector links from a property
 * file into arrays, answers lookups over them, and writes them back. load uses the text file when
 * it exists, else the binary data file, and remembers that choice for saving, backup and download.
 * Link entries resolve only against connectors already passed to setConnectors, and only against
 * airports already loaded. saveTo backs up the current file, writes every section, then reloads,
 * so listeners get onSaved followed by onLoaded. importFromConnectors and downloadData both finish
 * through that same reload.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class FlightDataStore {
	private static final String PROPERTIES_FILE = "flight4all.properties";
	private static final String DATA_FILE = "flight4all.dat";
	
	/**
	 * Chosen in load and reused by save, so a store loaded from the binary file saves back as
	 * binary.
	 */
	private boolean useBinary = false;
	private PropertyFile store = null;
	/**
	 * Set by load; saveTo with a null location, backupFile and downloadData all write to this
	 * name, so load has to run first.
	 */
	private String fileName = null;
	private Airport[] airports;
	private ConnectorEntry[] connectors;
	private Nation[] nations;
	/**
	 * SearchCallback objects, notified in the order they were added.
	 */
	private ArrayList listeners = new ArrayList();

	public FlightDataStore() {
		
	}
	public void load() throws Exception {
		fileName = PROPERTIES_FILE;
		useBinary = false;
		// The text file wins when both exist; the binary file is used only when the text file is
		// absent.
		if (!new File(PROPERTIES_FILE).exists()) {
			fileName = DATA_FILE;
			useBinary = true;	
		}
		
		store = new PropertyFile(fileName, useBinary);
		store.load();
		
		ArrayList airportList = new ArrayList();
		NameValuePair[] pairs = store.findEntriesWithPrefix("airport");
		
		for (int i = 0; i < pairs.length; i++) {
			Airport entry = new Airport();
			// Everything after the first dot is the code, e.g. key "airport.ABC" gives code "ABC".
			entry.code = pairs[i].name.substring(pairs[i].name.indexOf(".") + 1);
			entry.name = pairs[i].value;
			airportList.add(entry);
		}
		airports = (Airport[])airportList.toArray(new Airport[0]);
		
		// nations
		ArrayList nationList = new ArrayList();
		pairs = store.findEntriesWithPrefix("nation");
		
		for (int i = 0; i < pairs.length; i++) {
			Nation entry = new Nation();
			entry.code = pairs[i].name.substring(pairs[i].name.indexOf(".") + 1);
			entry.name = pairs[i].value;
			
			nationList.add(entry);
		}
		nations = (Nation[])nationList.toArray(new Nation[0]);

		// link airports to nations
		pairs = store.findEntriesWithPrefix("rel-nation-airport");
		for (int i = 0; i < pairs.length; i++) {
			// The key suffix is a nation code and the value a semicolon list, e.g. "A;B" assigns
			// airports A and B; unknown airport codes are skipped, and an unknown nation code sets
			// the region to null.
			Nation nation = findNation(pairs[i].name.substring(pairs[i].name.indexOf(".") + 1));
			
			String[] codes = pairs[i].value.split(";");
			for (int cn = 0; cn < codes.length; cn++) {
				Airport entry = findAirport(codes[cn]);
				
				if (entry != null)
					entry.region = nation;
			}
		}
		
		// flight links
		pairs = store.findEntriesWithPrefix("link");
		// Runs after airports are built, because addLinks resolves both ends by airport code.
		for (int i = 0; i < pairs.length; i++) {
			parseLink(pairs[i].name, pairs[i].value);
		}
		
		
		// remove airports without connections
		for (int i = 0; i < airports.length; i++) {
			// airportList still holds every loaded airport, so removing from it and rebuilding the
			// array drops the unconnected ones.
			if (airports[i].getAllConnections().length == 0)
				airportList.remove(airports[i]);
		}
		airports = (Airport[])airportList.toArray(new Airport[0]);
		// Listeners get onLoaded after every load, including the reloads done by saveTo and
		// downloadData.
		notifyLoaded();
	}
	
	public Airport[] getAirports() {
		// only airports with active region
		if (Flight4All.session.nationUse) {
			return getActiveAirports();	
		}
		else
			return airports;
	}
	
	public Airport[] getAirportsForNation(Nation nation) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < airports.length; i++)
			if (airports[i].region == nation) 
				list.add(airports[i]);
		
		return (Airport[])list.toArray(new Airport[]{});
	}
	
	public Airport[] getActiveAirports() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < airports.length; i++) {
			// Airports with no region are left out as well as those in inactive nations.
			if (airports[i].region != null && airports[i].region.active)
				list.add(airports[i]);
		}
		
		return (Airport[])list.toArray(new Airport[]{});
		
	}
	
	public Airport findAirport(String code) {
		for (int i = 0; i < airports.length; i++) {
			// Linear search returning the first airport with this code, or null.
			if (airports[i].code.equals(code))
				return airports[i];	
		}
		return null;
	}

	public Nation findNation(String code) {
		for (int i = 0; i < nations.length; i++) {
			if (nations[i].code.equals(code))
				return nations[i];	
		}
		return null;
	}
	
	public Nation[] getNations() {
		return nations;
	}
	
	public Nation[] getActiveNations() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < nations.length; i++) {
			if (nations[i].active)
				list.add(nations[i]);	
		}
		
		return (Nation[])list.toArray(new Nation[0]);
	}	
	
	/**
	 * Needs setConnectors to have run; returns the first entry with this name, or null.
	 */
	public ConnectorEntry findConnector(String name) throws Exception {
		for (int i = 0; i < connectors.length; i++) {
			if (connectors[i].name.equals(name))
				return connectors[i];	
		}
		return null;
	}
	
	public ConnectorEntry[] getConnectors() {
		return connectors;
	}
	
	/**
	 * Tests each connector against every from/to pair, costing connectors × from × to checks; the
	 * HashSet keeps each connector once, in no fixed order.
	 */
	public ConnectorEntry[] getConnectorsLinking(Airport[] from, Airport[] to) {
		Set set = new HashSet();
		for (int i = 0; i < connectors.length; i++) {
			for (int fn = 0; fn < from.length; fn++)
			for (int tn = 0; tn < to.length; tn++)
				if (connectors[i].hasLink(from[fn], to[tn]))
					set.add(connectors[i]);
		}
		
		return (ConnectorEntry[])set.toArray(new ConnectorEntry[0]);
	}
	
	public static Airport[] getAirportsForConnector(Airport[] airports, ConnectorEntry entry) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < airports.length; i++) {
			Connection[] connections = airports[i].getConnections(entry);
			for (int cn = 0; cn < connections.length; cn++) {
				// Remove-then-add keeps each destination once, at the place it was last seen:
				// destinations X, Y, then X again give Y, X.
				list.remove(connections[cn].destination);
				list.add(connections[cn].destination);
			}
		}
		
		return (Airport[])list.toArray(new Airport[0]);
	}
	
	public static Airport[] getLinkedAirports(Airport[] airports) {
		// The set removes repeats, so the result has no fixed order.
		Set set = new HashSet();
		for (int i = 0; i < airports.length; i++) {
			Connection[] connections = airports[i].getAllConnections();
			for (int cn = 0; cn < connections.length; cn++) {
				set.add(connections[cn].destination);
			}
		}
		
		return (Airport[])set.toArray(new Airport[0]);
	}
	
	public void save() throws Exception {
		saveTo(null, useBinary);
	}
	
	public void saveTo(String location, boolean binary) throws Exception {
		// Copies the existing file to .bak before it is overwritten.
		backupFile();
		PropertyFile file;
		if (location == null)
			file = new PropertyFile(fileName, binary);
		else
			file = new PropertyFile(location, binary);
		
		file.addComment("#### GENERATED SECTION -- DO NOT UPDATE MANUALLY ####");
		file.addComment("");
		file.addComment("# Airports");
		for (int i = 0; i < airports.length; i++) {
			file.setValue("airport." + airports[i].code, airports[i].name);
		}
		file.addComment("");
		file.addComment("# Nations");

		for (int i = 0; i < nations.length; i++) 
			file.setValue("nation." + nations[i].code, nations[i].name);

		file.addComment("");
		for (int i = 0; i < nations.length; i++) {
			Airport[] subset = getAirportsForNation(nations[i]);
			
			// Builds "A;B;C" with no trailing separator; a nation with no airports gets an empty
			// value.
			String list = "";
			for (int cn = 0; cn < subset.length; cn++) {
				list += subset[cn].code;
				if (cn != subset.length - 1)
					list += ";";
			}
			file.setValue("rel-nation-airport." + nations[i].code, list);
		}
		
		file.addComment("");
		file.addComment("# Links");
		for (int i = 0; i < connectors.length; i++) {
			for (int ai = 0; ai < airports.length; ai++) {
				ConnectorEntry entry = connectors[i];
				String line = "link." + entry.name + "." + airports[ai].code;
				
				Connection[] connections = airports[ai].getConnections(connectors[i]);
				String value = "";
				for (int ci = 0; ci < connections.length; ci++) {
					// Unlike the nation list this keeps a trailing separator, e.g. "A;B;";
					// parseLink's split discards the trailing empty entry.
					value += connections[ci].destination.code + ";";
				}
				// Airport and connector pairs with no connections write no line.
				if (value.length() != 0)
					file.setValue(line, value);
			}
		}
		file.save();
		notifySaved();
		// load reads the file it picks itself, not location, and also drops airports left without
		// connections.
		load();
	}
	
	/**
	 * With resetExisting, clears airports and nations first; then merges each connector in turn.
	 * save() reloads the store, so airports without connections are dropped before the next
	 * connector is merged. If a listener returns false from onProgress, the loop stops.
	 */
	public void importFromConnectors(boolean resetExisting, boolean debug) throws Exception {
	
		// reset
		if (resetExisting) {
			airports = new Airport[]{};
			nations = new Nation[]{};
		}
		
		// retrieve data from connector
		for (int i = 0; i < connectors.length; i++) {
			DateUtils.debugPrint("\nConneting to " + connectors[i].name + " ... ", debug);
			Exception error = null;
			
			DateUtils.debugPrint("Import nations ... ", debug);
			// Each step runs only while no earlier step for this connector has failed; error
			// starts as null for every connector.
			if (error == null) {
				try {
					mergeNations(connectors[i].connector.importNations());
				} catch (Exception e) {
					error = e;
				}
			}
			
			DateUtils.debugPrint("Import airports ... ", debug);
			if (error == null) {
				try {
					mergeAirports(connectors[i].connector.importAirports());
				} catch (Exception e) {
					error = e;
				}
			}
			
			// Save runs even when route import fails, since only a nation or airport failure skips
			// this block.
			if (error == null) {
				DateUtils.debugPrint("Import routes ... ", debug);
				try {
					addLinks(connectors[i].connector.importAirportLinks(), connectors[i]);
				} catch (Exception e) {
					error = e;
					e.printStackTrace();
				}
				DateUtils.debugPrint("\nSaving data ... ", debug);
				save();
				DateUtils.debugPrint("Update ok.", debug);
			}
				
			if (error != null) { // show error
				error.printStackTrace();
			}
			// Counts are 1-based, e.g. after the second of three connectors the listeners get 2
			// and 3.
			if (!notifyProgress(i + 1, connectors.length, connectors[i], error))
				break;
		}
	}
	public void downloadData() throws Exception {
	
		// The URL is databaseUrl, then the local file name, then "_V2.asd".
		String source = Flight4All.session.databaseUrl + fileName + Flight4All.dataFileSuffix;
		HttpFetcher fetcher = new HttpFetcher(source);
		ByteArrayOutputStream os = fetcher.getBytes();
		// An empty download leaves the local file, the session date and the loaded data untouched.
		if (os.size() > 0) {
			// backup local
			backupFile();
			
			// create 'virgin' file
			dataFinished: {
				// Overwrites the file chosen by the last load, so the following load reads the
				// downloaded content.
				FileOutputStream fis = new FileOutputStream(fileName);
				fis.write(os.toByteArray());
				fis.close();
			}
		    Flight4All.session.lastUpdate = DateUtils.formatDateWithSlashes(new GregorianCalendar());
		    Flight4All.session.save();
		    
		    load();
		}
	}
			
	public void addListener(SearchCallback callback) {
		listeners.add(callback);
	}
	
	public void removeListener(SearchCallback callback) {
		listeners.remove(callback);
	}
	
	public void setConnectors(ConnectorEntry[] connectors) {
		this.connectors = connectors;
	}
	
	// private functions
	
	private void mergeAirports(Airport[] newAirorts) {	
		ArrayList list = new ArrayList();
		for (int i = 0; i < airports.length; i++) {
			// Keeps the first airport for each code among the existing ones.
			if (!containsAirport(list, airports[i].code))
				list.add(airports[i]);	
		}
		
		// add non-existing airports
		for (int i = 0; i < newAirorts.length; i++)
			if (findAirport(newAirorts[i].code) == null)
				list.add(newAirorts[i]);
		
		airports = new Airport[list.size()];
		for (int i = 0; i < airports.length; i++)
			airports[i] = (Airport)list.get(i);
		
	}
	
	private void mergeNations(Nation[] newNations) {	
		ArrayList list = new ArrayList();
		for (int i = 0; i < nations.length; i++) 
			list.add(nations[i]);
	
		// A new nation is added only when its code is not already in the array.
		for (int i = 0; i < newNations.length; i++)
			if (findNation(newNations[i].code) == null)
				list.add(newNations[i]);
		
		nations = new Nation[list.size()];
		for (int i = 0; i < nations.length; i++)
			nations[i] = (Nation)list.get(i);
	}
	
	private void addLinks(String[][] links, ConnectorEntry sourceEntry) {
		for (int li = 0; li < links.length; li++) {
			
			// Each row is [origin code, destination code]; rows naming an unknown airport are
			// skipped, and a connection already present for this connector is not added twice.
			Airport source = findAirport(links[li][0]);
			if (source == null)
				continue;
			
			Airport destination = findAirport(links[li][1]);
			if (destination == null)
				continue;
				
			if (source.findConnection(destination, sourceEntry) == null && source != null && destination != null)
				source.addConnection(destination, sourceEntry);
		}
	}
	
	// parse a "link.<connector>.<airport>" property
	private void parseLink(String linkData, String destinations) throws Exception {
		
		// "link.c1.ABC" splits into link, c1, ABC: index 1 is the connector name and index 2 the
		// origin code.
		String from = linkData.split("\\.")[2];
		String which = linkData.split("\\.")[1];
		String[] entries = destinations.split(";");
		
		for (int i = 0; i < entries.length; i++) {
			String[][] links = new String[1][2];
			links[0][0] = from;
			links[0][1] = entries[i];
			ConnectorEntry entry = findConnector(which);
			if (entry != null) {
				addLinks(links, entry);	
			}
		}
	}
	
	private String formatPropertyLine(Properties newData, String current) {
    	
    	// For " a = 1" the key is "a"; if newData maps a to 2 the result is "a=2", otherwise the
    	// line comes back unchanged.
    	String[] entries = current.split("=");
    	if (entries.length > 0) {
    		String key = entries[0].trim();
    		String newValue = newData.getProperty(key);
    		if (newValue != null)
    			return key + "=" + newValue;
    	}
    	return current;
    }
	

	/**
	 * Replaces any earlier .bak; if the data file is missing, opening it throws.
	 */
	private void backupFile() throws Exception {
		File source = new File(fileName);
		File target = new File(fileName + ".bak");
		DateUtils.copyStream(new FileInputStream(source), new FileOutputStream(target));
	}
	
	private void notifyLoaded() {
		for (int i = 0; i < listeners.size(); i++) {
			SearchCallback callback = (SearchCallback)listeners.get(i);
			callback.onLoaded();
		}
	}
	
	private void notifySaved() {
		for (int i = 0; i < listeners.size(); i++) {
			SearchCallback callback = (SearchCallback)listeners.get(i);
			callback.onSaved();
		}
	}
	
	private boolean notifyProgress(int count, int total, ConnectorEntry thread, Exception error) {
		// see if the update should continue
		boolean cont = true;
		
		for (int i = 0; i < listeners.size(); i++) {
			SearchCallback callback = (SearchCallback)listeners.get(i);
			// Once one listener returns false, && short-circuits, so later listeners are not
			// called and the result stays false.
			cont =  cont && callback.onProgress(count, total, thread, error);
		}
		return cont;
	}
	
	private static boolean containsAirport(ArrayList list, String code) {
		for (int i = 0; i < list.size(); i++) {
			if (((Airport)list.get(i)).code.equals(code))
				return true;
		}
		return false;
	}
	
}
