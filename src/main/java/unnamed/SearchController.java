/*
 * Drives a SearchThread from the UI thread: begin starts it, then polls its status every 10 ms
 * with the display timer. Each poll calls the listener's onUpdate, and one of onSuccess, onCancel
 * or onFailure is called when the status ends polling. cancel only flags the status, and the next
 * poll reports it.
 */
package unnamed;

public class SearchController {

    public volatile SearchThread searchJob = null;
        
    public SearchController(SearchThread searchJob) {
        this.searchJob = searchJob;
    }
    
    public void begin() {
        searchJob.start();
        updateView();
        // onStarted comes after the first status check and update.
        searchJob.getListener().onStarted();        
    }
    
    public void cancel() {
        searchJob.getStatus().status = ImportStatus.STATUS_CANCELLED;                        
    }
    
    private void scheduleUpdate() {
        // timerExec runs the tick on the UI thread, so listener callbacks can touch widgets.
        AppContext.display.timerExec(10, new Runnable() {

            public void run() {
                try {
                    onTimerTick(SearchController.this);
                } catch (Exception e) {                
                    e.printStackTrace();
                }
            }                                               
        });
    }
    
    private void updateView() {

        int status = searchJob.getStatus().status;
        // If onUpdate throws, no further poll is scheduled.
        searchJob.getListener().onUpdate();
        
        // Statuses not listed stop polling without a callback.
        switch(status) {
            case ImportStatus.STATUS_NOT_STARTED:
            case ImportStatus.STATUS_RUNNING:
                // still running: poll again
                scheduleUpdate();
                break;
            case ImportStatus.STATUS_DONE:
                searchJob.getListener().onSuccess();
                break;
            case ImportStatus.STATUS_CANCELLED:
                searchJob.getListener().onCancel();
                break;
            case ImportStatus.STATUS_FAILED:
                searchJob.getListener().onFailure();
                break;
        }
    }
    
    public static void onTimerTick(SearchController controller) {
        controller.updateView();
    }
}
