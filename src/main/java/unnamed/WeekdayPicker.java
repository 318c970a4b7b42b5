/*
 * Captioned group of seven check boxes, Sunday to Saturday, all checked at first. getSelectedDays
 * reads them into one bit mask built from SearchParams weekday bits, the form used elsewhere for
 * leave and return weekdays.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class WeekdayPicker extends Composite {

	/**
	 * Array index 0 is Sunday and index 6 is Saturday, matching dayNames order.
	 */
	private Button[] dayButtons = new Button[7];
	
	public WeekdayPicker(Composite parent, String caption) {
		super(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight=0;
		layout.marginWidth=0;
		setLayout(layout);		
		
		Group firstGroup = new Group(this, SWT.NONE);
		firstGroup.setText(caption);
		GridLayout firstGroupLayout = new GridLayout ();
		firstGroupLayout.numColumns = 1;
		firstGroup.setLayout(firstGroupLayout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		firstGroup.setLayoutData(data);

		String[] dayNames = new String[] {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
		for (int day=0; day<7; day++) {
			dayButtons[day] = new Button(firstGroup, SWT.FLAT|SWT.CHECK);
			dayButtons[day].setText(dayNames[day]);
			GridData buttonData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			dayButtons[day].setLayoutData(buttonData);
			// Starting fully checked means an untouched picker allows every weekday.
			dayButtons[day].setSelection(true);
		}
	}
	
	public int getSelectedDays() {
		int result = 0;
		for (int i=0; i<dayButtons.length; i++) {
			if (dayButtons[i].getSelection()) {
				// The day number passed is 1-based, so Sunday at index 0 gives weekdayBit(1) and
				// Saturday weekdayBit(7); unchecking every box gives 0.
				result|= SearchParams.weekdayBit(i + 1);
			}
		}
		return result;
	}
	
}
