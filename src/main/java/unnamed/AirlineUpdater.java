/*
 * Runs a connector import while collecting what a progress dialog shows. start registers a
 * callback with the shared lookup, runs the import, then unregisters the callback. The callback
 * stores the percentage, the latest connector and each connector's error, and onUpdate hands these
 * to the dialog. The cancel, success and failure hooks each close the dialog's shell, and
 * isFailed, hasFailures and isCancelled report the outcome afterwards.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.util.ArrayList;

/**
 * Runs the route import from the connectors for an UpdateDialog, on the dialog's SearchThread.
 */
public class AirlineUpdater implements SearchListener
{
  private UpdateDialog dialog;
  private SearchThread thread;
  private ArrayList failures = new ArrayList();
  /**
   * Volatile, so a value one thread writes is seen by another thread's later read, such as
   * onUpdate reading what the import callback wrote.
   */
  private volatile int percent = 0;
  private volatile ConnectorEntry lastEntry = null;
  private volatile boolean cancelled = false;

  public AirlineUpdater(UpdateDialog dialog, SearchThread thread)
  {
    this.dialog = dialog;
    this.thread = thread;
  }

  /**
   * Records the progress and each connector's error; stops the import once the thread is
   * cancelled (status 3).
   */
  public void start() throws Exception
  {
    SearchCallback callback = new SearchCallback()
    {
      public boolean onProgress(int num, int total, ConnectorEntry entry, Exception ex)
      {
        // Integer division: connector 3 of 8 gives 37.
        percent = num * 100 / total;
        lastEntry = entry;
        if (ex != null)
        {
          ConnectorFailure failure = new ConnectorFailure();
          failure.connector = entry;
          failure.error = ex;
          failures.add(failure);
        }
        if (thread.getStatus().status == ImportStatus.STATUS_CANCELLED)
          cancelled = true;
        return !cancelled;
      }
    };
    Flight4All.lookup.addListener(callback);
    try
    {
      Flight4All.lookup.importFromConnectors(false, false);
    }
    finally
    {
      // Done in finally, so an import that throws still leaves no stale callback registered on the
      // lookup.
      Flight4All.lookup.removeListener(callback);
    }
  }

  public void onUpdate()
  {
    dialog.updateProgress(percent, lastEntry);
  }

  public void onStarted()
  {
  }

  public void onCancel()
  {
    cancelled = true;
    dialog.shell.dispose();
  }

  // status 2: the import has ended
  public void onSuccess()
  {
    dialog.shell.dispose();
  }

  // status 4: the import threw
  public void onFailure()
  {
    dialog.shell.dispose();
  }

  public boolean isFailed()
  {
    return thread.getStatus().status == ImportStatus.STATUS_FAILED;
  }

  public boolean hasFailures()
  {
    return failures.size() > 0;
  }

  public boolean isCancelled()
  {
    return cancelled;
  }
}
