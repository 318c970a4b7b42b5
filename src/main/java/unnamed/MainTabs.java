package unnamed;

import com.ixtafen.flight4all.Flight4All;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class MainTabs extends Composite
{
	/**
	 * The CTabFolder control lets only one tab be selected at a time.
	 */
	private CTabFolder tabFolder = null;

	private CTabItem optionsTab = null;
	private CTabItem resultsTab = null;
	private CTabItem wizardTab = null;
	private CTabItem plannerTab = null;

	private PreferencesPanel optionsPanel = null;
	private ResultPanel resultsPanel = null;
	private WizardPanel wizardPanel = null;
	private SearchPanel plannerPanel = null;

	private Widget currentWidget = null;

	/** Extra padding added around the planner panel when computing the preferred size. */
	private static int PADDING = 50;

	public MainTabs (Shell shell) throws Exception
	{
		super (shell, SWT.NONE);
		// Set first, before any panel is created.
		AppContext.navigator = this;

		GridLayout gridLayout = null;
		GridData gridData = null;

		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		this.setLayout(gridLayout);

		tabFolder = new CTabFolder (this, SWT.BORDER | SWT.TOP);
		gridData = new GridData (GridData.FILL_BOTH);
		tabFolder.setLayoutData (gridData);
		tabFolder.setSimple (false);

		// Tabs are added in this order: Planner 0, Wizard 1, Results 2, Options 3, About 4, then
		// Buy if enabled. The select methods rely on these indexes.
		plannerPanel = new SearchPanel (tabFolder);
		plannerTab = new CTabItem (tabFolder, SWT.NULL);
		plannerTab.setText ("Planner");
		plannerTab.setControl (plannerPanel);
		GridData data3 = new GridData (GridData.FILL_BOTH);
		plannerPanel.setLayoutData (data3);

		wizardPanel = new WizardPanel (tabFolder);
		wizardTab = new CTabItem (tabFolder, SWT.NULL);
		wizardTab.setText ("Wizard");
		wizardTab.setControl (wizardPanel);
		GridData data4 = new GridData (GridData.FILL_BOTH);
		wizardPanel.setLayoutData (data4);

		// The wizard is started here and again whenever its tab is chosen.
		wizardPanel.start ();

		tabFolder.addSelectionListener (new SelectionAdapter ()
		{
			public void widgetSelected (SelectionEvent e) 
			{
				if (e.item == wizardTab)
					wizardPanel.start ();
			} 
		});

		resultsPanel = new ResultPanel (tabFolder);
		resultsTab = new CTabItem (tabFolder, SWT.NULL);
		resultsTab.setText ("Results");
		resultsTab.setControl (resultsPanel);
		gridData = new GridData (GridData.FILL_BOTH);
		resultsPanel.setLayoutData (gridData);

		optionsPanel = new PreferencesPanel (tabFolder);
		optionsTab = new CTabItem (tabFolder, SWT.NULL);
		optionsTab.setText ("Options");
		optionsTab.setControl (optionsPanel);
		gridData = new GridData (GridData.FILL_BOTH);
		optionsPanel.setLayoutData (gridData);


		// Tracks the current tab so that leaving Options saves its changes.
		tabFolder.addSelectionListener (new SelectionAdapter ()
		{
			public void widgetSelected (SelectionEvent e) 
			{
				handleTabChange (e.item);
			} 
		});
		
		AboutPanel aboutPanel = new AboutPanel (tabFolder);
		CTabItem aboutTab = new CTabItem (tabFolder, SWT.NULL);
		aboutTab.setText ("About...");
		aboutTab.setControl (aboutPanel);
		GridData data1 = new GridData (GridData.FILL_BOTH);
		aboutPanel.setLayoutData (data1);

		// The Buy tab is only added in the trial version, and it always comes last.
		if (Flight4All.session.isDemo)
		{
			SerialPanel serialPanel = new SerialPanel (tabFolder, Flight4All.defaultSize);
			CTabItem serialTab = new CTabItem (tabFolder, SWT.NULL);
			serialTab.setText ("*** Buy ***");
			serialTab.setControl (serialPanel);
			GridData data2 = new GridData (GridData.FILL_BOTH);
			serialPanel.setLayoutData (data2);
		}


	}

	/**
	 * Switches to Results before handing over the request. Any failure is only printed.
	 */
	public void showResults (SearchParams params)
	{
		try
		{
			selectResultsTab ();
			resultsPanel.getSearchPanel ().startSearch (params);
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
	}

	/**
	 * The current widget is updated before saving, so it already holds the new tab during
	 * saveIfChanged. It starts as null, so the first selection never saves.
	 */
	private void handleTabChange (Widget tab)
	{
		if (currentWidget == optionsTab)
		{
			currentWidget = tab;
			optionsPanel.saveIfChanged ();
		}

		else
			currentWidget = tab;
	}

	/**
	 * Based on the planner panels' preferred sizes, known before any layout. For example, widths
	 * 300 and 400 give 300 + 400 + 50 + 20 = 770.
	 */
	public int getPreferredWidth ()
	{
		return plannerPanel.routePanel.computeSize (SWT.DEFAULT, SWT.DEFAULT).x + plannerPanel.datePanel.computeSize (SWT.DEFAULT, SWT.DEFAULT).x + PADDING + 20;
	}

	/**
	 * Date panel height plus 100 with the default padding of 50.
	 */
	public int getPreferredHeight ()
	{
		return plannerPanel.datePanel.computeSize (SWT.DEFAULT, SWT.DEFAULT).y + PADDING + 50;
	}

	public void showStartTab ()
	{
		if (Flight4All.session.startingTab.equals ("wizard"))
			selectWizardTab ();
		else
			tabFolder.setSelection (0);
	}

	public ResultPanel getResultsPanel ()
	{
		return resultsPanel;
	}

	public void selectResultsTab ()
	{
		tabFolder.setSelection (2);
	}

	/**
	 * Starts the wizard directly, since setSelection does not fire the selection listener.
	 */
	public void selectWizardTab ()
	{
		tabFolder.setSelection (1);
		wizardPanel.start ();
	}
}
