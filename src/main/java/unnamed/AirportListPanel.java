/*
 * Wraps an SWT multi-select List inside a titled Group and keeps a parallel Airport array whose
 * order matches the list rows. setAirports sorts that array, fills the rows with names and
 * optionally selects one airport by code. getSelectedAirports maps the selected row indices back
 * through the same array. Row clicks are forwarded to whatever SelectionListener is registered at
 * click time, so a listener may be set after construction.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;

// Titled multi-selection list of airports, sorted by name.
public class AirportListPanel extends Composite
{
  private List airportList = null;
  /**
   * Starts empty so getSelectedAirports works before any setAirports call; its index order must
   * match the rows of airportList.
   */
  private Airport [] airports = new Airport [ 0 ];
  private SelectionListener selectionListener = null;
  
  public AirportListPanel ( Composite parent, String title )
  {
    super ( parent, SWT.NULL );
    
    GridLayout layout = null;
    
    layout = new GridLayout();
    layout.numColumns = 1;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    setLayout ( layout );
    

    Group group = new Group ( this, SWT.NULL );
    group.setText ( title );
    
    layout = new GridLayout();
    layout.numColumns = 1;
    group.setLayout( layout );
    
    GridData gridData = new GridData ( GridData.FILL_BOTH );
    group.setLayoutData ( gridData );
    
    
    airportList = new List ( group, SWT.V_SCROLL | SWT.MULTI );
    gridData = new GridData ( GridData.FILL_BOTH );
    
    airportList.setLayoutData ( gridData );
    airportList.addSelectionListener ( new SelectionAdapter()
      {
    	  public void widgetSelected ( SelectionEvent event )
          {
            // The listener is read on every event, and with none registered the click is ignored.
            if ( AirportListPanel.getSelectionListener(AirportListPanel.this) != null )
                AirportListPanel.getSelectionListener(AirportListPanel.this).widgetSelected ( event );
          }
      } );
  }
  
  public void setAirports ( Airport [] newAirports, Airport selectedAirport )
  {
    // The panel keeps the caller's array itself, so sorting reorders the caller's array too, and
    // the fill loop below reads it already sorted.
    airports = newAirports;
    sortAirports();
    airportList.removeAll();
    for ( int i = 0; i != newAirports.length; ++ i )
    {
      airportList.add ( newAirports [ i ].name );
    }
    if ( selectedAirport != null )
      selectAirport ( selectedAirport );
  }
  
  public void setAirports ( Airport [] newAirports )
  {
    setAirports ( newAirports, null );
  }
  
  public Airport [] getSelectedAirports()
  {
    int [] indices = airportList.getSelectionIndices();
    Airport [] selectedAirports = new Airport [ indices.length ];
    for ( int i = 0; i != selectedAirports.length; ++ i )
    {
      // An index outside the array leaves a null entry, so the result length always equals the
      // selection count.
      if ( indices [ i ] >= 0 && indices [ i ] < airports.length )
      {
        selectedAirports [ i ] = airports [ indices [ i ] ];
      }
    }
    return selectedAirports;
  }
  
  public void clearSelection()
  {
  	// Clears, selects row 0, then clears again, leaving no row selected.
  	airportList.deselectAll();
  	airportList.setSelection( 0 );
  	airportList.deselectAll();
  }
  
  public void setSelectionListener ( SelectionListener listener )
  {
    selectionListener = listener;
  }
  
  // Sort the airports array by name in place.
  private void sortAirports()
  {
    // Exchange sort by String.compareTo, which is case-sensitive. With names Oslo, Bern, Rome the
    // first pass swaps Bern to the front and the rest are already ordered, giving Bern, Oslo,
    // Rome.
    for ( int i = 0; i < airports.length - 1; ++ i )
      for ( int j = i + 1; j < airports.length; ++ j )
      {
        String str_i = airports [ i ].name;
        String str_j = airports [ j ].name;
        if ( 0 > str_j.compareTo ( str_i ) )
        {
          Airport temp = airports [ i ];
          airports [ i ] = airports [ j ];
          airports [ j ] = temp;
        }
      }
  }
  
  private void selectAirport ( Airport airport )
  {
    for ( int i = 0, n = airports.length; i < n; ++ i )
    {
      // Matches by code rather than identity and stops at the first hit. setSelection replaces any
      // existing selection, and an unknown code changes nothing.
      if ( airports [ i ].code.equals ( airport.code ) )
      {
        airportList.setSelection ( i );
        airportList.showSelection();
        return;
      }
    }
  }

    public static SelectionListener getSelectionListener(AirportListPanel panel) {
        return panel.selectionListener;
    }

}
