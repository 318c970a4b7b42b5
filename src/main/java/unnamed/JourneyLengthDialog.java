/*
 * Final wizard page where the user picks a trip length through three radio buttons and then starts
 * the search. On commit it writes minimum and maximum days out into the wizard's shared
 * SearchParams, obtained from the controller, and hands that object to the navigator to show
 * results. The previous page is the wizard's fourth step; there is no next page, since this one
 * finishes the wizard.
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

public class JourneyLengthDialog extends TitledWizardPage {

	private Button oneWeekButton = null;
	private Button twoWeeksButton = null;
	private Button weekendButton = null;

	public JourneyLengthDialog(Wizard wizard) {
		super(wizard, "Select the length of the journey");
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		contentArea.setLayout(layout);
		// GridLayout reads its fields when laying out, so setting the margin after setLayout still
		// takes effect.
		layout.marginHeight=30;
		
		GridData buttonData = null;
		
		oneWeekButton = new Button(contentArea, SWT.FLAT | SWT.RADIO);
		oneWeekButton.setText("Up to one week");
		buttonData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		oneWeekButton.setLayoutData(buttonData);
		oneWeekButton.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {}
			}
		);

		twoWeeksButton = new Button(contentArea, SWT.FLAT | SWT.RADIO);
		twoWeeksButton.setText("Up to two weeks");
		buttonData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		twoWeeksButton.setLayoutData(buttonData);
		twoWeeksButton.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {}
			}
		);

		weekendButton = new Button(contentArea, SWT.FLAT | SWT.RADIO);
		weekendButton.setText("Weekend");
		buttonData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		weekendButton.setLayoutData(buttonData);
		weekendButton.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {}
			}
		);
		
		// Preselecting one radio keeps one of the three branches in commit true in normal use.
		oneWeekButton.setSelection(true);
	}

	public WizardPage getPreviousPage() {
		return getWizard().getPage(WizardPanel.STEP_FOURTH);
	}

	public boolean canGoBack() {
		return true;
	}

	public boolean canGoNext() {
		return false;
	}
	
	public boolean isFinishPage() {
		return true;
	}
	
	public WizardPage commit() {
		SearchParams userSearch = controller.getData();
		// The day count between the chosen start and end dates caps the two-week range below.
		int maxDate = DateUtils.daysBetween(userSearch.startDate, userSearch.endDate);
		if (oneWeekButton.getSelection()) {
			userSearch.minDaysOut= 3;
			userSearch.maxDaysOut= 7;
		} else if (twoWeeksButton.getSelection()) {
			userSearch.minDaysOut= 8;
			// The upper bound is the smaller of 14 and the date span; for example, a 10-day span
			// gives 8 to 10 days out, and a 20-day span gives 8 to 14.
			userSearch.maxDaysOut= (maxDate<=14?maxDate:14);


		} else if (weekendButton.getSelection()) {
			// A weekend is two or three days out, which fits a Friday or Saturday departure and a
			// Sunday or Monday return.
			userSearch.minDaysOut= 2;
			userSearch.maxDaysOut= 3;
			
			
			
			// Weekend also limits departure to Friday or Saturday and return to Sunday or Monday.
			userSearch.setLeaveWeekdays(SearchParams.DAY_BIT_6 | SearchParams.DAY_BIT_7);
			userSearch.setReturnWeekdays(SearchParams.DAY_BIT_1 | SearchParams.DAY_BIT_2);
			
			
			
		}

		// Results are shown straight from commit, and returning this page keeps the wizard on it.
		AppContext.navigator.showResults(userSearch);
		return this;
	}

	private Calendar getDateAfterDays(int days) {
		Calendar date = new GregorianCalendar();
		date.add(Calendar.DATE, days);
		return date;
	}

}
