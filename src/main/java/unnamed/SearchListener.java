package unnamed;

/**
 * start() does the search work and may throw. SearchThread records any exception as a failure.
 */
public interface SearchListener
{
  public void start() throws Exception;
  
  public void onDone();
  
  public void onProgress();
  
  public void onCancel();
  
  public void onFailure();
  
  public void onResult();
}
