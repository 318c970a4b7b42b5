/*
 * Collects a start date, an end date and a one-way flag, validates them and writes them into the
 * controller's SearchParams. getNextPage then picks the route: one-way trips and ranges of at most
 * seven days open the results at once through AppContext.navigator and keep this page showing.
 * Longer ranges continue to the seventh wizard step. Going back leads to a different step
 * depending on controller.simpleMode.
 */
package unnamed;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

// Wizard page where the user picks the travel date range.
public class SelectDatesPage extends TitledWizardPage
{
  private DatePicker startDatePicker = null;
  private DatePicker endDatePicker   = null;
  private Button oneWayButton        = null;
  
  public SelectDatesPage ( Wizard control )
  {
  	super ( control, "Select Dates");
    
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    contentArea.setLayout( gridLayout );
    
    Label dummyLabel = null;
    GridData gridData = null;
    
    
    // A two-column grid of label and control pairs. The unlabeled Label further down fills the
    // first cell so the One Way checkbox lines up under the pickers.
    Composite datesPanel = new Composite ( contentArea, SWT.NULL );
    gridData = new GridData ( GridData.HORIZONTAL_ALIGN_CENTER );
    gridData.grabExcessHorizontalSpace = true;
    datesPanel.setLayoutData ( gridData );
    GridLayout datesPanelLayout = new GridLayout();
    datesPanelLayout.numColumns = 2;
    datesPanelLayout.marginHeight = 10;
    datesPanel.setLayout( datesPanelLayout );
    
    
    dummyLabel = new Label ( datesPanel, SWT.NULL );
    dummyLabel.setText ( "Start date" );
    gridData = new GridData ( GridData.HORIZONTAL_ALIGN_BEGINNING );
    dummyLabel.setLayoutData ( gridData );
    
    
    // Both pickers open on the month and year of tomorrow. The start defaults to tomorrow and the
    // end to eleven days from today, a ten-day gap that takes the longer wizard route.
    startDatePicker = new DatePicker ( datesPanel, daysFromToday( 1 )
                                             .get ( Calendar.MONTH ), daysFromToday( 1 )
                                             .get ( Calendar.YEAR ) );
    startDatePicker.setDate ( daysFromToday( 1 ) );
    gridData = new GridData ( GridData.HORIZONTAL_ALIGN_BEGINNING );
    startDatePicker.setLayoutData ( gridData );
    
    
    dummyLabel = new Label ( datesPanel, SWT.NULL );
    dummyLabel.setText ( "End date" );
    gridData = new GridData ( GridData.HORIZONTAL_ALIGN_BEGINNING );
    dummyLabel.setLayoutData ( gridData );
    
    
    endDatePicker = new DatePicker ( datesPanel, daysFromToday( 1 )
                                           .get ( Calendar.MONTH ), daysFromToday( 1 )
                                           .get ( Calendar.YEAR ) );
    endDatePicker.setDate ( daysFromToday( 11 ) );
    gridData = new GridData ( GridData.HORIZONTAL_ALIGN_BEGINNING );
    endDatePicker.setLayoutData ( gridData );
    
    dummyLabel = new Label ( datesPanel, SWT.NULL );
    gridData = new GridData ( GridData.HORIZONTAL_ALIGN_BEGINNING );
    dummyLabel.setLayoutData ( gridData );
    
    oneWayButton = new Button ( datesPanel, SWT.FLAT | SWT.CHECK );
    oneWayButton.setText ( "One Way" );
    gridData = new GridData ( GridData.HORIZONTAL_ALIGN_BEGINNING );
    oneWayButton.setLayoutData ( gridData );
    oneWayButton.addSelectionListener ( new SelectionAdapter()
    {
    	public void widgetSelected ( SelectionEvent event )
      {
    		SelectDatesPage.onOneWayChanged( SelectDatesPage.this );
      }
    } );
    
    Text helpText = new Text ( contentArea, SWT.MULTI | SWT.CENTER );
    gridData = new GridData ( GridData.HORIZONTAL_ALIGN_CENTER
                            | GridData.VERTICAL_ALIGN_CENTER );
    gridData.grabExcessHorizontalSpace = true;
    helpText.setLayoutData( gridData );
    helpText.setEditable ( false );
    helpText.setText ( "* Start date = First day you are willing to leave"
                                                              + "\n"
                                                              + "* End date = Last day you are willing to return" );
  }
  
