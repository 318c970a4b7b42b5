/*
 * Scrolling list inside a group frame that shows connector display names and maps the selected row
 * back to its entry. setConnectors fills the list and the parallel connectors array together, so
 * row i always matches connectors[i]. The inner selection adapter forwards events to the single
 * listener set through setSelectionListener.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;

public class ConnectorList extends Composite {

	private List list = null;
	private ConnectorEntry[] connectors = new ConnectorEntry[0];
	private SelectionListener selectionListener = null;
	
	public ConnectorList(Composite parent) {
		super(parent,SWT.NONE);
		// Zero margins let the group frame sit flush with the parent; the frame's own layout keeps
		// default margins around the list.
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;

		setLayout(layout);
		
		Group g = new Group(this, SWT.NONE);
		GridLayout gLayout = new GridLayout();
		gLayout.numColumns = 1;
		g.setLayout(gLayout);
		g.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		list = new List(g, SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		list.setLayoutData(data);
		// Reads the field when each event fires, so a listener set after construction still
		// receives events; with none set, events are dropped.
		list.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (selectionListener != null) 
					selectionListener.widgetSelected(e);
			}
		});
	}
	
	public void setConnectors(ConnectorEntry[] newEntries, ConnectorEntry selected) {
		connectors = newEntries;
		
		list.removeAll();
		for (int i = 0; i < connectors.length; i++) {
			list.add(connectors[i].getDisplayName());
		}
		// Defaults to the first row; a matching selected entry then overrides it.
		list.select(0);
		
		if (selected != null) // select connector from param
			selectConnector(selected);
	}
	
	public ConnectorEntry getSelectedConnector() {
		int index = list.getSelectionIndex();
		// A selection index of -1 (nothing selected), or any index outside the array, yields null.
		if (index >= 0 && index < connectors.length)
			return connectors[index];
		else
			return null;
		
	}
	   
	private void selectConnector(ConnectorEntry entry) {
		int size = connectors.length;
		for (int i = 0; i < size; i++) {
			// Matches by name rather than identity, so an equal-named entry from another array
			// still selects its row; with no match the first row stays selected.
			if (connectors[i].name.equals(entry.name)) {
				list.select(i);
				break;
			}
		}
	}
	
	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}
}
