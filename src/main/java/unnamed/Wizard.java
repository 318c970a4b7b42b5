/*
 * Runs a sequence of pages in a stack panel beside an image, with Back, Next, Finish and Cancel
 * buttons below. Subclasses register pages with addPage and call start to show the first one. Each
 * button asks the current page which page to show next, through getNextPage, getPreviousPage,
 * commit or getFirstPage. showPage then switches the stack, sets each button's enabled state from
 * the new page's flags, and tells the page which page came before. currentIndex is the only
 * navigation state and stays -1 until start.
 */
package unnamed;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public abstract class Wizard
  extends Composite
{
  private Composite   buttonBar      = null ;
  private StackPanel  pageContainer  = null ;
  private ArrayList   pages          = new ArrayList() ;
  /**
   * Stays -1 until the first page is shown; getCurrentPage throws before that.
   */
  private int         currentIndex   = -1 ;
  private Button      backButton     = null ;
  private Button      nextButton     = null ;
  private Button      cancelButton   = null ;
  private Button      finishButton   = null ;

  public Wizard(Composite parent,Image icon)
  {
    super(parent,SWT.NONE) ;
    GridLayout    layout ;
    layout = new GridLayout() ;
    layout.numColumns = 2 ;
    setLayout(layout) ;

    GridData imageLayout ;
    imageLayout = new GridData(GridData.VERTICAL_ALIGN_CENTER) ;

    ImagePanel    imagePanel ;
    imagePanel = new ImagePanel(this,icon) ;
    // Spanning two rows keeps the image beside both the page area and the button bar.
    imageLayout.verticalSpan = 2 ;
    imageLayout.widthHint    = 150 ;
    imageLayout.heightHint   = 225 ;
    imagePanel.setLayoutData(imageLayout) ;

    GridData pageLayout ;
    pageLayout = new GridData(GridData.FILL_BOTH) ;

    pageContainer = new StackPanel(this) ;
    pageContainer.setLayoutData(pageLayout) ;

    GridData buttonBarLayout ;
    buttonBarLayout = new GridData(GridData.HORIZONTAL_ALIGN_END|GridData.VERTICAL_ALIGN_END) ;

    buttonBar   = new Composite(this,SWT.NONE) ;
    buttonBar.setLayoutData(buttonBarLayout) ;

    layout = new GridLayout() ;
    layout.numColumns = 4 ;
    // Four equal columns give all four buttons the same width.
    layout.makeColumnsEqualWidth = true ;
    buttonBar.setLayout(layout) ;

    GridData backLayout ;
    backLayout = new GridData(GridData.FILL_HORIZONTAL) ;
    backButton = new Button(buttonBar,SWT.FLAT) ;
    backButton.setText("<< Back") ;
    backButton.setLayoutData(backLayout) ;
    backButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        // Every button routes through the public static onX hooks, which call the matching private
        // step.
        Wizard.onBack(Wizard.this) ;
      }
    }) ;

    GridData nextLayout ;
    nextLayout = new GridData(GridData.FILL_HORIZONTAL) ;
    nextButton = new Button(buttonBar,SWT.FLAT) ;
    nextButton.setText("Next >>") ;
    nextButton.setLayoutData(nextLayout) ;
    nextButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        Wizard.onNext(Wizard.this) ;
      }
    }) ;

    GridData finishLayout ;
    finishLayout = new GridData(GridData.FILL_HORIZONTAL) ;
    finishButton = new Button(buttonBar,SWT.FLAT) ;
    finishButton.setText("Finish") ;
    finishButton.setLayoutData(finishLayout) ;
    finishButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        Wizard.onFinish(Wizard.this) ;
      }
    }) ;

    GridData cancelLayout ;
    cancelLayout = new GridData(GridData.FILL_HORIZONTAL) ;
    cancelButton = new Button(buttonBar,SWT.FLAT) ;
    cancelButton.setText("Cancel") ;
    cancelButton.setLayoutData(cancelLayout) ;
    cancelButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        Wizard.onCancel(Wizard.this) ;
      }
    }) ;
  }

  public void addPage(WizardPage page)
  {
    // The list position becomes the index passed to the page container in showPage.
    pages.add(page) ;
  }

  public int indexOf(WizardPage page)
  {
    int i ;
    for (i = 0 ; i < pages.size() ; i++)
    {
      // Matching is by identity; a page never added gives -1.
      if (pages.get(i) == page)
        return i ;
    }
    return -1 ;
  }

  public WizardPage getPage(int index)
  {
    return (WizardPage) pages.get(index) ;
  }

  /**
   * Needs at least one page; with none, pages.get(0) throws IndexOutOfBoundsException.
   */
  public void start()
  {
    showPage((WizardPage) pages.get(0)) ;
  }

  public WizardPage getCurrentPage()
  {
    return (WizardPage) pages.get(currentIndex) ;
  }

  public int getCurrentIndex()
  {
    return currentIndex ;
  }

  public StackPanel getPageContainer()
  {
    return pageContainer ;
  }

  public Composite getButtonBar()
  {
    return buttonBar ;
  }

  private void showPage(WizardPage page)
  {
    WizardPage   previous ;
    int          index    ;
    index = indexOf(page) ;
    // The container is switched even when the index is unchanged. Buttons and onPageEntered update
    // only when the page actually changes, so re-showing the current page does not fire them
    // again.
    pageContainer.showPage(index) ;
    if (index != currentIndex)
    {
      previous = null ;
      // On the first page shown, previous stays null.
      if (currentIndex != -1) previous = getPage(currentIndex) ;
      // Updated before onPageEntered, so getCurrentPage inside that callback already returns the
      // new page.
      currentIndex = index ;
      updateButtons(page) ;
      page.onPageEntered(previous) ;
    }
  }

  private void updateButtons(WizardPage page)
  {
    backButton.setEnabled(page.canGoBack()) ;
    nextButton.setEnabled(page.canGoNext()) ;
    finishButton.setEnabled(page.isFinishPage()) ;
    cancelButton.setEnabled(page.canCancel()) ;
  }

  private void goNext()
  {
    showPage(getCurrentPage().getNextPage()) ;
  }

  private void goBack()
  {
    showPage(getCurrentPage().getPreviousPage()) ;
  }

  private void finish()
  {
    // The page returned by commit decides what is shown after Finish.
    showPage(getCurrentPage().commit()) ;
  }

  private void cancel()
  {
    showPage(getCurrentPage().getFirstPage()) ;
  }

  /**
   * Callers can trigger the same steps as the buttons through these hooks, whether or not the
   * button is enabled.
   */
  public static void onBack(Wizard wizard)
  {
    wizard.goBack() ;
  }

  public static void onNext(Wizard wizard)
  {
    wizard.goNext() ;
  }

  public static void onFinish(Wizard wizard)
  {
    wizard.finish() ;
  }

  public static void onCancel(Wizard wizard)
  {
    wizard.cancel() ;
  }
}
