/*
 * Wizard page with neither back nor next navigation that hosts a FlightResultsPanel. Each time the
 * page is entered it starts a search with the controller's current parameters.
 */
package unnamed;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

// Wizard page shown while the flight search runs.
public class SearchingPage extends TitledWizardPage
{
	private FlightResultsPanel searchProgress = null;
	
	public SearchingPage ( Wizard control )
	{
		super ( control, "Searching for flights..." );
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		contentArea.setLayout( gridLayout );
		
		GridData gridData = new GridData( GridData.FILL_BOTH );
		try
		{
			searchProgress = new FlightResultsPanel( contentArea );
		}
		catch ( Exception ex )
		{
			MessageDialogs.handleException( ex );
		}
		searchProgress.setLayoutData( gridData );
	}
	
	public boolean canGoBack()
	{
		return false;
	}
	
	public boolean canGoNext()
	{
		return false;
	}
	
	public void onPageEntered ( WizardPage previousPage )
	{
		// Runs on every entry, so reaching this page again starts a fresh search with whatever
		// parameters the earlier pages stored.
		searchProgress.startSearch( controller.getData() );
	}
}
