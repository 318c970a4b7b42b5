/*
 * Contract for any source that can supply its names as a string array.
 */
package unnamed;

public interface NameProvider
{
    public String[] getNames();
}
