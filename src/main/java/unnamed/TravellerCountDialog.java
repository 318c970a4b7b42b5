package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;

// Wizard page where the user gives the number of adults and infants.
public class TravellerCountDialog extends TitledWizardPage
{
  private IntRangeCombo adultsCombo;
  private IntRangeCombo infantsCombo;

  public TravellerCountDialog ( Wizard control )
  {
    super ( control, "Select Travellers" );

    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    contentArea.setLayout ( gridLayout );

    Label label = new Label ( contentArea, SWT.NULL );
    label.setText ( "Adults" );
    adultsCombo = new IntRangeCombo ( contentArea, 1, 9 );
    adultsCombo.selectValue ( 1 );

    label = new Label ( contentArea, SWT.NULL );
    label.setText ( "Infants" );
    infantsCombo = new IntRangeCombo ( contentArea, 0, 9 );
    infantsCombo.selectValue ( 0 );
  }

  /**
   * Stores the counts and goes to the dates page.
   */
  public WizardPage getNextPage()
  {
    SearchParams params = controller.getData();
    params.adults = adultsCombo.getSelectedValue();
    params.infants = infantsCombo.getSelectedValue();
    return getWizard().getPage( WizardPanel.STEP_FOURTH );
  }

  /**
   * Back to the arrival page when the airline was chosen for the user, else to the airline page.
   */
  public WizardPage getPreviousPage()
  {
    if ( controller.connectorAutoSelected )
      return getWizard().getPage( WizardPanel.STEP_SECOND );
    return getWizard().getPage( WizardPanel.STEP_THIRD );
  }
}
