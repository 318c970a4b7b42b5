/*
 * Modal progress dialog that runs the route import and then saves or reloads the shared data.
 * updateRoutes builds the dialog and runs it; a timer starts the import, wiring a worker thread,
 * an updater that listens to it, and a controller that starts and cancels it. Progress reports
 * move the bar and set the status text, and Cancel goes through the controller. Afterwards a
 * complete import records the update date and saves, and the data is reloaded in every case.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class UpdateDialog extends ShellRunner {
	
	private ProgressBar progressBar = null;
	private Label statusLabel = null;
	private SearchController updater = null;
	private AirlineUpdater importer = null;
	/**
	 * isDone reports true while this list is empty.
	 */
	private ArrayList pending = new ArrayList();
	
	public UpdateDialog() {
		shell = new Shell(AppContext.display, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.BORDER);
		shell.setSize(400, 120); 
		shell.setText("Updating on line");
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		shell.setLayout(gridLayout);
		
		Label message = new Label(shell,SWT.NONE);
		message.setText("Updating routes... It could take several minutes...\n\n");
		message.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		progressBar = new ProgressBar(shell, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		progressBar.setLayoutData(gridData);
		
		Composite bottom = new Composite(shell, SWT.NONE);
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		bottom.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		bottom.setLayout(gridLayout2);
		
		statusLabel = new Label(bottom,SWT.NONE);
		statusLabel.setText("Connecting...");
		GridData statusData = new GridData(GridData.FILL_HORIZONTAL);
		statusLabel.setLayoutData(statusData);
		
		Button cancel = new Button(bottom,SWT.FLAT);
		cancel.setText("Cancel");
		cancel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		cancel.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				cancel();
			}
		});
	}
	
	public boolean isDone() {
		return pending.size() == 0;
	}
	
	public void updateProgress(int index, ConnectorEntry entry) {
		if (entry == null) // don't update if there's no entry
			return;
		String current = statusLabel.getText();
		String newMessage = entry.getDisplayName() + " updated!";
			
		// Skips a repeat report for the connector already shown, so a second "X updated!" leaves
		// bar and label unchanged.
		if (!newMessage.equals(current)) {
			progressBar.setSelection(index);
			statusLabel.setText(newMessage);
		}
	}
	
	public void cancel() {
		// updater is assigned in startUpdate, which the timer runs after run2 starts.
		updater.cancel();
	}
	
	public Object run2() {
		// SWT runs this Runnable on the UI thread 500 ms later, after control has passed to the
		// shell's run.
		AppContext.display.timerExec( 500, new Runnable() {
			public void run() {
				startUpdate();
			}
		});
		return super.run2();
	}
	
	private void startUpdate() {
		SearchThread thread = new SearchThread();
		importer = new AirlineUpdater(this, thread);
		// The updater both holds the thread and listens to it, so status flows from the thread
		// through the updater to this dialog.
		thread.setListener(importer);
		updater = new SearchController(thread);
		updater.begin();	
	}
	
	public boolean isIncomplete() {
		// Any failure, partial failure or cancellation counts as incomplete and skips the save.
		return importer.isFailed() || importer.hasFailures() || importer.isCancelled();
	}
	
	public static void updateRoutes() {
		UpdateDialog dialog = new UpdateDialog();
		dialog.run2();
		
		// success?
		if (!dialog.isIncomplete()) {
			// Date, data and session are saved only after a complete run, and before the reload
			// below.
			Flight4All.session.lastUpdate = DateUtils.formatDateWithSlashes(new GregorianCalendar());
			try {
				Flight4All.lookup.save();
				Flight4All.session.save();
			}
			catch (Exception ex) {
				MessageDialogs.handleException(ex);
			}
		}
		try {
			// Runs even after a failed or cancelled import, so the store matches the file on disk.
			Flight4All.lookup.load();
		}
		catch (Exception ex) {
			MessageDialogs.handleException(ex);
		}
	}
}
