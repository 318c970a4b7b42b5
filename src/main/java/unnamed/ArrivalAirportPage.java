/*
 * Shows the airports linked to the chosen origins and decides which wizard page follows once
 * arrivals are picked. onPageEntered reloads the list only while controller.originsChanged is set,
 * then clears that flag, and any list selection sets controller.destinationsChanged. getNextPage
 * writes the selected airports into the shared search data as destinations and has the airline
 * page load its connectors. It then skips ahead in simple mode or when only one connector exists,
 * and otherwise opens the airline page.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Text;

public class ArrivalAirportPage extends TitledWizardPage {

	private AirportListPanel airportList;

	public ArrivalAirportPage(Wizard wizard) {
		super(wizard, "Select Arrival Airport");
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		contentArea.setLayout(layout);

		GridData gridData;
		airportList = new AirportListPanel(contentArea, ""); 
		gridData = new GridData(GridData.FILL_VERTICAL
				| GridData.HORIZONTAL_ALIGN_CENTER);
		gridData.widthHint = 225;
		gridData.heightHint = 250;
		airportList.setLayoutData(gridData);
		
		airportList.setSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Only records that the destination choice changed; the event itself is not
				// inspected.
				controller.destinationsChanged = true;
			}
			
		});

		Text descriptionText = new Text(contentArea, SWT.MULTI|SWT.CENTER);
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER);
		gridData.grabExcessHorizontalSpace = true;
		descriptionText.setLayoutData(gridData);
		descriptionText.setEditable(false);
		descriptionText.setText("Select one ore more arrival airports\n" +
				"(use CTRL or SHIFT for multiple selection)");
	}

	@Override
	public WizardPage getPreviousPage() {
		return getWizard().getPage(WizardPanel.STEP_FIRST);
	}
	
	@Override
	public boolean canGoBack() {
		return true;
	}

	@Override
	public WizardPage getNextPage() {
		// With nothing selected, the search data is left untouched and the STEP_SECOND page is
		// returned.
		if (airportList.getSelectedAirports().length == 0) {
			return getWizard().getPage(WizardPanel.STEP_SECOND);
		} else {
			SearchParams currentSearch = controller.getData();
			Airport[] selected = airportList.getSelectedAirports();
			currentSearch.destinations = selected;
			AirlineSelectionPage airlinePage = 
				(AirlineSelectionPage) getWizard().getPage(WizardPanel.STEP_THIRD);
			ConnectorEntry[] alternatives = 
				airlinePage.loadAirlines();
			// Simple mode takes the first alternative, so at least one must come back, fixes
			// passengers at one adult and no infants, and jumps to STEP_FOURTH.
			if (Flight4All.session.simpleMode) {
				controller.connectorAutoSelected = true;
				controller.simpleMode = true;
				currentSearch.connector = alternatives[0].connector;
				currentSearch.adults = 1;
				currentSearch.infants = 0;
				return getWizard().getPage(WizardPanel.STEP_FOURTH);
			}
			controller.simpleMode = false;
			// A single connector leaves nothing to choose, so it is assigned and STEP_FIFTH
			// follows; with two or more, the airline page is shown for a manual pick.
			if (alternatives.length == 1) {
				controller.connectorAutoSelected = true;
				currentSearch.connector = alternatives[0].connector;
				return getWizard().getPage(WizardPanel.STEP_FIFTH);
			} else {
				controller.connectorAutoSelected = false;
				return airlinePage;
			}
		}
	}
	
	@Override
	public boolean canGoNext() {
		return true;
	}

	@Override
	public void onPageEntered(WizardPage page) {
		// reload the arrival list only when the origins have changed
		if (controller.originsChanged) {
			Airport[] origins = controller.getData().origins;
			// The list shows the airports linked to the origins, not the origins themselves.
			origins = Flight4All.lookup.getLinkedAirports(origins);
			airportList.setAirports(origins);
			// Clearing the flag lets later visits keep the loaded list until the origins change
			// again.
			controller.originsChanged = false;
		}
	}
}
