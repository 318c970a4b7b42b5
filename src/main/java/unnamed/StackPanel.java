/*
 * Wraps an SWT StackLayout so at most one child composite is visible. Pages are addressed by their
 * position among the children, which follows creation order.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;

// Composite that shows one of its child pages at a time, in the order they were added.
public class StackPanel extends Composite
{
  private Composite currentPage = null;
  
  public StackLayout stackLayout = null;
  
  public StackPanel ( Composite parent )
  {
    super ( parent, SWT.NULL );
    stackLayout = new StackLayout();
    setLayout ( stackLayout );
  }
  
  public void showPage ( int ordinal )
  {
    // An index outside the children throws, and every child must be a Composite or the cast fails.
    // layout() is needed for the new topControl to appear.
    Composite composite = ( Composite ) getChildren() [ ordinal ];
    stackLayout.topControl = composite;
    layout();
  }
  
  public void showPage ( Composite page )
  {
  	// Does nothing when page is not a direct child.
  	for ( int i = 0; i != getChildren().length; ++ i )
  		if ( getChildren() [ i ] == page )
  		{
  			showPage ( i );
  			break;
  		}
  }
  
  public Composite getCurrentPage()
  {
    return ( Composite ) stackLayout.topControl;
  }
  
  public int getCurrentIndex()
  {
    for ( int i = 0; i != getChildren().length; ++ i )
    	if ( getChildren() [ i ] == stackLayout.topControl )
    		return i;
    // Returns -1 when no page has been shown yet or the top control is no longer a child.
    return - 1;
  }
}
