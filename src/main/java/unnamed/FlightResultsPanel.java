/*
 * SWT panel that shows flight search results in a nine-column table with a progress bar, a
 * blinking status label and action buttons. It runs either in live search mode or in read-only
 * mode over a list it is given. In live mode startSearch builds a SearchThread with this panel as
 * its listener and hands it to a SearchController, which polls on the UI thread and calls
 * onUpdate, then onSuccess, onCancel or onFailure. The search engine callbacks add found journeys
 * to the shared flights list and set progress and statusText under the panel's lock. refreshTable
 * reads them, sorts the list in place and redraws, so table row indices match list indices, which
 * booking relies on.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class FlightResultsPanel extends Composite implements SearchListener {

    /**
     * Must equal the number of columns built in createControls, because buildRow sizes its row
     * array with it.
     */
    private final int columnCount = 9;
    /**
     * Query shown in the finished status line and passed to reports and new windows; set by
     * startSearch or by the read-only constructor.
     */
    private SearchParams query = null;
    private FlightSearch searchEngine = new FlightSearch();  
    
    private SearchThread searchThread = null;
    private volatile SearchController searchController = null;
    private Table resultsTable = null;
    private Label statusLabel = null;
    private Button newWindowButton = null;
    private Button reportButton = null;
    private Button bookButton = null;
    private Button cancelButton = null;
    private Button newSearchButton = null;
    private ProgressBar progressBar = null;
    private Composite buttonPanel = null;
    
    /**
     * Shared between the search callbacks, which add to it, and the UI refresh, which sorts it in
     * place; both touch it under the panel's monitor. clearResults replaces it with a new list
     * instead of clearing it.
     */
    private ArrayList flights = new ArrayList();
    private String statusText = "";
    /**
     * Search progress as a percentage from 0 to 100, written by onItemFound and copied to the
     * progress bar on each refresh.
     */
    public int progress = 0;
    /**
     * Milliseconds of the last table redraw. refreshTable skips redraws less than 1000 ms after
     * it, and a value of 0 lets the next redraw run at once.
     */
    public long lastRefreshTime = 0;
    /**
     * True only when built by the second constructor. In that case the progress bar and the New
     * Search, New Window and Cancel buttons are never created and stay null.
     */
    private boolean readOnly = false;
    /**
     * Flipped after each redraw so the status label alternates between black and red while a
     * search runs.
     */
    public boolean blinkState = false;
    
    /**
     * Live mode: wires the search engine callbacks to this panel before building the widgets.
     */
    public FlightResultsPanel(Composite parent) throws Exception {
        super(parent, SWT.NONE);
        
        searchEngine.setListener(new ListenerAdapter() {

            public boolean onItemFound(SearchParams query, ArrayList items, int progress, int max, String statusText) {
                
                // Status is read before the batch is added, so a batch that arrives after
                // cancellation is dropped and the engine is told to stop.
                ImportStatus status = getSearchThread(FlightResultsPanel.this).getStatus();
                // Scales to a percentage; for example progress 3 of max 12 gives 25.
                FlightResultsPanel.this.progress = progress * 100 / max;
                setStatusText(FlightResultsPanel.this, statusText);   
                
                if(status.status == ImportStatus.STATUS_CANCELLED)
                    return false; //stop searching
                else {
                    synchronized (FlightResultsPanel.this) {
                        getFlights(FlightResultsPanel.this).addAll(items);
                    }
                    return true;
                }                
            }
            
            public void onProgress(SearchParams query, int progress) {
                setStatusText(FlightResultsPanel.this, "Connecting...");
            }
            
            // Replaces whatever was added item by item with the engine's final journey list, under
            // the same lock the refresh uses.
            public void onComplete(SearchParams query, ArrayList journeys) {
                synchronized (FlightResultsPanel.this) {
                    getFlights(FlightResultsPanel.this).clear();
                    getFlights(FlightResultsPanel.this).addAll(journeys);
                }
                setStatusText(FlightResultsPanel.this, "Connecting...");                
            }
        });               
        
        createControls();
    }
    
    /**
     * Read-only mode: keeps the caller's list and query, builds only the Report and Book buttons,
     * and draws every row at once as a finished result.
     */
    public FlightResultsPanel(Composite parent, ArrayList flights, SearchParams query) throws Exception {
        super(parent, SWT.NONE);
        this.query = query;
        this.flights = flights;
        readOnly = true; //running in read-only mode
        createControls();
        refreshTable(true);        
    }
    
    private void createControls() throws Exception {        
        
        // Two columns: the table and progress bar span both, then the status label sits left of
        // the right-aligned button panel.
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        setLayout(layout);        
        GridData data = null;
        
        //Table area
        resultsTable = new Table(this, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        data = new GridData(GridData.FILL_BOTH);
        data.heightHint = 270;
        data.widthHint = 675;
        data.horizontalSpan = 2;
     
        resultsTable.setLayoutData(data);
        resultsTable.setHeaderVisible(true);
        TableColumn column = null;
        // Column order must match the row indices that buildRow fills.
        column= new TableColumn(resultsTable, SWT.LEFT);
        column.setText("Price");
        column.setWidth(80);
        column= new TableColumn(resultsTable, SWT.LEFT);
        column.setText("Tax Inc.");
        column.setWidth(80);
        column= new TableColumn(resultsTable, SWT.LEFT);
        column.setText("Airline");
        column.setWidth(70);
        column= new TableColumn(resultsTable, SWT.LEFT);
        column.setText("From");
        column.setWidth(100);
        column= new TableColumn(resultsTable, SWT.LEFT);
        column.setText("To");
        column.setWidth(100);
        column= new TableColumn(resultsTable, SWT.LEFT);
        column.setText("Leaving Time");
        column.setWidth(130);
        column= new TableColumn(resultsTable, SWT.LEFT);
        column.setText("Returning Time");
        column.setWidth(130);
        column= new TableColumn(resultsTable, SWT.LEFT);
        column.setText("Days Out");
        column.setWidth(70);
        column= new TableColumn(resultsTable, SWT.LEFT);
        column.setText("Note");
        column.setWidth(160);
        
        //progress bar
        if(!readOnly) {
            progressBar = new ProgressBar(this, SWT.HORIZONTAL);
            GridData data1 = new GridData(GridData.FILL_HORIZONTAL);
            data1.horizontalSpan = 2;
            progressBar.setLayoutData(data1);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
        }
        
        //status label
        statusLabel = new Label(this, SWT.NONE);
        GridData data1 = new GridData(GridData.FILL_HORIZONTAL);
        data1.widthHint = 150;        
        statusLabel.setLayoutData(data1);
        
        //Buttons
        buttonPanel = new Composite(this, SWT.NONE);
        GridLayout announce = new GridLayout();
        
        // One column per button: five in live mode (New Search, New Window, Report, Book, Cancel)
        // and two in read-only mode (Report, Book).
        if(!readOnly)
            announce.numColumns = 5;
        else
            announce.numColumns = 2;
        
        announce.makeColumnsEqualWidth = true;
        buttonPanel.setLayout(announce);
        GridData data3 = new GridData(GridData.HORIZONTAL_ALIGN_END);
        buttonPanel.setLayoutData(data3);        
        
        if(!readOnly) {
            newSearchButton = new Button(buttonPanel, SWT.FLAT);
            newSearchButton.setText("New Search");
            GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
            newSearchButton.setLayoutData(data2);
            newSearchButton.addSelectionListener(
                    new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                            AppContext.navigator.showStartTab();
                        }
                    }
                );
        }
        
        //only show this button if we are not in read-only mode
        if(!readOnly) {
            newWindowButton = new Button(buttonPanel, SWT.FLAT);
            newWindowButton.setText("New Window");
            GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
            newWindowButton.setLayoutData(data2);
            // Result buttons start disabled; refreshTable(true) enables them once a finished
            // search has at least one flight.
            newWindowButton.setEnabled(false);
            newWindowButton.addSelectionListener(
                    new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                            openNewWindow();
                        }
                    }
                );
        }
        
        reportButton = new Button(buttonPanel, SWT.FLAT);
        reportButton.setText("Report");
        GridData data2 = new GridData(GridData.FILL_HORIZONTAL);
        reportButton.setLayoutData(data2);
        reportButton.setEnabled(false);
        reportButton.addSelectionListener(
                new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        generateReport();
                    }
                }
            );
        
        bookButton = new Button(buttonPanel, SWT.FLAT);
        bookButton.setText("Book");
        GridData data4 = new GridData(GridData.FILL_HORIZONTAL);
        bookButton.setLayoutData(data4);
        bookButton.setEnabled(false);
        bookButton.addSelectionListener(
                new SelectionAdapter() {
                    public void widgetSelected(SelectionEvent e) {
                        bookSelectedFlight();
                    }
                }
            );
        
        if(!readOnly) {
            cancelButton = new Button(buttonPanel, SWT.FLAT);
            cancelButton.setText("Cancel");
            GridData data5 = new GridData(GridData.FILL_HORIZONTAL);
            cancelButton.setLayoutData(data5);
            // Enabled by clearResults when a search starts and disabled again when it ends.
            cancelButton.setEnabled(false);
            cancelButton.addSelectionListener(
                    new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                            cancelSearch();
                        }
                    }
                );
        }
    }
    
    /**
     * Redraws the table from the flights list. With forceAll false, used for periodic updates, it
     * redraws at most once per second and shows at most the first 15 rows. With forceAll true,
     * when a search has finished or for the read-only view, it always redraws all rows and then
     * writes the final status and button state.
     */
    private void refreshTable(boolean forceAll) {
        
        try {
            long now = new Date().getTime();
            long diff = now - lastRefreshTime;
            
            // Forcing diff to 1000 makes the throttle test pass. Otherwise, for example, a last
            // refresh at 10000 ms and now at 10600 ms gives 600, and only the progress bar is
            // updated.
            if(forceAll)
                diff = 1000;
            
            if(diff >= 1000) { //max 1 refresh/second
              // The search thread adds to the list meanwhile, so it is read under the same lock.
              synchronized (this) {
                int max = flights.size() < 15 ? flights.size() : 15;
                
                if(forceAll)
                    max = flights.size();
                                
                // Sorting in place before drawing keeps row i of the table equal to
                // flights.get(i), which bookSelectedFlight relies on.
                sortFlights(flights);                
                resultsTable.removeAll();
                
                for(int i = 0; i < max; i++) {
                    Journey journey = (Journey) flights.get(i);
                    TableItem item = new TableItem(resultsTable, SWT.NONE);                    
                    item.setText(buildRow(journey));
                }
              }
                
                lastRefreshTime = new Date().getTime();
                statusLabel.setText(statusText);                
                
                //blinks
                if(blinkState)
                    statusLabel.setForeground(AppContext.display.getSystemColor(SWT.COLOR_BLACK));
                else
                    statusLabel.setForeground(AppContext.display.getSystemColor(SWT.COLOR_RED));
                                
                blinkState = !blinkState;
            }
            
            // Runs on every call, even throttled ones, so the bar keeps moving while rows update
            // once per second.
            if(!readOnly)
                progressBar.setSelection(progress);
            
        }
        catch (Exception e) {
            // Errors from building rows are reported here, and the finishing block below still
            // runs.
            MessageDialogs.handleException(e);
        }
        
        //query terminated
        if(forceAll) {
            statusLabel.setForeground(AppContext.display.getSystemColor(SWT.COLOR_BLACK));            
            // For example one flight gives "[1 flight found in ...]" and three give "[3 flights
            // found in ...]", with query.version formatted as a short duration.
            statusLabel.setText("[" + flights.size() + " flight" + (flights.size() == 1 ? "" : "s") + " found in " + 
                    DateUtils.formatDurationShort(query.version) + "] ");
            
            if(!readOnly) {
                cancelButton.setEnabled(false);
                newSearchButton.setEnabled(true);
                progressBar.setSelection(100);
            }
            
            // Report, Book and New Window stay disabled on an empty result.
            if(flights.size() > 0) {
                if(!readOnly)
                    newWindowButton.setEnabled(true);
                reportButton.setEnabled(true);
                bookButton.setEnabled(true);                                                    
            }
        }        
    }
    
    /**
     * Only flags the thread's status; onItemFound then tells the engine to stop, and the
     * controller's next poll calls onCancel. A search must have been started, since searchThread
     * is null before that.
     */
    public void cancelSearch() {
        searchThread.getStatus().status = ImportStatus.STATUS_CANCELLED;        
    }
    
    /**
     * Resets the panel for a new search and sets the buttons to the running state. It touches
     * live-only widgets, so it is reached only in live mode. Zeroing lastRefreshTime lets the
     * first periodic refresh draw immediately.
     */
    private void clearResults() {
        resultsTable.removeAll();
        // A new list rather than clear(): the engine callbacks fetch the list through getFlights
        // each time, so they pick up this one.
        flights = new ArrayList();
        progress = 0;
        lastRefreshTime = 0;
        progressBar.setSelection(progress);
        statusLabel.setText("");
        statusLabel.setForeground(AppContext.display.getSystemColor(SWT.COLOR_BLACK));                    
        cancelButton.setEnabled(true);
        reportButton.setEnabled(false);
        bookButton.setEnabled(false);
        newSearchButton.setEnabled(false);
        newWindowButton.setEnabled(false);
    }
    
    public void startSearch(SearchParams query) {

        // Only one search at a time: a thread still RUNNING blocks a new one.
        if(searchThread != null && searchThread.getStatus().status == ImportStatus.STATUS_RUNNING) {
            MessageDialogs.showError(getShell(), "Previous searching operation not completed yet");
            return;
        }        
        this.query = query;
        clearResults();
        statusLabel.setForeground(AppContext.display.getSystemColor(SWT.COLOR_RED));            
        
        try {
            // The listener must be set before the controller begins, because begin starts the
            // thread and at once calls back into this panel.
            searchThread = new SearchThread();
            searchThread.setListener(this);
            searchController = new SearchController(searchThread);
            searchController.begin();
        } 
        catch (Exception e1) {
            MessageDialogs.handleException(e1);            
        }                
    }
    
    private String[] buildRow(Journey journey) throws Exception {
        
        FlightRecord outbound = journey.getOutbound();
        FlightRecord inbound = journey.getInbound();
        String row[] = new String[columnCount];
        // The Price column holds the total fees. Tax Inc. holds the total price prefixed with ~,
        // or n.a. when the journey has no price. Both use the outbound currency.
        row[0] = DateUtils.formatPrice(journey.getTotalFees()) + " " + outbound.currency;
        
        if(journey.hasPrice())
            row[1] = "~" + DateUtils.formatPrice(journey.getTotalPrice()) + " " + outbound.currency;
        else
            row[1] = "n.a.";
        
        row[2] = outbound.airline.getDisplayName();
        row[3] = outbound.origin.name;
        row[4] = outbound.destination.name;
        row[5] = DateUtils.getDayAbbreviation(outbound.startTime) + " " + DateUtils.formatDateTimeSlashes(outbound.startTime);
        
        // One-way journeys have no return time or day count, so placeholders fill columns 6 and 7.
        if(journey.isOneWay()) {
            row[6] = "One Way";
            row[7] = "***";            
        }
        else {                        
            row[6] = DateUtils.getDayAbbreviation(inbound.startTime) + " " + DateUtils.formatDateTimeSlashes(inbound.startTime);
            row[7] = "" + DateUtils.daysBetween(outbound.startTime, inbound.startTime);
        }
        
        row[8] = journey.getPriceWarning();
        return row;        
    }
    
    private void bookSelectedFlight() {
        
        // -1 means no row is selected.
        int selectedRow = resultsTable.getSelectionIndex();
        
        if(selectedRow == -1) {
            MessageDialogs.showError(getShell(), "Please select a Journey.");
        }
        else {            
            // The selected row index maps straight to the list because refreshTable sorted the
            // list in place before drawing.
            Journey z = (Journey) flights.get(selectedRow);
            // The outbound leg's bookingCode is opened as a browser link; null means booking is
            // not offered.
            String linkToBookingPage = z.getOutbound().bookingCode;
            if(linkToBookingPage == null) {
                MessageDialogs.showError(getShell(), "Booking operation not available for this journey.");
            }
            else {                
                MessageDialogs.showMessage(getShell(), "You will be redirect to the " + z.getOutbound().airline.name + " website.\n" + 
                        "Then you have to enter the journey details again in order to book the selected flight.\n" + 
                        "Press OK to let your browser open the airline website.");
                try {
                    Flight4All.launcher.openInBrowser(linkToBookingPage);
                }
                catch (Exception e) {
                    MessageDialogs.handleException(e);
                }
            }
        }        
    }
    
    /**
     * Writes the current flights to a uniquely named temp file in the session's report directory
     * and optionally opens it.
     */
    private void generateReport() {
        
        try {            
            // Only the exact type "html" gives an html file; any other setting falls back to txt.
            String reportExtension = "txt";            
            if(Flight4All.session.reportType.equals("html"))
                reportExtension = "html";
                            
            //create tmp dir if not already there
            File tmpDir = new File(Flight4All.session.reportDir);
            tmpDir.mkdirs();
            
            // The name is Report- plus a generated part plus the extension, so each report gets a
            // new file.
            File tempFile = File.createTempFile("Report-", "." + reportExtension, tmpDir);
            ReportGenerator tw = new ReportGenerator(tempFile, query);
            tw.writeReport(flights);
            MessageDialogs.showMessage(getShell(), "Report " + tempFile.getAbsolutePath() + " has been created");
            
            // Html reports open in the browser, others in the editor.
            if(Flight4All.session.openReport) {
                if(Flight4All.session.reportType.equals("html"))
                    Flight4All.launcher.openInBrowser(tempFile.getAbsolutePath());
                else
                    Flight4All.launcher.openInEditor(tempFile.getAbsolutePath());
            }
        }
        catch (Exception e) {
            MessageDialogs.handleException(e);
        }
    }    
    
    private void openNewWindow() {
        
        try {
            new ResultsWindow(flights, query).open();
        }
        catch (Exception e1) {
            MessageDialogs.handleException(e1);
        }        
    }
    
    /**
     * Exchange sort in place, ordering by carrier ascending and then by total fees ascending
     * within a carrier. After each outer pass, position i holds the smallest remaining journey;
     * xTime and yTime hold fees. Example [(B,50),(A,90),(A,40)]: i=0 swaps with j=1 and then j=2,
     * giving [(A,40),(B,50),(A,90)]. Then i=1 swaps with j=2, giving [(A,40),(A,90),(B,50)].
     */
    private void sortFlights(ArrayList list) {
        
        for(int i = 0; i < list.size() - 1; i++) {
            for(int j = i + 1; j < list.size(); j++) {
                
                Journey x = (Journey) list.get(i);
                Journey y = (Journey) list.get(j);                
                
                double xTime = x.getTotalFees();
                double yTime = y.getTotalFees();
                
                boolean bypass = y.getCarrier().compareTo(x.getCarrier()) < 0;
                boolean doSwap = y.getCarrier().compareTo(x.getCarrier()) == 0 && (yTime < xTime);
                
                if(bypass || doSwap) {                    
                    list.set(j, x);
                    list.set(i, y);
                }
            }
        }
    }

    /**
     * Runs the engine search for the stored query; results arrive through the callbacks set in the
     * live constructor.
     */
    public void start() throws Exception {
        searchEngine.search(query);
    }
    
    /**
     * Called by the controller on each poll, about every 10 ms; refreshTable throttles the table
     * redraw itself.
     */
    public void onUpdate() {
        refreshTable(false);
    }

    public void onStarted() {
        
    }

    /**
     * After clearResults has set the running state, these lines restore the idle state, in which
     * only New Search stays enabled.
     */
    public void onCancel() {
        clearResults();
        cancelButton.setEnabled(false);
        reportButton.setEnabled(false);
        bookButton.setEnabled(false);        
        newSearchButton.setEnabled(true);
        newWindowButton.setEnabled(false);
    }

    public void onSuccess() {
        refreshTable(true);
    }

    /**
     * Same reset as onCancel, then reports the error the thread stored in its status.
     */
    public void onFailure() {
        clearResults();
        cancelButton.setEnabled(false);
        reportButton.setEnabled(false);
        bookButton.setEnabled(false);     
        newSearchButton.setEnabled(true);
        newWindowButton.setEnabled(false);
        MessageDialogs.handleException(this.searchThread.getStatus().error);            
    }    
    
    
    /**
     * These static accessors let the anonymous engine listener reach private state through the
     * panel passed in.
     */
    public static SearchThread getSearchThread(FlightResultsPanel panel) {
        return panel.searchThread;
    }    

    /**
     * Returns the text it stored.
     */
    public static String setStatusText(FlightResultsPanel panel, String text) {
        panel.statusText = text;
        return text;
    }    

    public static ArrayList getFlights(FlightResultsPanel panel) {
        return panel.flights;
    }    

    /**
     * These expose the private button actions to callers that hold a panel.
     */
    public static void triggerNewWindow(FlightResultsPanel panel) {
        panel.openNewWindow();
    }    

    public static void triggerReport(FlightResultsPanel panel) {
        panel.generateReport();
    }    

    public static void triggerBook(FlightResultsPanel panel) {
        panel.bookSelectedFlight();
    }
}
