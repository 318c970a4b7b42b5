/*
 * Callback receiving a named member's string value with an integer flag.
 */
package unnamed;

public interface ResultHandler {

    public void onResult(String p_strMembername, String p_strValue, int p_nFlag);

}
