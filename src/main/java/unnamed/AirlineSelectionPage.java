package unnamed;

import com.ixtafen.flight4all.Flight4All;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

// Wizard page where the user picks one of the airlines flying the chosen routes.
public class AirlineSelectionPage extends TitledWizardPage
{
  private ConnectorList connectorList;

  public AirlineSelectionPage ( Wizard control )
  {
    super ( control, "Select Airline" );

    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    contentArea.setLayout ( gridLayout );

    connectorList = new ConnectorList ( contentArea );
    GridData gridData = new GridData ( GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_CENTER );
    gridData.widthHint = 225;
    gridData.heightHint = 250;
    connectorList.setLayoutData ( gridData );
  }

  /**
   * Lists the airlines linking the wizard's origins and destinations, the session's default airline
   * selected, and returns them.
   */
  public ConnectorEntry[] loadAirlines()
  {
    SearchParams params = controller.getData();
    ConnectorEntry[] entries = Flight4All.lookup.getConnectorsLinking ( params.origins, params.destinations );
    ConnectorEntry selected = null;
    try
    {
      selected = Flight4All.lookup.findConnector ( Flight4All.session.defaultAirline );
    }
    catch ( Exception ex )
    {
      MessageDialogs.handleException( ex );
    }
    connectorList.setConnectors ( entries, selected );
    return entries;
  }

  /**
   * Stores the selected airline and goes to the travellers page.
   */
  public WizardPage getNextPage()
  {
    controller.getData().connector = connectorList.getSelectedConnector().connector;
    return getWizard().getPage( WizardPanel.STEP_FIFTH );
  }

  public WizardPage getPreviousPage()
  {
    return getWizard().getPage( WizardPanel.STEP_SECOND );
  }
}
