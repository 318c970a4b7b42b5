/*
 * Single-column composite that holds one FlightResultsPanel, created in the constructor and handed
 * out through getSearchPanel for callers to fill.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * widget for displaying search results.
 *
 */
public class ResultPanel extends Composite {

    private SearchParams request = null;

    private FlightResultsPanel searchPanel = null;

    /**
     * @param parent
     *            component's parent.
     */
    public ResultPanel(Composite parent) throws Exception {
        super(parent, SWT.NONE);

        GridData gridData = null;
        GridLayout gridLayout = null;

        gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.makeColumnsEqualWidth = true;
        this.setLayout(gridLayout);
        // The child starts at the left edge and is not stretched, so it keeps its preferred width
        // rather than filling the column.
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        searchPanel = new FlightResultsPanel(this);
        searchPanel.setLayoutData(gridData);

    }

    /**
	 * @return the searchPanel
	 */
	public FlightResultsPanel getSearchPanel() {
		return searchPanel;
	}

}
