package unnamed;

import com.ixtafen.flight4all.Flight4All;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a SerialNumberPanel. The panel's result callback stores the serial and status, then
 * disposes the shell.
 */
public class SerialNumberDialog extends ShellRunner {
  /**
   * Stays 2 when the shell closes without the panel reporting a result.
   */
  private int result2 = 2; // the dialog's status
  private ChecksumCodeGenerator parent = null; // passed on to the serial panel
  private SerialNumberPanel serialInput = null; // this dialog's main panel
  /**
   * Static, so all dialogs share it. Each result overwrites it, and getSerial returns the latest.
   */
  private static String serial = null; // the serial number result
    
  public SerialNumberDialog(ChecksumCodeGenerator parent) {
    super();

    // set parent
    this.parent = parent;
    // setup dialog
    this.shell = new Shell(AppContext.display, SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
    shell.setSize(500, 200);
    shell.setText("Serial Number");
    
    // set dialog layout
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    gridLayout.marginHeight = 30;
    shell.setLayout(gridLayout);
    
    // load serial panel
    this.serialInput = new SerialNumberPanel(this.shell, parent, true);
    GridData sipGD = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    this.serialInput.setLayoutData(sipGD);
    
    // empty label that fills the remaining space
    Label bogus = new Label(this.shell, SWT.NULL);
    GridData dummyGD = new GridData(GridData.FILL_BOTH);
    bogus.setLayoutData(dummyGD);
    
    // register listener for result from serial panel
    this.serialInput.setResultListener(new ResultHandler() {
      public void onResult(String key, String value, int result) {
        serial = value;
        result2 = result;
        shell.dispose();
      }
    });
    
  }
  
  /**
   * Returns the status left after run2, which is 2 if the panel never reported.
   */
  public static int show() {
    SerialNumberDialog dialog = new SerialNumberDialog(Flight4All.defaultSize);
    dialog.run2();
    return dialog.result2;
  }
  
  public static String getSerial() {
    return serial;
  }

  public static String setSerial(String s) {
    serial = s;
    return s;
  }

  /**
   * Lets code outside the dialog set its status, and returns the value it set.
   */
  public static int setResult(SerialNumberDialog dialog, int r) {
    dialog.result2 = r;
    return r;
  }
}
