/*
 * Base wizard page with a bold, centred title above a content composite that subclasses fill and
 * that takes up all remaining space. The constructor reads the configuration state from the owning
 * wizard before creating any widgets. Each page creates its own bold font and releases it when the
 * title label is disposed.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;


public abstract class TitledWizardPage extends WizardPage {

  private Label titleLabel;
  public Composite contentArea;
  public ConfigState controller;

  public TitledWizardPage(Wizard w, String pageTitle) {
    super(w);

    // The cast throws ClassCastException unless the page's wizard is a WizardPanel.
    controller = ((WizardPanel)getWizard()).getState();

    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    this.setLayout(gridLayout);

    GridData gridData;
    gridData = null;

    titleLabel = new Label(this, SWT.NULL);
    gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    titleLabel.setText(pageTitle);
    titleLabel.setLayoutData(gridData);

    // SWT fonts are operating-system resources that garbage collection does not free, which is why
    // the dispose listener below releases this one.
    final Font boldFont = new Font(this.getDisplay(), "Arial", 12, SWT.BOLD );
    titleLabel.setFont(boldFont);
    titleLabel.addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        boldFont.dispose();
      }
    });

    GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL);
    contentArea = new Composite(this, SWT.NULL);
    contentArea.setLayoutData(gridData2);
  }

  /**
   * This calls page 0's getFirstPage, unless this is page 0, but returns page 0 itself, whatever
   * that call returns.
   */
  public  WizardPage getFirstPage() {
    WizardPage pane = getWizard().getPage(0);
    if (pane != this) pane.getFirstPage();
    return pane;
  }

}
