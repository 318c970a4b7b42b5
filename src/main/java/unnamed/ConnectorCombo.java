/*
 * Read-only drop-down that shows connector display names and maps the selected row back to its
 * entry. setConnectors fills the combo and the parallel connectors array together, so row i always
 * matches connectors[i]. The inner selection adapter forwards events to the single listener set
 * through setSelectionListener.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ConnectorCombo extends Composite {

	private Combo combo = null;
	private ConnectorEntry[] connectors = new ConnectorEntry[0];
	private SelectionListener selectionListener = null;
	
	public ConnectorCombo(Composite parent) {
		super(parent,SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		setLayout(layout);
		combo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData data = new GridData(GridData.FILL_BOTH);
		combo.setLayoutData(data);
		// Reads the field when each event fires, so a listener set after construction still
		// receives events; with none set, events are dropped.
		combo.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (selectionListener != null) 
					selectionListener.widgetSelected(e);
			}
		});
	}
	
	public void setConnectors(ConnectorEntry[] newEntries, ConnectorEntry selected) {
		connectors = newEntries;
		
		combo.removeAll();
		for (int i = 0; i < connectors.length; i++) {
			combo.add(connectors[i].getDisplayName());
		}
		// Defaults to the first row; a matching selected entry then overrides it.
		combo.select(0);
		
		if (selected != null) // select connector from param
			selectConnector(selected);
	}
	
	public ConnectorEntry getSelectedConnector() {
		int index = combo.getSelectionIndex();
		// A selection index of -1 (nothing selected), or any index outside the array, yields null.
		if (index >= 0 && index < connectors.length)
			return connectors[index];
		else
			return null;
		
	}
	
	public void setEnabled( boolean enabled ) {
		super.setEnabled( enabled );
		combo.setEnabled( enabled );
	}
	   
	private void selectConnector(ConnectorEntry entry) {
		int size = connectors.length;
		for (int i = 0; i < size; i++) {
			// Matches by name rather than identity, so an equal-named entry from another array
			// still selects its row; with no match the first row stays selected.
			if (connectors[i].name.equals(entry.name)) {
				combo.select(i);
				break;
			}
		}
	}
	
	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}
	
}
