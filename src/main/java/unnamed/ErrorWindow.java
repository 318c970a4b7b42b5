/*
 * Shows an exception's message and stack trace in a modal, resizable window with a Close button.
 * The constructor only creates the hidden parent shell on the shared display, so parentShell
 * exists before show is called. show builds the widgets and then hands control to run2.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows an exception's message and stack trace. Its parentShell serves as parent for the message
 * boxes about the same error.
 */
public class ErrorWindow extends ShellRunner {

  public Shell parentShell;
  private Exception exception;

  public ErrorWindow(Exception exception) {
    this.exception = exception;
    parentShell = new Shell(AppContext.display);
  }

  /**
   * Returns when the window is closed.
   */
  public void show() {
    shell = new Shell(parentShell, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.CLOSE | SWT.RESIZE);
    shell.setSize(600, 400);
    shell.setText("Error");
    shell.setLayout(new GridLayout());

    StringWriter trace = new StringWriter();
    // The trace is printed into the StringWriter so it can be shown as text.
    exception.printStackTrace(new PrintWriter(trace));
    Text text = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
    text.setLayoutData(new GridData(GridData.FILL_BOTH));
    // A blank line separates the message from the trace, and a null message appears as "null".
    text.setText(exception.getMessage() + "\n\n" + trace.toString());

    Button close = new Button(shell, SWT.FLAT);
    close.setText("Close");
    close.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    close.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        shell.dispose();
      }
    });
    run2();
  }
}
