/*
 * Builds an SWT panel that collects a flight search: airline, origin and destination airports, a
 * date range, minimum and maximum days out, a one-way flag and weekday filters. Widget listeners
 * call static on... helpers. Changing the airline reloads origins, which reloads destinations,
 * changing origins reloads destinations, and changing a date re-caps the days-out spinners. The
 * search button checks both dates, builds a SearchParams and runs its validate; on failure it
 * shows an error and focuses the field, otherwise it passes the query to
 * AppContext.navigator.showResults.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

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

public class SearchPanel extends Composite {
  public Composite routePanel = null;
  public Composite datePanel = null;
  private Button searchButton = null;
  private ConnectorCombo airlineCombo = null;
  private AirportListPanel fromList = null;
  private AirportListPanel toList = null;
  private DatePicker startDate = null;
  private DatePicker endDate = null;
  private Label minDaysLabel, maxDaysLabel;
  private IntRangeCombo minDaysSpinner, maxDaysSpinner;
  private Button oneWayButton;
  private WeekdayPicker outgoingDays, returningDays;
  /**
   * Replaced on every search that passes the date checks, even when validate then rejects the
   * query.
   */
  private SearchParams query = null;
  
  public SearchPanel(Composite parent) throws Exception {
    super(parent, SWT.NULL);
    
    // One column with no margins, so the centred input panel sits flush in the parent.
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    this.setLayout(gridLayout);
    
    Composite inputPanel = new Composite(this, SWT.NULL);
    GridLayout gl = new GridLayout();
    // Two columns: routePanel on the left and datePanel on the right.
    gl.numColumns = 2;
    inputPanel.setLayout(gl);
    inputPanel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));

    // add airline and origin/destination selectors
    this.routePanel = new Composite(inputPanel, SWT.NULL);
    GridLayout airportGrid = new GridLayout();
    airportGrid.numColumns = 2;
    airportGrid.makeColumnsEqualWidth = true;
    this.routePanel.setLayout(airportGrid);
    GridData airportGD = new GridData(GridData.FILL_VERTICAL);
    this.routePanel.setLayoutData(airportGD);

    Composite airlinePanel = new Composite(this.routePanel, SWT.NULL);
    GridLayout airlineGrid = new GridLayout();
    airlineGrid.numColumns = 2;
    airlinePanel.setLayout(airlineGrid);
    GridData airlineGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    airlineGD.horizontalSpan = 2;
    airlinePanel.setLayoutData(airlineGD);
    Label l = new Label(airlinePanel, SWT.NONE);
    l.setText("Airline");
    l.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    this.airlineCombo = new ConnectorCombo(airlinePanel);
    GridData connGD = new GridData(GridData.FILL_HORIZONTAL);
    connGD.widthHint = 120;
    this.airlineCombo.setLayoutData(connGD);
    // Must run before the origin list is built, because loadFromAirports reads the combo's
    // selected connector.
    this.loadAirlines();
    this.airlineCombo.setSelectionListener(new SelectionAdapter() { 
      public void widgetSelected(SelectionEvent e) {
        onAirlineChanged(SearchPanel.this);
      }
    });

    this.fromList = new AirportListPanel(this.routePanel, "From");
    GridData fromGD = new GridData(GridData.FILL_BOTH);
    fromGD.heightHint = 200;
    fromGD.widthHint = 200;
    this.fromList.setLayoutData(fromGD);
    // toList is still null here, so only origins load; destinations load once toList exists a few
    // steps below.
    this.loadFromAirports();
    this.fromList.setSelectionListener(new SelectionAdapter() { 
      public void widgetSelected(SelectionEvent e) {
        onFromChanged(SearchPanel.this);
      }
    });

    this.toList = new AirportListPanel(this.routePanel, "To");
    GridData toGD = new GridData(GridData.FILL_BOTH);
    toGD.heightHint = 200;
    toGD.widthHint = 200;
    this.toList.setLayoutData(toGD);
    // Runs after the origin list holds its default selection, so destinations can follow that
    // origin.
    this.loadToAirports();
    
    Label mslLabel = new Label(this.routePanel, SWT.NULL);
    mslLabel.setText("Use CTRL or SHIFT for multiple selection");
    GridData mslLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    mslLabelGD.horizontalSpan = 2;
    mslLabel.setLayoutData(mslLabelGD);
    
    // add date range components
    this.datePanel = new Composite(inputPanel, SWT.NULL);
    GridLayout dateGrid = new GridLayout();
    dateGrid.numColumns = 4;
    this.datePanel.setLayout(dateGrid);
    GridData dateGD = new GridData(GridData.FILL_VERTICAL);
    this.datePanel.setLayoutData(dateGD);
    
    Label l1 = new Label(this.datePanel, SWT.NULL);
    l1.setText("Start Date");
    GridData l1gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    l1.setLayoutData(l1gd);
    // Both pickers open on tomorrow's month and year. Start defaults to tomorrow and end to eleven
    // days from today, a span of ten days.
    this.startDate = new DatePicker(this.datePanel, this.dateDaysFromToday(1).get(Calendar.MONTH), this.dateDaysFromToday(1).get(Calendar.YEAR));
    this.startDate.setDate(this.dateDaysFromToday(1));
    GridData startDateGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    startDateGD.horizontalSpan = 3;
    this.startDate.setLayoutData(startDateGD);
    this.startDate.setSelectionListener(new SelectionAdapter() { 
      public void widgetSelected(SelectionEvent e) {
        onDateChanged(SearchPanel.this);
      }
    });

    Label l2 = new Label(this.datePanel, SWT.NULL);
    l2.setText("End Date");
    GridData l2gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    l2.setLayoutData(l2gd);
    this.endDate = new DatePicker(this.datePanel, this.dateDaysFromToday(1).get(Calendar.MONTH), this.dateDaysFromToday(1).get(Calendar.YEAR));
    this.endDate.setDate(this.dateDaysFromToday(11));
    GridData endDateGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    endDateGD.horizontalSpan = 3;
    this.endDate.setLayoutData(endDateGD);
    this.endDate.setSelectionListener(new SelectionAdapter() { 
      public void widgetSelected(SelectionEvent e) {
        onDateChanged(SearchPanel.this);
      }
    });
    
    this.minDaysLabel = new Label(this.datePanel, SWT.NULL);
    this.minDaysLabel.setText("Min Days Out");
    GridData minDaysLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    this.minDaysLabel.setLayoutData(minDaysLabelGD);
    GridData minDaysSpinnerGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    this.minDaysSpinner = new IntRangeCombo(this.datePanel);
    this.minDaysSpinner.setLayoutData(minDaysSpinnerGD);
    this.minDaysSpinner.selectValue(4);
    
    this.maxDaysLabel = new Label(this.datePanel, SWT.NULL);
    this.maxDaysLabel.setText("Max Days Out");
    GridData maxDaysLabelGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    this.maxDaysLabel.setLayoutData(maxDaysLabelGD);
    GridData maxDaysSpinnerGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    this.maxDaysSpinner = new IntRangeCombo(this.datePanel);
    this.maxDaysSpinner.setLayoutData(maxDaysSpinnerGD);
    this.maxDaysSpinner.selectValue(10);
    // Run after both defaults are set: span 10 caps both spinners at 10, and since 4 and 10 do not
    // exceed it, both stay.
    this.adjustDaysOut();
    
    // add dummy label for spacing
    Label dummyLabel = new Label(this.datePanel, SWT.NULL);
    dummyLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    
    // add one way button
    this.oneWayButton = new Button(this.datePanel, SWT.CHECK | SWT.FLAT);
    this.oneWayButton.setText("One Way");
    GridData oneWayGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    oneWayGD.horizontalSpan = 3;
    this.oneWayButton.setLayoutData(oneWayGD);
    this.oneWayButton.addSelectionListener(new SelectionAdapter() { 
      public void widgetSelected(SelectionEvent e) {
        onOneWayToggled(SearchPanel.this);
      }
    });
    // Spans all four columns so the two weekday pickers sit side by side below the date fields.
    Composite container = new Composite(this.datePanel, SWT.NULL);
    GridLayout wdGrid = new GridLayout();
    wdGrid.numColumns = 2;
    wdGrid.makeColumnsEqualWidth = true;
    container.setLayout(wdGrid);
    GridData containerGD = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
    containerGD.horizontalSpan = 4;
    container.setLayoutData(containerGD);
    this.outgoingDays = new WeekdayPicker(container, "Outgoing Week Days");
    GridData outgoingGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    this.outgoingDays.setLayoutData(outgoingGD);
    this.returningDays = new WeekdayPicker(container, "Returning Week Days");
    GridData returningGD = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    this.returningDays.setLayoutData(returningGD);

    
    // add search button
    container = new Composite(this.datePanel, SWT.NULL);
    GridLayout buttonGrid = new GridLayout();
    buttonGrid.numColumns = 1;
    container.setLayout(buttonGrid);
    GridData buttonGD = new GridData(GridData.HORIZONTAL_ALIGN_END);
    buttonGD.grabExcessHorizontalSpace = true;
    buttonGD.horizontalSpan = 4;
    container.setLayoutData(buttonGD);

    // hide the airline selection when the session asks for it
    if (Flight4All.session.hideAirlineSelection) {
      // Only the label and combo are hidden; the combo still holds the default airline chosen in
      // loadAirlines, which createQuery reads.
      l.setVisible(false);
      this.airlineCombo.setVisible(false);
    }

    this.searchButton = new Button(container, SWT.FLAT);
    this.searchButton.setText("Search for flights");
    buttonGD.grabExcessHorizontalSpace = true;
    GridData searchButtonGD = new GridData(GridData.HORIZONTAL_ALIGN_END);
    this.searchButton.setLayoutData(searchButtonGD);
    this.searchButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e){ 
        onSearch(SearchPanel.this);
      }
    });
    
    // Each time the lookup has loaded, airlines reload and the airport lists refresh from the new
    // selection. Errors go to a dialog instead of escaping the callback.
    Flight4All.lookup.addListener(new SearchCallback() {
      public void onLoaded() {
        try {
          // Airlines reload first so that onAirlineChanged reads the new selection when it
          // rebuilds the airport lists.
          reloadAirlines(SearchPanel.this);
          onAirlineChanged(SearchPanel.this);
        } catch (Exception ex) {
          MessageDialogs.handleException(ex);
        }
      }
    });
  }
  
  private SearchParams createQuery() {
    SearchParams query = new SearchParams();
    query.connector = this.airlineCombo.getSelectedConnector().connector;
    query.origins = this.fromList.getSelectedAirports();
    query.destinations = this.toList.getSelectedAirports();
    // If any read here throws, the rest of this block is skipped, so later fields, including the
    // adult and infant counts, keep SearchParams' defaults.
    try {
      query.startDate = this.startDate.getDate();
      query.endDate = this.endDate.getDate();
      query.minDaysOut = this.minDaysSpinner.getSelectedValue();
      query.maxDaysOut = this.maxDaysSpinner.getSelectedValue();
      query.adults = 1;
      query.infants = 0;
    } catch (Exception e) {
      // ignored
    }
    // Read outside the try, so the one-way flag and weekdays are set even when a date or spinner
    // read failed.
    query.oneWay = this.oneWayButton.getSelection();
    query.setLeaveWeekdays(this.outgoingDays.getSelectedDays());
    query.setReturnWeekdays(this.returningDays.getSelectedDays());
    
    return query;
  }
  
  /**
   * Start is checked before end; the first null date gets an error and the focus, and false stops
   * the search.
   */
  private boolean run() {
    // check input
    if (this.startDate.getDate() == null) {
      MessageDialogs.showError(getShell(), "Start Date is wrong");
      this.startDate.setFocus();
      return false;
    }
    if (this.endDate.getDate() == null) {
      MessageDialogs.showError(getShell(), "End Date is wrong");
      this.endDate.setFocus();
      return false;
    }
    
    return true;
  }
  
  private void runSearch() {
    if (!this.run())
      return;
    this.query = this.createQuery();
    // Zero means valid; any other code picks both the error text and, through focusField, the
    // widget to focus.
    int res = this.query.validate();
    if (res != 0) {
      MessageDialogs.showError(this.getShell(), ErrorMessages.describe(res));
      this.focusField(res);
      return;
    }

    AppContext.navigator.showResults(this.query);
  }
  
  // moves the focus to the field matching the validation error code
  private void focusField(int fieldCode) {
    // Codes 1 to 3 go to airline, origin and destination, 4 to 7 all to the start date, 8 and 9 to
    // the min and max spinners; other codes move no focus.
    switch (fieldCode) {
      case 1: {
        this.airlineCombo.setFocus();
        break;
      }
      case 2: {
        this.fromList.setFocus();
        break;
      }
      case 3: {
        this.toList.setFocus();
        break;
      }
      case 4:
      case 5:
      case 6:
      case 7: {
        this.startDate.setFocus();
        break;
      }
      case 8: {
        this.minDaysSpinner.setFocus();
        break;
      }
      case 9: {
        this.maxDaysSpinner.setFocus();
        break;
      }
    }
  }
  
  private Calendar dateDaysFromToday(int days) {
    // The current date and time plus the given days; Calendar.add rolls month and year, so the
    // last day of a month plus 1 gives the first of the next.
    Calendar now = new GregorianCalendar();
    now.add(Calendar.DATE, days);
    return now;
  }
  
  private void updateDaysOutEnabled() {
    // Both spinners and both labels follow the checkbox: disabled while it is checked, enabled
    // when it is cleared.
    boolean oneWa = this.oneWayButton.getSelection();
    this.minDaysSpinner.setEnabled(!oneWa);
    this.maxDaysSpinner.setEnabled(!oneWa);
    this.minDaysLabel.setEnabled(!oneWa);
    this.maxDaysLabel.setEnabled(!oneWa);
  }
  
  private void loadAirlines() throws Exception {
    // The session's default airline is preselected among the connectors the lookup returns.
    ConnectorEntry ce = Flight4All.lookup.findConnector(Flight4All.session.defaultAirline);
    this.airlineCombo.setConnectors(Flight4All.lookup.getConnectors(), ce);
  }
  
  private void loadFromAirports() {
    // reload airport lists from the currently selected airline
    ConnectorEntry ce = airlineCombo.getSelectedConnector();
    // The session's default origin is offered as the preselection. Destinations reload here once
    // the destination list exists.
    Airport a = Flight4All.lookup.findAirport(Flight4All.session.defaultOrigin);
    this.fromList.setAirports(ce.getAirports(), a);
    // Guard for the constructor, where this runs before toList exists; after that, each airline
    // change also refreshes destinations.
    if (this.toList != null) {
      this.loadToAirports();
    }
  }

  private void loadToAirports() {
    // reload airport lists from the currently selected airline and origin
    ConnectorEntry ce = this.airlineCombo.getSelectedConnector();
    Airport[] original = this.fromList.getSelectedAirports();
    // The list from FlightDataStore for the selected origins and connector is shown only when at
    // least one origin is selected; otherwise every airport the lookup holds is listed.
    Airport[] destinations = FlightDataStore.getAirportsForConnector(original, ce);
    Airport a = Flight4All.lookup.findAirport(Flight4All.session.defaultDestination);
    
    if (original.length > 0) {
      this.toList.setAirports(destinations, a);
    } else {
      this.toList.setAirports(Flight4All.lookup.getAirports(), a);
    }
  }

  /**
   * Caps both spinners at the days between start and end. Each keeps its earlier value when that
   * is below the cap, e.g. span 10, min 4, max 12 gives min 4, max 10. Returns early if a date is
   * missing, a read throws, or end precedes start.
   */
  private void adjustDaysOut() {
    // The earlier selections are read before setMaxValue and selectValue change them.
    int daysOut = this.minDaysSpinner.getSelectedValue();
    int max = this.maxDaysSpinner.getSelectedValue();
    Calendar start = null;
    Calendar st = null;
    try {
      // st holds the start date and start holds the end date.
      st = this.startDate.getDate();

      start = this.endDate.getDate();
      if (st == null || start == null)
        return;
    } catch (Exception e) {
      return;
    }
    int days = DateUtils.daysBetween(st, start);
    if (days < 0) return;
    this.minDaysSpinner.setMaxValue(days);
    // Selecting the cap and then the old value only if smaller clamps it: old min 4 with span 3
    // gives 3, and with span 10 it stays 4.
    this.minDaysSpinner.selectValue(days);
    if (daysOut < days)
      this.minDaysSpinner.selectValue(daysOut);
    this.maxDaysSpinner.setMaxValue(days);
    this.maxDaysSpinner.selectValue(days);
    if (max < days)
      this.maxDaysSpinner.selectValue(max);
  }
  
  // static helpers used by the listeners
  public static void onAirlineChanged(SearchPanel panel) {
    // Reloading origins also reloads destinations.
    panel.loadFromAirports();
  }
  
  public static void onFromChanged(SearchPanel panel) {
    // Only the destination list is rebuilt; the origin selection is kept.
    panel.loadToAirports();
  }
  
  public static void onDateChanged(SearchPanel panel) {
    panel.adjustDaysOut();
  }
  
  public static void onOneWayToggled(SearchPanel panel) {
    panel.updateDaysOutEnabled();
  }
  
  public static void onSearch(SearchPanel panel) {
    panel.runSearch();
  }
  
  public static void reloadAirlines(SearchPanel panel) throws Exception {
    // May throw from the lookup; the lookup listener catches it and shows it in a dialog.
    panel.loadAirlines();
  }
}
