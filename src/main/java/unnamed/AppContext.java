/*
 * Holds process-wide statics. init must run first because it creates the Display that
 * MessageDialogs passes to every new Image.
 */
package unnamed;

import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

// Application-wide static state: the SWT display, the icon and the main navigator.
public class AppContext
{

  public static Device device = null;
  public static Display display = null;
  public static Image icon = null;
  
  public static MainTabs navigator = null;

  
  public static void init() throws Exception
  {
  	display = new Display();
    device = display;
    try
    {
      // A failed icon load is only printed, leaving icon null while startup continues.
      icon = ImageResources.loadImage ( ImageResources.iconImagePath );
    }
    catch ( Exception ex )
    {
    	ex.printStackTrace();
    }
    
  }
  
  public static void exit()
  {
    System.exit ( 0 );
  }
}
