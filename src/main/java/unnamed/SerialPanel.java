/*
 * Shows a SerialNumberPanel for entering a serial and reacts to the result it reports through the
 * static onSerialEntered. A result of 0 clears the session's demo flag, stores the returned nation
 * list and its currency, applies the nation filter and saves the session. It then thanks the user
 * and exits the application. Any other result shows an error dialog. An empty label that grabs all
 * spare space keeps the entry panel near the top, under a 70-pixel margin.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;


public class SerialPanel extends Composite {

  private Text serialText = null;

  public SerialPanel(Composite parent, ChecksumCodeGenerator psgc) throws Exception {
    super(parent, SWT.NULL);
    Label label = null;
    GridData gridData = null;

    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    gridLayout.marginHeight = 70;
    this.setLayout(gridLayout);

    GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    SerialNumberPanel serialNumberPanel = new SerialNumberPanel(this, psgc, false);
    GridLayout gridLayout2 = new GridLayout();
    serialNumberPanel.setLayoutData(gridData2);

    label = new Label(this, SWT.NULL);
    gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.
                            GRAB_VERTICAL | GridData.VERTICAL_ALIGN_FILL);
    label.setLayoutData(gridData);

    serialNumberPanel.setResultListener(new ResultHandler() {
      public void onResult(String baseRequest, String baseResponse, int result) {
        onSerialEntered(SerialPanel.this, baseResponse, result);
      }
    });
  }

  private void registerSerial(String baseResponse, int result) {
    // Exceptions from saving or from the dialogs go to MessageDialogs.handleException instead of
    // escaping into the SWT listener.
    try {
      if (result == 0) {
        Flight4All.session.isDemo = false;
        Flight4All.session.nationList = baseResponse;
        // The currency is derived from the nation list stored on the line above, so these two
        // assignments must stay in this order.
        Flight4All.session.currency = Settings.currencyFor(Flight4All.session.nationList);
        Flight4All.session.applyNationFilter();
        // The session is saved before the message and the exit, so the new state is kept for the
        // restart the message asks for.
        Flight4All.session.save();
        MessageDialogs.showMessage(this.getShell(),
                                   "Thank you for buying Flight4All! Please restart the program.");
        AppContext.exit();
      }
      else
        MessageDialogs.showError(this.getShell(), "Wrong Serial Number");
    }
    catch (Exception ex) {
      MessageDialogs.handleException( ex);
    }
  }

  public static void onSerialEntered(SerialPanel p, String baseResponse, int result) {
    p.registerSerial(baseResponse, result);
  }

}
