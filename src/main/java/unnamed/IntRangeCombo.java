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
 * Combo-box for numeric range
 *
 */
public class IntRangeCombo extends Composite {

    private Combo combo = null;

    private int[] values;

    private SelectionListener selectionListener = null;

    private int minValue;

    private int maxValue;

    /**
     * Construct new combo with the range 0 to 10
     *
     * @param parent
     *            combo's parent component
     */
    public IntRangeCombo(Composite parent) {
        this(parent, 0, 10);
    }

    public IntRangeCombo(Composite parent, int minValue, int maxValue) {
        super(parent, SWT.NONE);

        this.minValue = minValue;
        this.maxValue = maxValue;

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;

        setLayout(gridLayout);

        // READ_ONLY limits the user to the listed values.
        combo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);

        GridData gridData = new GridData(GridData.FILL_BOTH);
        combo.setLayoutData(gridData);
        // Forwards through the field so the listener can be set or replaced after construction;
        // with none set, events are dropped.
        combo.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent se) {
                if (IntRangeCombo.this.selectionListener != null) {
                    IntRangeCombo.this.selectionListener.widgetSelected(se);
                }
            };
        });

        rebuildItems();
    }

    /**
     * @param selectionListener
     *            the selectionListener to set
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Set combo's max value
     *
     * @param maxValue
     *            the max value to set
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        rebuildItems();
    }

    /**
     * Get combo's max value
     *
     * @return combo's max value
     */
    public int getMaxValue() {
        return this.maxValue;
    }

    /**
     * Set combo's min value
     *
     * @param minValue
     *            the min value to set
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        rebuildItems();
    }

    /**
     * Get combo's min value
     *
     * @return combo's min value
     */
    public int getMinValue() {
        return this.minValue;
    }

    /**
     * Select the specified value in combo. Note: if the value is not contained in the range, the combo will not change selection.
     *
     * @param value
     *            value to select.
     */
    public void selectValue(int value) {
        // Values are unique, so at most one index matches.
        for (int index = 0; index < values.length; index++) {
            if (values[index] == value) {
                combo.select(index);
            }
        }
    }

    /**
     * Get the current selected value.
     *
     * @return current selected value, or -1 if nothing is selected.
     */
    public int getSelectedValue() {
        int selectionIndex = combo.getSelectionIndex();
        if (selectionIndex >= 0 && values != null && selectionIndex < values.length) {
            return values[selectionIndex];
        }
        return -1;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
     */
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        // The inner combo is enabled and disabled along with the composite.
        combo.setEnabled(value);
    }

    /**
     * updates the combo items and attempts to keep the selected value
     */
    private void rebuildItems() {
        // Read before removeAll clears the selection. On the first call from the constructor,
        // values is still null, so this yields -1.
        int selectedId = getSelectedValue();

        // Holds one entry per integer from minValue to maxValue inclusive; a range of 0 to 10
        // gives 11 items, "0" through "10". maxValue must not be below minValue - 1, or the array
        // size is negative and construction throws.
        this.values = new int[this.maxValue - this.minValue + 1];
        combo.removeAll();
        for (int i = 0; i < values.length; i++) {
            this.values[i] = i + minValue;
            // Item index equals array index, which selectValue and getSelectedValue rely on.
            this.combo.add(this.values[i] + "");
        }

        // A previous selection outside the new range falls back to minValue. For example, with 8
        // selected, setMaxValue(5) selects 0.
        if (selectedId < minValue || selectedId > maxValue) {
            selectValue(minValue);
        } else {
            selectValue(selectedId);
        }
    }
}
