package unnamed;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs a Shell object, waits for it to be closed and returns a result.
 */
public class ShellRunner {

  // The result
  private Object result;
  
  // A shell
  public Shell shell;
  
  /**
   * Centers and opens the shell, then dispatches events until it is disposed
   */
  public Object run2() {
    // Blocks the caller until the shell is disposed, running the event loop on the calling thread,
    // which has to be the display's UI thread.
    MessageDialogs.centerShell(shell);
    shell.open();
    Display display = shell.getDisplay();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }
    return result;
  }
  
}
