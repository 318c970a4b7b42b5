package unnamed;

import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * This control allows to pick a day of the month followed by a month followed
 * by a year. The range of months to choose from is limited to a starting month
 * and accordingly the range of years depends on the starting year and where the
 * start month lies within the range of all months of the year.
 */
public class DatePicker extends Composite {

	private Combo monthCombo=null;
	private IntRangeCombo dayPicker=null;
	private int startYear=0;
	private int startMonth=0;

	private SelectionListener selectionListener=null;

	public DatePicker(Composite parent, int startMonth, int startYear) {
		super(parent, SWT.NONE);
		this.startMonth=startMonth;
		this.startYear=startYear;

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);

		// Day values are always 1 to 31 whatever the month; getDate sorts out impossible days.
		dayPicker=new IntRangeCombo(this, 1, 31);
		monthCombo=new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData data=new GridData(GridData.FILL_BOTH);
		monthCombo.setLayoutData(data);
		monthCombo.addSelectionListener(  new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if (selectionListener!=null) {
					selectionListener.widgetSelected(e);
				}
			}
		});

		dayPicker.setSelectionListener(  new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				if (selectionListener!=null) {
					selectionListener.widgetSelected(e);
				}
			}
		});

		int currentMonth=startMonth;
		int currentYear=startYear;
		// Builds exactly twelve entries, wrapping to January of the next year after December.
		for (int i=0;i<12; i++) {
			if (currentMonth>Calendar.DECEMBER) {
				currentYear++;
				currentMonth=Calendar.JANUARY;
			}
			monthCombo.add(DateUtils.getMonthName(currentMonth++)+" "+currentYear);
		}

	}

	/**
	 * Maps a calendar month back to its position in the combo. For example, with startMonth 9
	 * (October) and February (1), (12 - 9 + 1) % 12 gives index 4.
	 */
	public void setDate(Calendar date) {
		int m=date.get(Calendar.MONTH);
		int dd=date.get(Calendar.DAY_OF_MONTH);
		int monthIndex=(12-startMonth+m)%12;
		monthCombo.select(monthIndex);
		dayPicker.selectValue(dd);
	}

	/**
	 * Returns null when the day and month do not form a date that DateUtils accepts, or when
	 * parsing throws.
	 */
	public Calendar getDate() {

		//day
		int day=dayPicker.getSelectedValue();
		// The day and month are zero-padded, giving strings such as "05/02/" followed by the year.
		String dayString=(day<10?("0"+day):(""+day))+"/";


		//month
		int month=(monthCombo.getSelectionIndex()+startMonth)%12+1;
		String monthString=dayString+(month<10?("0"+month):(""+month))+"/";

		//year
		int year=((month-1<startMonth)?startYear+1:startYear);
		String yearString=monthString+year;

		try {
			if (!DateUtils.isValidDate(yearString)) {
				return null;
			}
			Calendar result=DateUtils.parseDateSlashes(yearString);
			return result;
		}
		catch (Exception e) {
			return null;
		}
	}

	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		monthCombo.setEnabled(flag);
		dayPicker.setEnabled(flag);
	}

	public void setSelectionListener(SelectionListener listener) {
		selectionListener=listener;
	}

}
