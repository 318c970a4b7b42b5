/*
 * Static helpers for SWT message boxes, shell cursors, centering and image loading.
 * handleException sends I/O and XML parse failures to a fixed connection-error text that offers an
 * ErrorWindow with details on YES, and shows an ErrorWindow directly for anything else. The image
 * loaders create images on AppContext.display, so AppContext.init must have run first.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.ConnectException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.xml.sax.SAXParseException;

// Message boxes, cursor and image helpers.
public class MessageDialogs
{

  public static void showError(Shell parent, String message) {
    MessageBox messageBox = new MessageBox(parent, SWT.ICON_ERROR);
    messageBox.setMessage(message);
    messageBox.setText("Error Message");
    messageBox.open();
  }

  public static void showMessage(Shell parent, String message) {
    MessageBox messageBox = new MessageBox(parent, SWT.ICON_INFORMATION);
    messageBox.setMessage(message);
    messageBox.setText("Message");
    messageBox.open();
  }

  public static boolean askYesNo(Shell parent, String message) {
    // Shows the error icon with YES and NO buttons. Only a YES result returns true, and any other
    // way of closing counts as no.
    MessageBox messageBox = new MessageBox(parent, SWT.ICON_ERROR | SWT.YES | SWT.NO);
    messageBox.setMessage(message);
    messageBox.setText("Message");
    return (messageBox.open() == SWT.YES);
  }

  public static void showErrorWithDetails(Shell parent, String message, Exception exception) {
    String query = message + "\n\nPress YES if you need more details.";
    boolean yes = askYesNo(parent, query);
    if (yes) {
      new ErrorWindow(exception).show();
    }
  }

  public static void showConnectionError(Shell parent, Exception exception) {
    String message = "Error establishing the connection." +
                     "\n" +
                     "The error may be occurred for the following reasons: \n" +
                     "\n" +
                     "- The Internet connection is down.\n" +
                     "- The flight engine server is down.\n" +
                     "- The proxy parameters are not valid (see the \"Options\" Tab Folder).\n" +
                     "\n" +
                     "Please fix the problem and try again.\n" +
                     "If the problem persists, please contact us at sales@mail.example.";
     showErrorWithDetails(parent, message, exception);
  }

  public static void handleException(Exception exception) {
    // Built before the type test because the connection path needs its parentShell as the dialog
    // parent, even though only the other branch shows the window.
    ErrorWindow ew = new ErrorWindow(exception);
    // ConnectException is itself an IOException, so every IOException, including a refused
    // connection, takes the connection-error path.
    if (exception instanceof ConnectException
      || exception instanceof IOException
      || exception instanceof SAXParseException) {
      showConnectionError(ew.parentShell, exception);
    }
    else {
      ew.show();
    }
  }
  
  static public void centerShell(Shell shell) {
    Rectangle screenBounds = shell.getDisplay().getBounds();
    Rectangle shellBounds = shell.getBounds();
    // Example: a 1920x1080 display and an 800x600 shell give location (560, 240); a shell larger
    // than the display gets a negative coordinate.
    shell.setLocation((screenBounds.width - shellBounds.width) / 2,
                      (screenBounds.height - shellBounds.height) / 2);
  }
  
  static public void showWaitCursor(Shell shell) {
    shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
  }

  static public void showArrowCursor(Shell shell) {
    shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW));
  }
  
  static public void showCrosshairCursor(Shell shell) {
    shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_CROSS));
  }
  
  static public Image loadImageFile(String fileName) {
    FileInputStream fis = null;
    ImageData mainData = null;
    ImageData maskData = null;
    try {
      fis = new FileInputStream(fileName);
      mainData = new ImageData(fis);
    }
    catch (Exception e) {
      // Any open or decode failure yields null instead of an exception, and the finally block
      // still closes the stream.
      return null;
    }
    finally {
      try { if (fis != null) fis.close(); } catch (IOException e) {}
    }
    // The mask comes from the image's own transparency data, so transparent pixels stay
    // transparent when drawn.
    maskData = mainData.getTransparencyMask();
    return new Image(AppContext.display, mainData, maskData);
  }
  
  static public Image loadImageResource(String fileName) {
    // There is no catch here, so a missing or unreadable file surfaces as an exception, unlike
    // loadImageFile.
    return new Image(AppContext.display, fileName);
  }

}