  /**
   * Goes to page 1 in simple mode, otherwise to page 4.
   */
  public WizardPage getPreviousPage()
  {
  	if ( controller.simpleMode )
  		return getWizard().getPage( WizardPanel.STEP_SECOND );
  	else
  		return getWizard().getPage( WizardPanel.STEP_FIFTH );
  }
  
  public boolean canGoBack()
  {
  	return true;
  }
  
  public WizardPage getNextPage()
  {
    // Checks run in a fixed order and stop at the first failure, focusing the offending picker and
    // returning this page so the wizard stays put.
    if ( startDatePicker.getDate() == null )
    {
      MessageDialogs.showError ( getShell(), "Start Date is wrong" );
      startDatePicker.setFocus();
      return this;
    }
    
    if ( endDatePicker.getDate() == null )
    {
      MessageDialogs.showError ( getShell(), "End Date is wrong" );
      endDatePicker.setFocus();
      return this;
    }

    // the start date must not lie before now
    {
        // now includes the current time of day, so whether a start date of today passes depends on
        // the time held in the picker's Calendar.
        GregorianCalendar now = new GregorianCalendar();
        if ( startDatePicker.getDate().before( now ) )
        {
          MessageDialogs.showError ( getShell(), "Start Date must be before than today" );
          startDatePicker.setFocus();
          return this;
        }
    
    }

    SearchParams params  = controller.getData();
    // params is written before the range check, so a rejected range still leaves these dates, the
    // one-way flag and the weekday values stored.
    params.startDate = startDatePicker.getDate();
    params.endDate = endDatePicker.getDate();
    params.oneWay = oneWayButton.getSelection();
    params.setLeaveWeekdays(Integer.MAX_VALUE);
    params.setReturnWeekdays(Integer.MAX_VALUE);

    // A negative count means the end date lies before the start date.
    int daysInRange = DateUtils.daysBetween ( params.startDate, params.endDate );
    if ( daysInRange < 0 )
    {
      MessageDialogs.showError ( getShell(), "Start Date is after End Date" );
      startDatePicker.setFocus();
      return this;
    }

    // no more questions needed so go directly to results
    if ( oneWayButton.getSelection() )
    {
      AppContext.navigator.showResults( params );
      return this;
    }
    // short range: search it directly
    else if ( daysInRange <= 7 )
    {
      // Example: a five-day range sets quickSearch true, minDaysOut 0 and maxDaysOut 5. A range of
      // exactly seven still takes this branch.
      controller.quickSearch = true;
      params.minDaysOut = 0;
      params.maxDaysOut = daysInRange;
      AppContext.navigator.showResults( params );
      return this;
    }
    // Cleared here so a quick search set on an earlier pass does not carry over to the longer
    // route.
    controller.quickSearch = false;
    return getWizard().getPage( WizardPanel.STEP_SEVENTH );
  }
  
  public boolean canGoNext()
  {
  	return true;
  }
  
  private Calendar daysFromToday(int n)
  {
    // Adding to DAY_OF_MONTH rolls into the next month or year, so January 31 plus 1 gives
    // February 1. The time of day stays that of the call.
    Calendar now = new GregorianCalendar();
    now.add ( Calendar.DAY_OF_MONTH, n );
    return now;
  }
  
  private void clearSelection()
  {
  }

  static public void onOneWayChanged ( SelectDatesPage page )
  {
  	page.clearSelection();
  }

}
