package unnamed;

// Callback with optional start, finish and error notifications.
public abstract class SearchCallback 
{

	/**
	 * Every hook is empty, so subclasses override only the ones they need.
	 */
	public void onStart()
	{
	}
	
	public void onFinish()
	{
	}

	// by default errors are ignored
	public boolean onError( int num, int total, ConnectorEntry entry, Exception ex )
	{
		return true;
	}
	
}
