package unnamed;

public class ValueArray implements NameProvider
{
	private String [] values = null;

	public ValueArray (NameValuePair [] array)
	{
		values = new String [array.length];
		for (int i = 0; i < array.length; i++)
			values [i] = array [i].value;
	}

	/**
	 * Returns the pairs' values, not their names, in array order.
	 */
	public String[] getNames()
	{
		return values;
	}
	
}
