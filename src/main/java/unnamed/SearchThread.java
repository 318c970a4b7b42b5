/*
 * Runs a SearchListener's start on its own thread and records the outcome in an ImportStatus,
 * which getStatus hands out.
 */
package unnamed;

public class SearchThread extends Thread
{
    private SearchListener  listener;
    private ImportStatus    status  = new ImportStatus();
    private SearchController    helper   = null;
    
    /**
     * Must be called before start(). Without a listener, run fails with a NullPointerException
     * that ends up stored as the status error.
     */
    public void setListener( SearchListener listener ) {
        this.listener = listener;
        helper = new SearchController( this );
    }
    
    // status codes: 1 running, 2 done, 4 failed
    public void run() {
        try {
            status.status = ImportStatus.STATUS_RUNNING;
            listener.start();
            status.status = ImportStatus.STATUS_DONE;
        }
        catch( Exception ex ){
            status.error = ex;
            status.status = ImportStatus.STATUS_FAILED;
        }
    }
    
    public ImportStatus getStatus() {
        return status;
    }
    
    public SearchListener getListener() {
        return listener;
    }
    
    
}
