/*
 * Wizard page for choosing the weekdays to leave and to return on, with two pickers in a
 * two-column grid. Moving forward copies both selections into the controller's search parameters
 * and goes to the seventh step, while moving back goes to the fourth step.
 */
package unnamed;

import org.eclipse.swt.layout.GridLayout;

// Wizard page where the user picks the weekdays to leave and to return on.
public class WeekDayPage extends TitledWizardPage
{
  private WeekdayPicker outgoingDays;
  private WeekdayPicker returningDays;

  public WeekDayPage ( Wizard control )
  {
    super ( control, "Select Week Days" );

    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    contentArea.setLayout ( gridLayout );

    outgoingDays = new WeekdayPicker ( contentArea, "Outgoing Week Days" );
    returningDays = new WeekdayPicker ( contentArea, "Returning Week Days" );
  }

  public WizardPage getNextPage()
  {
    SearchParams params = controller.getData();
    // The selections are stored only on the way forward, so going back leaves the search
    // parameters as they were before this page.
    params.setLeaveWeekdays ( outgoingDays.getSelectedDays() );
    params.setReturnWeekdays ( returningDays.getSelectedDays() );
    return getWizard().getPage( WizardPanel.STEP_SEVENTH );
  }

  public WizardPage getPreviousPage()
  {
    return getWizard().getPage( WizardPanel.STEP_FOURTH );
  }
}
