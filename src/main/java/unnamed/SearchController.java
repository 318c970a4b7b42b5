package unnamed;

public class SearchController {

    public volatile SearchThread searchJob = null;
        
    public SearchController(SearchThread searchJob) {
        this.searchJob = searchJob;
    }
    
    /**
     * The first updateView runs synchronously right after the thread starts. After that, it polls
     * through display timers until the status leaves 0 or 1.
     */
    public void begin() {
        searchJob.start();
        updateView();
        searchJob.getListener().onProgress();        
    }
    
    public void cancel() {
        searchJob.getStatus().status = 3;                        
    }
    
    /**
     * timerExec runs the runnable on the display thread after 10 ms. If a tick throws, it is only
     * printed and no further tick is scheduled.
     */
    private void scheduleUpdate() {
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
        searchJob.getListener().onDone();
        
        // Any status other than 0 to 4 triggers no callback and no reschedule, so polling stops.
        switch(status) {
            case 0:
            case 1:
                // still running: poll again
                scheduleUpdate();
                break;
            case 2:
                searchJob.getListener().onFailure();
                break;
            case 3:
                searchJob.getListener().onCancel();
                break;
            case 4:
                searchJob.getListener().onResult();
                break;
        }
    }
    
    public static void onTimerTick(SearchController controller) {
        controller.updateView();
    }
}
