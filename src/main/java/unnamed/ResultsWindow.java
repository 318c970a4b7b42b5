/*
 * Shows a list of journeys in its own top-level shell, with the count and search time in the
 * title. open builds the shell and then runs an event loop, so the call blocks until the user
 * closes this window.
 */
package unnamed;

import java.util.ArrayList;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class ResultsWindow
{
  /**
   * Tiny placeholder size; open resizes the shell to 800×400 once the content exists.
   */
  private static final int INITIAL_WIDTH  = 10  ;
  private static final int INITIAL_HEIGHT = 10 ;

  private FlightResultsPanel table         = null ;
  /**
   * Each window keeps its own shell, so open() waits for this window alone.
   */
  private Shell              shell         = null ;

  private ArrayList          results       = null ;
  private SearchParams       request       = null ;

  public ResultsWindow(ArrayList itineraries, SearchParams rq)
  {
    results = itineraries ;
    request = rq ;
  }

  public void open()
    throws Exception
  {
    shell = new Shell(AppContext.display) ;
    shell.setSize(INITIAL_WIDTH,INITIAL_HEIGHT) ;

    int x, y;
    // Each window is placed at a random position drawn from these bounds.
    x = DateUtils.randomInt(100, 250);
    y = DateUtils.randomInt(100, 300);
    shell.setLocation(x, y);

    shell.setText("[" + results.size() + " found in " + DateUtils.formatDuration(request.version) + "] " + "Flight4All") ;

    if (AppContext.icon != null) shell.setImage(AppContext.icon) ;

    GridLayout gl ;
    GridData   gd ;

    gl = new GridLayout() ;
    gl.numColumns = 3 ;
    shell.setLayout(gl) ;

    table = new FlightResultsPanel(shell,results,request) ;

    gd = new GridData(GridData.FILL_BOTH) ;
    table.setLayoutData(gd) ;
    shell.open() ;
    shell.setSize(800, 400) ;

    // The loop dispatches events for the whole display, so other windows keep working while open()
    // blocks. It returns only after this shell is disposed.
    while (!shell.isDisposed())
    {
      if (!AppContext.display.readAndDispatch())
      {
        AppContext.display.sleep() ;
      }

    }
  }
}
