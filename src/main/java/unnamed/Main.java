/*
 * Application entry point: initializes the shared context, runs startup checks, builds the main
 * window and runs the SWT event loop until the shell closes. startApp orders the checks as serial
 * number, trial period, nation filter, proxy setup, version check and route freshness, and several
 * of them can end the process before the window appears. The checks read and update a shared
 * session object.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class Main {     
    
    /**
     * Marker path prefix; the build version is appended, so each version has its own marker.
     */
    private static final String trialMarkerPath = "C:\\windows\\Z$$$";  
    private static final int trialDays = 10;
    private static final int trialPeriodDays = 10;            
    public static MainTabs mainWindow = null;
    public static Shell shell = null;
    
    public void startApp() throws Exception {
                
        // Created tiny and early so the startup dialogs have a parent shell; it is resized to the
        // tabs' preferred size after opening.
        shell = new Shell(AppContext.display, SWT.MIN | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
        shell.setSize(10, 10);
        
        if(AppContext.icon != null)
            shell.setImage(AppContext.icon);
        
        checkSerial();
        checkTrial();
        Flight4All.session.applyNationFilter();
        initLibraries();
        checkVersion();
        checkRoutesUpdate();
         
        String versionString = "";        
        if(Flight4All.session.isDemo)
            versionString = " *** TRIAL VERSION ***";
        
        // Trial sessions show a marker in the title.
        shell.setText("Flight4All " + Flight4All.buildVersion + " " + versionString);                
        GridLayout gridlayout = new GridLayout();
        // Three columns: expanding blank labels on both sides centre the tabs.
        gridlayout.numColumns = 3;
        shell.setLayout(gridlayout);        
        Label padding = new Label(shell, SWT.NONE);
        GridData data = new GridData(GridData.FILL_BOTH);
        padding.setLayoutData(data);
        
        mainWindow = new MainTabs(shell);
        
        padding = new Label(shell, SWT.NONE);
        data = new GridData(GridData.FILL_BOTH);
        padding.setLayoutData(data);
        shell.open();
        shell.setSize(mainWindow.getPreferredWidth(), mainWindow.getPreferredHeight());
        mainWindow.showStartTab();
        
        // Standard SWT loop: dispatch events and sleep when none are queued, until the shell is
        // disposed.
        while(!shell.isDisposed()) {           
            if (!AppContext.display.readAndDispatch()) {
                AppContext.display.sleep();
            }
        }
        
        AppContext.exit();
    }
    
    public static void main(String[] args) {
        
        try {
            AppContext.init();
            Main main = new Main();
            main.startApp();            
        }
        catch (Exception e) {
            MessageDialogs.handleException(e);
        }       
    }
    
    private void checkSerial() throws Exception {
        
        // Shows the serial dialog only while serialUse is set, then clears it and saves, so it
        // runs once. Result 0 means the full version and 3 means demo; 1 is a wrong serial and 2
        // an exit, and both of these end the app.
        if(Flight4All.session.serialUse) {
            int result = SerialNumberDialog.show();
            if(result == 1) {
                MessageDialogs.showError(shell, "Wrong Serial Number");
                AppContext.exit();
            }
            if(result == 2)
                AppContext.exit();
            if(result == 3)
                Flight4All.session.isDemo = true;
            if(result == 0)
                Flight4All.session.isDemo = false;
            Flight4All.session.serialUse = false;
            // The entered serial is stored as the nation list, and the currency is derived from
            // it.
            Flight4All.session.nationList = SerialNumberDialog.getSerial();
            Flight4All.session.currency = Settings.currencyFor(Flight4All.session.nationList);
            Flight4All.session.applyNationFilter();
            Flight4All.session.save();                            
        }
    }
    
    private static void checkRoutesUpdate() {
        try {
            if(!Flight4All.session.askRouteUpdate)
                return;                   
            
            //check if routes have been updated lately
            Calendar lastUpdate = DateUtils.parseDateSlashes(Flight4All.session.lastUpdate);
            Calendar now = new GregorianCalendar();
            // For example, 15 or more days since lastUpdate prompts and 14 does not. After
            // updating, the process exits and the user is asked to restart.
            int updateDays = 15;
            int days = DateUtils.daysBetween(lastUpdate, now);            
            boolean askUpdate = days >= updateDays;
            if(askUpdate && MessageDialogs.askYesNo(shell, "The routes have been updated more than " + updateDays + " days ago. Do you want to update them now?")) {
                UpdateDialog.updateRoutes();
                MessageDialogs.showMessage(shell, "Routes updated! Please restart the program.");
                System.exit(0);
            }
        }
        catch (Exception e) {
            // Any failure in the route check ends the app after reporting, as it does in
            // checkVersion.
            MessageDialogs.handleException(e);
            AppContext.exit();
        }
    }
    
    private static void checkVersion() {
        try {            
            int updateLevel = UpdateChecker.checkForUpdate();
            
            // Only UPDATE_AVAILABLE prompts; accepting runs the updater and exits.
            if(updateLevel == UpdateChecker.UPDATE_AVAILABLE) {
                boolean yes = MessageDialogs.askYesNo(shell, "This version is old and may not work properly. Whould you like to download the new one?");

                if(yes) {
                    UpdateChecker.runUpdate();
                    AppContext.exit();
                }
            }           
        }
        catch (Exception e) {
            MessageDialogs.handleException(e);
            AppContext.exit();
        }
    }
    
    private void checkTrial() throws Exception {
        
        // Only demo sessions are time-limited.
        if(!Flight4All.session.isDemo)
            return;
        
        Calendar installDate = DateUtils.parseDateSlashes(Flight4All.session.installDate); 
        Calendar now = new GregorianCalendar();
        int elapsed = DateUtils.daysBetween(installDate, now);        
        
        // The trial ends when the marker exists or more than trialDays days have passed: 10 days
        // is still allowed, 11 is not. Writing the marker makes later runs of this build stop at
        // this check.
        if(trialMarkerExists() || elapsed > trialDays)  {
            MessageDialogs.showError(shell, 
                    "Sorry, the " + trialDays + "-day trial period is over.\n" + 
                    "Please contact sales@shop.example if you are interested in buying this program.");
            createTrialMarker();
            AppContext.exit();
        }        
    }   
    
    private static void initLibraries() throws Exception {
        ProxySettings.applyProxySettings();        
    }    
    
    private boolean trialMarkerExists() {
        
        // Any error while checking the file counts as no marker.
        try {
            File trialMarkerFile = new File(trialMarkerPath + Flight4All.buildVersion);
            
            if(!trialMarkerFile.exists())
                return false;
            else
                return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }        
    }
    
    private void createTrialMarker() {
        
        try {
            File trialMarkerFile = new File(trialMarkerPath + Flight4All.buildVersion);
            FileOutputStream fos = new FileOutputStream(trialMarkerFile);
            // One byte is enough, since only the file's existence is checked.
            fos.write('N');
            fos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }    
}
