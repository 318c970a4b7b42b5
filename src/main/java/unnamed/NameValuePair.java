/*
 * Holds one setting that is read from, and written back as, "name=value" text.
 */
package unnamed;

public class NameValuePair
  implements ConfigLine
{
  public String   name  = null ;
  public String   value = null ;

  public NameValuePair(String pair)
  {
    // Splits at every "=", so "a=b=c" yields value "b", while "a" or "a=" yields value "".
    String [] params = pair.split("=") ;
    name             = params[0] ;

    if (params.length > 1)
      value          = params[1] ;
    else
      value          = "" ;
  }

  public NameValuePair(String s1, String s2)
  {
    name  = s1 ;
    value = s2 ;
  }

  public String toQueryString()
  {
    return name + "=" + value ;
  }

  public String serialize()
  {
    return toQueryString() ;
  }
}
