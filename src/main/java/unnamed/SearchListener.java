/*
 * Hooks for a search run; SearchThread.run invokes start and records how it ended.
 */
package unnamed;

public interface SearchListener
{
  public void start() throws Exception;
  
  public void onUpdate();
  
  public void onStarted();
  
  public void onCancel();
  
  public void onSuccess();
  
  public void onFailure();
}
