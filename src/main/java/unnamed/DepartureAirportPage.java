/*
 * Wizard page that lists every airport from the shared lookup and stores the chosen ones as search
 * origins. Any click in the list flags controller.originsChanged, and getNextPage copies the
 * selection into controller.getData().origins before moving on. The list is refilled whenever the
 * lookup reports a load, so airports arriving later appear without reopening the page.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Text;

public class DepartureAirportPage extends TitledWizardPage
{
  private AirportListPanel airportPanel;
  
  public DepartureAirportPage ( Wizard control )
  {
  	super ( control, "Select Departure Airport" );
    
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    contentArea.setLayout ( gridLayout );
    
    GridData gridData = null;
    
    airportPanel = new AirportListPanel ( contentArea, "" );
  	gridData = new GridData (  GridData.FILL_VERTICAL
		                         | GridData.HORIZONTAL_ALIGN_CENTER );
  	gridData.widthHint = 225;
  	gridData.heightHint = 250;
    airportPanel.setLayoutData ( gridData );
    airportPanel.setSelectionListener ( new SelectionAdapter() {
    	
    	public void widgetSelected ( SelectionEvent event )
      {
        // Set on every selection event, including deselection; nothing in this page resets it.
        controller.originsChanged = true;
      }
    } );
    
    Text helpText = new Text ( contentArea, SWT.MULTI | SWT.CENTER );
    gridData = new GridData ( GridData.HORIZONTAL_ALIGN_CENTER
                            | GridData.VERTICAL_ALIGN_CENTER );
    gridData.grabExcessHorizontalSpace = true;
    helpText.setLayoutData( gridData );
    helpText.setEditable ( false );
    helpText.setText ( "Select one ore more departure airports"
                                                               + "\n"
                                                               + "(use CTRL or SHIFT for multiple selection)" );
    
    // Filled now from whatever is loaded, then refilled each time the lookup has loaded.
    airportPanel.setAirports ( Flight4All.lookup.getAirports() );
    Flight4All.lookup.addListener (  
	    new SearchCallback()
	    {
		  public void onLoaded()
		  {
		      try {
		          // Goes through the static accessor because this runs inside an anonymous
		          // SearchCallback. setAirports without a selection argument replaces all rows, so
		          // the current selection is dropped.
		          DepartureAirportPage.getAirportPanel(DepartureAirportPage.this).setAirports(Flight4All.lookup.getAirports());
		      } catch (SWTException ex) {
		          // ignored when the list can no longer be updated
		      }
		  }
	    } );
  }
  
  public boolean canGoBack()
  {
  	return false;
  }
  
  public WizardPage getNextPage()
  {
  	// nothing selected: go to page 0
  	if ( airportPanel.getSelectedAirports().length == 0 )
  		return getWizard().getPage( WizardPanel.STEP_FIRST );
  				
  	// Replaces any origins stored on an earlier pass rather than adding to them.
  	controller.getData().origins = airportPanel.getSelectedAirports();
  	return getWizard().getPage( WizardPanel.STEP_SECOND );
  }
  
  public boolean canGoNext()
  {
  	return true;
  }
  
  public WizardPage getFirstPage()
  {
  	// Resets the list whenever the wizard asks for its first page, so a restarted wizard begins
  	// with no origins selected.
  	airportPanel.clearSelection();
  	return this;
  }

    public static AirportListPanel getAirportPanel(DepartureAirportPage page) {
        return page.airportPanel;
    }

}
