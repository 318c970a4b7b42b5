package unnamed;

// Callback with optional load, save and import progress notifications.
public abstract class SearchCallback 
{

	/**
	 * Every hook is empty, so subclasses override only the ones they need.
	 */
	public void onLoaded()
	{
	}
	
	public void onSaved()
	{
	}

	// by default errors are ignored
	public boolean onProgress( int num, int total, ConnectorEntry entry, Exception ex )
	{
		return true;
	}
	
}
