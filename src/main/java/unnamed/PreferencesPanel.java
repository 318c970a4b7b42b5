/*
 * Shows the application's preferences as an SWT composite with two equal columns of groups: Proxy
 * and Routes on the left, Cache, Report and Mixed on the right. The constructor builds every
 * control, fills them from the shared Flight4All.session settings and the Flight4All.cache state
 * through loadSettings, and only then attaches the text and wizard listeners. Every edit sets the
 * dirty flag, and saveIfChanged copies the controls back into the session and saves it only while
 * that flag is set. The Clear Cache and Update now buttons act at once and do not go through the
 * dirty flag or saveSettings.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PreferencesPanel extends Composite  {
        
    private Text serverText;
	private Text portText;
	private Text userText;
	private Text passwordText;
		
	private Button useProxyButton;
	private Button autodetectButton;	
	private Button clearCacheButton;	
	private Button useCacheButton;

	private Button askRouteUpdatesButton;
	private Button updateNowButton;
	
	private Button openReportButton;
	private Text   openTextWithText;

    private FormatSelector reportTypeSelector;

    private CurrencyCombo currencySelector=null;
    
    private Button wizardOnStartButton;


    /**
     * Set to true by every control listener and cleared only in saveIfChanged after saveSettings
     * has run, so it means the controls have been edited since the last load or save.
     */
    private boolean dirty=false;
	
	public PreferencesPanel(Composite parent) throws Exception {
		super(parent, SWT.NONE);
        
        
        // makeColumnsEqualWidth gives the left and right column composites the same width whatever
        // their contents, and FILL_BOTH on each lets them take all of the panel's space.
        GridLayout gridLayout  = new GridLayout();        
        gridLayout.numColumns=2;
        gridLayout.makeColumnsEqualWidth=true;
        
        this.setLayout(gridLayout);
        
        Composite leftColumn=new Composite(this,SWT.NONE);
        GridLayout leftLayout  = new GridLayout();        
        leftLayout.numColumns=1;
        leftColumn.setLayout(leftLayout);
        
        GridData layoutData=new GridData(GridData.FILL_BOTH);
        leftColumn.setLayoutData(layoutData);
        
        Composite rightColumn=new Composite(this,SWT.NONE);
        GridLayout rightLayout  = new GridLayout();        
        rightLayout.numColumns=1;
        rightColumn.setLayout(rightLayout);

        layoutData=new GridData(GridData.FILL_BOTH);
        rightColumn.setLayoutData(layoutData);
                
        GridLayout groupLayout;

        Group proxyGroup=new Group(leftColumn,SWT.NONE);
        proxyGroup.setText("Proxy");

        groupLayout  = new GridLayout();    
        groupLayout.numColumns=2;  
        proxyGroup.setLayout(groupLayout);
        layoutData=new GridData(GridData.FILL_HORIZONTAL);
        proxyGroup.setLayoutData(layoutData);

         // Empty spacer label. It takes the first cell of a two-column row, and the autodetect
         // button below spans 2 columns, so the button does not fit the one cell left and wraps to
         // the next row, leaving a blank row at the top of the group.
         Label label=new Label(proxyGroup,SWT.NONE);
         label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));

        autodetectButton=new Button(proxyGroup,SWT.CHECK | SWT.FLAT);
        autodetectButton.setText("Autodetect Proxy");
        
        GridData gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan=2;
        autodetectButton.setLayoutData(gridData);
        // Keeps the proxy controls consistent with autodetection. When it is checked, Use Proxy is
        // unchecked and disabled and all four text fields are disabled. When it is unchecked, Use
        // Proxy is enabled again and the fields follow its current selection. Because Use Proxy is
        // also unchecked, a save while autodetect is on writes proxySet as false.
        autodetectButton.addSelectionListener(new SelectionAdapter () {            
            public void widgetSelected (SelectionEvent e) {                
                if (autodetectButton.getSelection()) {
                    useProxyButton.setEnabled(false);
                    useProxyButton.setSelection(false);
        
                    portText.setEnabled(false);
                    serverText.setEnabled(false);                
                    userText.setEnabled(false);
                    passwordText.setEnabled(false);                
                } else {
                    useProxyButton.setEnabled(true);

                    portText.setEnabled(useProxyButton.getSelection());
                    serverText.setEnabled(useProxyButton.getSelection());                
                    userText.setEnabled(useProxyButton.getSelection());
                    passwordText.setEnabled(useProxyButton.getSelection());                
                }  
                dirty=true;
            }
        });

         label=new Label(proxyGroup,SWT.NONE);
         label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));

        
        useProxyButton=new Button(proxyGroup,SWT.CHECK | SWT.FLAT);
        useProxyButton.setText("Use Proxy");

        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan=2;
        useProxyButton.setLayoutData(gridData);
        
        // Mirrors the Use Proxy selection onto the enabled state of the server, port, user and
        // password fields. Autodetect disables this button, so the listener runs only while
        // autodetect is off.
        useProxyButton.addSelectionListener(new SelectionAdapter () {            
            public void widgetSelected (SelectionEvent e) {                
                serverText.setEnabled(useProxyButton.getSelection());
                portText.setEnabled(useProxyButton.getSelection());                
                userText.setEnabled(useProxyButton.getSelection());
                passwordText.setEnabled(useProxyButton.getSelection());                
                dirty=true;
            }
        });
        
        
        
        Label label1=new Label(proxyGroup,SWT.NONE);
        label1.setText("Server");
        label1.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

        serverText=new Text(proxyGroup,SWT.NONE);
        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint=200;
        serverText.setLayoutData(gridData);
        
        Label label2=new Label(proxyGroup,SWT.NONE);
        label2.setText("Port");
        label2.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        
        portText=new Text(proxyGroup,SWT.NONE);
        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint=70;
        portText.setLayoutData(gridData);
        
        
        Label label3=new Label(proxyGroup,SWT.NONE);
        label3.setText("User");
        label3.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

        userText=new Text(proxyGroup,SWT.NONE);
        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint=70;
        userText.setLayoutData(gridData);

        
        Label label4=new Label(proxyGroup,SWT.NONE);
        label4.setText("Password");
        label4.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

        // Each label and text field pair fills one row of the two-column proxy group: label in the
        // first cell, field in the second. The width hints give the server 200 pixels and the
        // other fields 70.
        passwordText=new Text(proxyGroup,SWT.NONE);
        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint=70;
        passwordText.setLayoutData(gridData);
        // The password is masked with '*' on screen, but getText still returns the real characters
        // that saveSettings stores.
        passwordText.setEchoChar('*');
        


        /* Cache group */
        
        Group cacheGroup=new Group(rightColumn,SWT.NONE);
        cacheGroup.setText("Cache");

        groupLayout  = new GridLayout();    
        groupLayout.numColumns=1;  
        groupLayout.verticalSpacing=0;
        cacheGroup.setLayout(groupLayout);
        layoutData=new GridData(GridData.FILL_HORIZONTAL);
        cacheGroup.setLayoutData(layoutData);

         // Same spacer pattern as in the proxy group, but in a one-column grid with
         // verticalSpacing 0, so the empty label forms its own row above the check box.
         label=new Label(cacheGroup,SWT.NONE);
         label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));

        useCacheButton=new Button(cacheGroup,SWT.CHECK | SWT.FLAT);
        useCacheButton.setText("Use Cache");

        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        useCacheButton.setLayoutData(gridData);
        useCacheButton.addSelectionListener(new SelectionAdapter () {            
            public void widgetSelected (SelectionEvent e) {                
                dirty=true;
            }
        });

         label=new Label(cacheGroup,SWT.NONE);
         label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
        clearCacheButton=new Button(cacheGroup,SWT.FLAT);
        clearCacheButton.setText("Clear Cache ...");
        
        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        clearCacheButton.setLayoutData(gridData);
       
        // Clears the cache as soon as the button is pressed. It does not touch the dirty flag,
        // because nothing in the settings changes.
        clearCacheButton.addSelectionListener(new SelectionAdapter () {            
            public void widgetSelected (SelectionEvent e) {                
                clearCache();
            }
        });
        
        /* Routes group */
        
        Group routesGroup=new Group(leftColumn,SWT.NONE);
        routesGroup.setText("Routes");

        groupLayout  = new GridLayout();    
        groupLayout.numColumns=1;  
        groupLayout.verticalSpacing=0;
        routesGroup.setLayout(groupLayout);
        layoutData=new GridData(GridData.FILL_HORIZONTAL);
        routesGroup.setLayoutData(layoutData);

        label=new Label(routesGroup,SWT.NONE);
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));

       askRouteUpdatesButton=new Button(routesGroup,SWT.CHECK | SWT.FLAT);
       askRouteUpdatesButton.setText("Ask For Route Updates");

        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        askRouteUpdatesButton.setLayoutData(gridData);
        askRouteUpdatesButton.addSelectionListener(new SelectionAdapter () {            
            public void widgetSelected (SelectionEvent e) {                
                dirty=true;
            }
        });

        label=new Label(routesGroup,SWT.NONE);
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
        updateNowButton=new Button(routesGroup,SWT.FLAT);
        updateNowButton.setText("Update now ...");
        
        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        updateNowButton.setLayoutData(gridData);
       
        // Starts the route download at once. On success updateRoutes ends the application, so any
        // unsaved edits on this panel are not written by this path.
        updateNowButton.addSelectionListener(new SelectionAdapter () {            
            public void widgetSelected (SelectionEvent e) {                
                updateRoutes();
            }
        });
        
        
        /* Report group */
        Group reportGroup=new Group(rightColumn,SWT.NONE);
        reportGroup.setText("Report");

        groupLayout  = new GridLayout();    
        groupLayout.numColumns=2;  

        reportGroup.setLayout(groupLayout);
        layoutData=new GridData(GridData.FILL_HORIZONTAL);
        reportGroup.setLayoutData(layoutData);

        label=new Label(reportGroup,SWT.NONE);
        label.setText("Report Type");
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
        
            // FormatSelector sits in the second cell of the Report Type row. Its listener only
            // marks the panel dirty, and the chosen format is read back in saveSettings through
            // getFormat.
            reportTypeSelector = new FormatSelector(reportGroup);
         
             gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
             gridData.widthHint=90;
            reportTypeSelector.setLayoutData(gridData);
            reportTypeSelector.setSelectionListener(new SelectionAdapter() {public void widgetSelected(SelectionEvent e) {dirty=true;}});

        
        // horizontalSpan 2 puts this check box on its own row under the report type row.
        openReportButton=new Button(reportGroup,SWT.CHECK | SWT.FLAT);
        openReportButton.setText("Open Report After Creation");

        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan=2;
        openReportButton.setLayoutData(gridData);
        openReportButton.addSelectionListener(new SelectionAdapter () {            
            public void widgetSelected (SelectionEvent e) {                
                dirty=true;
            }
        });

        label=new Label(reportGroup,SWT.NONE);
        label.setText("Open Text With");
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));

        openTextWithText=new Text(reportGroup,SWT.NONE);
        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.widthHint=200;
        openTextWithText.setLayoutData(gridData);
        

	    /* Mixed group */

        Group mixedGroup=new Group(rightColumn,SWT.NONE);
        mixedGroup.setText("Mixed");

        groupLayout  = new GridLayout();    
        groupLayout.numColumns=2;  
        groupLayout.verticalSpacing=0;
        
        mixedGroup.setLayout(groupLayout);
        layoutData=new GridData(GridData.FILL_HORIZONTAL);
        mixedGroup.setLayoutData(layoutData);

        // This check box gets its selection listener only after loadSettings, further down in the
        // constructor.
        wizardOnStartButton=new Button(mixedGroup,SWT.CHECK | SWT.FLAT);
        wizardOnStartButton.setText("Use Wizard on starting");

        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan=2;
        wizardOnStartButton.setLayoutData(gridData);

        label = new Label (mixedGroup, SWT.FLAT);
        label.setText ("Currency");
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

        // Currency is read and written as a code, through selectCode and getSelectedCode. Its
        // listener is also attached after loadSettings.
        currencySelector = new CurrencyCombo(mixedGroup);
        
        gridData=new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        currencySelector.setLayoutData(gridData);

        
        // Has to run after every control above exists, because it sets each of them. It has to run
        // before the modify listeners below, because SWT's Text.setText raises a Modify event, and
        // with the listeners already attached, opening the panel would mark it dirty at once.
        loadSettings();
        
        portText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {dirty=true;}
        });
        serverText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {dirty=true;}
        });
        userText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {dirty=true;}
        });
        passwordText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {dirty=true;}
        });
        
        
        openTextWithText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {dirty=true;}
        });

        wizardOnStartButton.addSelectionListener(new SelectionAdapter() {public void widgetSelected(SelectionEvent e) {dirty=true;}});

        // A currency change marks the panel dirty and also clears the shared cache right away,
        // before and apart from any save.
        currencySelector.setListener(new SelectionAdapter () {            
            public void widgetSelected (SelectionEvent e) {                
                dirty=true;
                Flight4All.cache.clearCache();
            }
        });

        
	}

    /**
     * Makes no checks and returns true, so saveIfChanged is gated only by the dirty flag.
     */
    private boolean isValid() {
        
        return true;

        
    }
    
	/**
	 * Copies the session into the controls and sets the proxy enabled states with the same rules
	 * as the autodetect and Use Proxy listeners. Button.setSelection in SWT raises no selection
	 * event, so setting check boxes here does not touch the dirty flag.
	 */
	private void loadSettings() throws Exception {
        
        useProxyButton.setSelection(Flight4All.session.proxySet);
        autodetectButton.setSelection(Flight4All.session.proxyAutodetect);

        useProxyButton.setEnabled(!Flight4All.session.proxyAutodetect);
        
        // If autodetect is stored as on, Use Proxy is shown unchecked even when session.proxySet
        // is true. A later save then writes proxySet as false.
        if (Flight4All.session.proxyAutodetect) {
            
            useProxyButton.setEnabled(false);
            useProxyButton.setSelection(false);

            portText.setEnabled(false);
            serverText.setEnabled(false);                
            userText.setEnabled(false);
            passwordText.setEnabled(false);                
        } else {
            useProxyButton.setEnabled(true);

            portText.setEnabled(Flight4All.session.proxySet);
            serverText.setEnabled(Flight4All.session.proxySet);                
            userText.setEnabled(Flight4All.session.proxySet);
            passwordText.setEnabled(Flight4All.session.proxySet);                
        }  
        
        // A null host, port, login or password leaves that field at its empty initial text, and
        // saveSettings later stores it as an empty string rather than null.
        String server = Flight4All.session.proxyHost;
        
		if (server != null) {
			serverText.setText(server);
		}

		String port = Flight4All.session.proxyPort;

		if (port != null) {
			portText.setText(port);
		}
        
		String user = Flight4All.session.proxyLogin;
        
		if (user != null) {
			userText.setText(user);
		}

		String password = Flight4All.session.proxyPassword;

		if (password != null) {
			passwordText.setText(password);
		}
     

		
		// The Use Cache state is read from the cache object, but saveSettings writes it only to
		// session.cacheEnabled.
		useCacheButton.setSelection(Flight4All.cache.isEnabled());
		
		askRouteUpdatesButton.setSelection(Flight4All.session.askRouteUpdate);        
        
		openReportButton.setSelection(Flight4All.session.openReport);        

		openTextWithText.setText(Flight4All.session.cmdTextEditor);

		reportTypeSelector.setFormat(Flight4All.session.reportType);
        
        currencySelector.selectCode(Flight4All.session.currency);
        
        // Tab on start:
        
       if (Flight4All.session.startingTab.equals("wizard")) {            
           wizardOnStartButton.setSelection(true);
       } else {
           wizardOnStartButton.setSelection(false);
       }

		        
	}
	
	
	/**
	 * Writes every control back into the shared Settings object. Text values are trimmed, so "
	 * 8080 " is stored as "8080". The Settings object is then saved. A failure is reported through
	 * MessageDialogs.handleException and is not rethrown, so the caller carries on as if the save
	 * had finished.
	 */
	private void saveSettings() {
		
		// sessionSettings and Flight4All.session are the same object, so the fields set below
		// change the live session even if save fails.
		Settings sessionSettings = Flight4All.session;
		
		sessionSettings.proxySet = useProxyButton.getSelection();
		
		sessionSettings.proxyAutodetect = autodetectButton.getSelection();

		sessionSettings.proxyHost = serverText.getText().trim();

		sessionSettings.proxyPort = portText.getText().trim();
		
		sessionSettings.proxyLogin = userText.getText().trim();
		
		sessionSettings.proxyPassword = passwordText.getText().trim();		

		sessionSettings.cacheEnabled = useCacheButton.getSelection();

		sessionSettings.askRouteUpdate = askRouteUpdatesButton.getSelection();
		
		sessionSettings.cmdTextEditor = openTextWithText.getText().trim();
		
		sessionSettings.openReport = openReportButton.getSelection();

		sessionSettings.reportType = reportTypeSelector.getFormat();

		// Reverse of the loadSettings mapping: checked stores "wizard", unchecked stores
		// "planner".
		if (wizardOnStartButton.getSelection()) {
		    sessionSettings.startingTab = "wizard";
		} else {
            sessionSettings.startingTab = "planner";
		}
		
		
		sessionSettings.currency = currencySelector.getSelectedCode();
		
		try {
            Flight4All.session.save();
        } catch (Exception exception) {
            MessageDialogs.handleException(exception);
        }

	}	

	/**
	 * Public entry for keeping edits. It does nothing until a listener has set dirty. Because
	 * saveSettings handles its own errors, dirty is cleared here whether or not the save
	 * succeeded, and a second call saves nothing until another edit is made.
	 */
	public void saveIfChanged() {    
        if (dirty && isValid()) {           
            saveSettings();
            dirty=false;
        }	    
	}
	
	/**
	 * The arrow cursor is put back before the confirmation dialog in the normal path and before
	 * the error report in the catch path, so neither dialog opens under a wait cursor.
	 */
	private void clearCache() {
		
		try {
            MessageDialogs.showWaitCursor(this.getShell());
			Flight4All.cache.clearCache();
            MessageDialogs.showArrowCursor(this.getShell());
			MessageDialogs.showMessage(this.getShell(),"The cache is now clear!");
		} catch (Exception exception) {
            MessageDialogs.showArrowCursor(this.getShell());
			MessageDialogs.handleException(exception);
		} 
		
	}
	
    /**
     * Shows the wait cursor, downloads route data through Flight4All.lookup, tells the user to
     * restart and calls AppContext.exit. Any exception from these steps is shown with its details
     * instead. The finally block puts the arrow cursor back on every path that returns here.
     */
    private void updateRoutes() {
        
        try {
            MessageDialogs.showWaitCursor(this.getShell());
        
            Flight4All.lookup.downloadData();
            
            MessageDialogs.showMessage(this.getShell(),"Routes updated! Please restart the program.");            
            AppContext.exit();
        } catch (Exception exception) {
            MessageDialogs.showErrorWithDetails(this.getShell(),"This feature is not available at the moment. Please try leater.\nIf the problem persists try to download a new version of this program.", exception);
        } finally {
            MessageDialogs.showArrowCursor(this.getShell());
        }
        
        
    }
   
}
