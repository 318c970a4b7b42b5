/*
 * Collects flight records in a Hashtable that maps a route key to an ArrayList. A repeated store
 * appends to the existing list, so lookup returns everything stored for a route so far, or null if
 * nothing has been stored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;



public class ResultCache {

  public Hashtable entries;

  public ResultCache() {
    entries = new Hashtable();
  }

  // Records are grouped by the first origin code followed by the first destination code.
  public void store(SearchParams p, FlightRecord[] records) {
    // For example, origin LHR and destination MAD give the key "LHRMAD". An empty origins or
    // destinations array throws ArrayIndexOutOfBoundsException here.
    String key = p.origins[0].code+p.destinations[0].code;
    ArrayList list = lookup(key);
    if ( list==null ) {
      list = new ArrayList();
      entries.put( key, list);
    }
    for (int i=0; i<records.length;i++)
      list.add(records[i]);
  }

  public ArrayList lookup(String key) {
    return (ArrayList)entries.get(key);
  }

  public Enumeration keys() {
    return entries.keys();
  }

}
