/*
 * Panel for entering a serial number and reporting the outcome to a ResultHandler as one of the
 * VALID, INVALID, CANCELLED or EXPIRED codes. Pressing Ok runs validate, which may strip a
 * two-character nation suffix, check that nation through the shared lookup, store it in the
 * session and then test the remaining id against the two checksums of the supplied generator.
 * Cancel, when shown, reports CANCELLED with an empty id. A result listener must be set before
 * either button is used.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SerialNumberPanel extends Composite {

	public static final int VALID=0;
	public static final int INVALID=1;
	public static final int CANCELLED=2;
	public static final int EXPIRED=3;

	private Text serialField = null;
	private int mode = CANCELLED;

	/**
	 * Static, so the nation code is shared by all instances and persists between validations; when
	 * nation use is off, the value from an earlier validation is what gets reported.
	 */
	private static String airport = null;
	private ChecksumCodeGenerator validator=null;
	private ResultHandler resultListener=null;



	public SerialNumberPanel(Composite parent, ChecksumCodeGenerator validator, boolean showCancelButton) {
		super(parent, SWT.NONE);

		this.validator=validator;


		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing=20;

		// Four columns hold the label, field, Ok and Cancel; the info label above spans all four.
		layout.numColumns=4;
		this.setLayout(layout);
		this.setLayoutData(data);




		GridData infoData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		infoData.horizontalSpan=4;
		Label label0=new Label(this, SWT.NONE);
		label0.setLayoutData(infoData);
		label0.setText("To receive a Serial Number contact us at sales@vendor.example");


		GridData labelData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		Label label1=new Label(this, SWT.NONE);
		label1.setLayoutData(labelData);
		label1.setText("Serial Number");


		GridData textData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		textData.widthHint=200;
		serialField = new Text(this, SWT.NONE);
		serialField.setLayoutData(textData);

		GridData buttonData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);

		Button okButton = new Button(this, SWT.FLAT);
		okButton.setText("   Ok   ");
		okButton.setLayoutData(buttonData);
		
		// Without the cancel button the trial row is also left out.
		if (showCancelButton) {
			Button cancelButton = new Button(this, SWT.FLAT);
			cancelButton.setText(" Cancel ");
			cancelButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			cancelButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Calls the listener directly, so setResultListener must have been called
					// before this button is clicked.
					resultListener.onResult("", null, CANCELLED);
				}
			});
			
			
			
			GridData label3Data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			Label label3=new Label(this, SWT.NONE);
			label3.setLayoutData(label3Data);
			label3.setText("For a trial version use this: ");
			
			GridData text3Data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			Text sampleText= new Text(this, SWT.NONE);
			sampleText.setLayoutData(text3Data);
			sampleText.setText("QKOLKTWJTKQWHLXVXX");
			sampleText.setEditable(false);
			
		}
		
		
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		});
	}

	public void setResultListener(ResultHandler listener) {
		resultListener=listener;
	}

	/**
	 * An unknown nation code is reported as INVALID before any checksum is tested. A matching
	 * first checksum means VALID, and only a matching second checksum means EXPIRED.
	 */
	private void validate() {
		try {
			String partId=null;
			// Without nation use the whole text is the id and no nation is parsed.
			if (!Flight4All.session.nationUse){
				partId = serialField.getText();
			}
			else{
				// the serial ends with a two-character nation code, "XX" meaning all
				partId = serialField.getText().substring(0, serialField.getText().length() - 2);
		 		// For example "ABCDXX" gives id "ABCD" and nation "XX"; text shorter than two
		 		// characters throws here and ends in the catch as INVALID.
		 		airport = serialField.getText().substring(serialField.getText().length() - 2);
		 		if (!airport.equals("XX")){
			
					// Only a code other than "XX" is converted and must then be a nation known to
					// the lookup.
					airport = DateUtils.previousAirportCode(airport);			
			
					if (Flight4All.lookup.findNation(airport)==null){
						resultListener.onResult(
								partId, airport, INVALID);
						return;
					}
				}
		 	}
			if (airport!=null){
				// The session nation list is set before the checksum test, so it changes even when
				// the serial then proves invalid.
				Flight4All.session.nationList=airport;
			}
			// The first checksum is tested first, so an id that matches both is reported VALID,
			// not EXPIRED.
			if (validator.matchesFirstChecksum(partId)) {
				resultListener.onResult(
						partId, airport, VALID);
			}
			else if (validator.matchesSecondChecksum(partId)) {
				resultListener.onResult(
						partId, airport, EXPIRED);
			}
			else {
				resultListener.onResult(
						partId, airport, INVALID);
			}
		}
		catch (Exception e) {
			// Any failure, including the short-text case above, reports INVALID with an empty id
			// and null nation.
			resultListener.onResult(
					"", null, INVALID);
		}
	}

}
