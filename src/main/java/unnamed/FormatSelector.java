package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Presents a listbox which allows the user to choose the format
 * of the search results, i.e. text or html.
 */
public class FormatSelector extends Composite
{
	private Combo formatCombo = null;
	/**
	 * Combo indexes follow this array, so its order maps a selection to a format. Index 0, text,
	 * is the default.
	 */
	private String [] formats = new String [] {"text", "html"};
	private SelectionListener selectionListener = null;

	public FormatSelector (Composite parent)
	{
		super (parent, SWT.NONE);

		GridLayout gridLayout1 = new GridLayout ();
		gridLayout1.numColumns = 1;
		gridLayout1.marginHeight = 0;
		gridLayout1.marginWidth = 0;

		setLayout (gridLayout1);

		formatCombo = new Combo (this, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gridData2 = new GridData (GridData.FILL_BOTH);

		formatCombo.setLayoutData (gridData2);

		for (int i = 0; i < formats.length; i++)
			formatCombo.add (formats [i]);
			
		formatCombo.select (0);

		formatCombo.addSelectionListener (new SelectionAdapter ()
		{
			public void widgetSelected (SelectionEvent event) 
			{
				if (selectionListener != null)
					selectionListener.widgetSelected (event);
			}
		});
	}

	/**
	 * An unknown format leaves the current selection unchanged.
	 */
	public void setFormat (String format)
	{
		for (int i = 0, length = formats.length; i < length; i++)
		{
			if (formats [i].equals (format))
			{
				formatCombo.select (i);
				return;
			}
		}
	}

	public String getFormat ()
	{
		// Returns null when nothing is selected, where the index is -1.
		int index = formatCombo.getSelectionIndex ();
		if (index >= 0 && index < formats.length)
			return formats [index];
		return null;
	}

	/**
	 * Only one listener is kept. A new one replaces the old, and null stops forwarding.
	 */
	public void setSelectionListener (SelectionListener listener)
	{
		selectionListener = listener;
	}
}
