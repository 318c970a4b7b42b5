/*
 * Nation code and name, plus an active flag used to filter airports.
 */
package unnamed;

public class Nation {
	public String code;
	public String name;
	public boolean active = false;
	
	public String toString() {
		return "{\"" + code + "\",\"" + name + "\",\"" + active + "\"}";
	}
}
