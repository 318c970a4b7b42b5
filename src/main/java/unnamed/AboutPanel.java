/*
 * Builds an about box with SWT. The panel holds one container laid out as a single-column grid,
 * with three rows: an empty spacer label, a centred logo image sized by hints to 150 by 100
 * pixels, and a read-only centred multi-line text. That text shows the product name, the build
 * version, the Java runtime version and vendor, and the operating system's name, version and
 * architecture. All work happens in the constructor, which passes on any exception from loading
 * the logo image.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;


public class AboutPanel extends Composite {
  public AboutPanel(Composite parent) throws Exception {
    super(parent, SWT.NULL);
    Label label = null;

    // FillLayout makes the single inner container cover the whole panel, so the grid below is
    // sized against the panel's full area.
    this.setLayout( new FillLayout() );

    Composite container = new Composite(this, SWT.NULL);
    GridLayout gridLayout = new GridLayout();
    container.setLayout( gridLayout );

    GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
    // The empty label only grabs horizontal space and serves as a spacer row above the logo.
    label = new Label(container, SWT.NULL);
    label.setLayoutData(gridData2);

    GridData gridData5 = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
    gridData5.widthHint = 150; gridData5.heightHint = 100;
    ImagePanel image = new ImagePanel(container, ImageResources.loadImage(ImageResources.logoImagePath));
    image.setLayoutData(gridData5);

    GridData gridData6 = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
    gridData6.heightHint = 150;
    Text about = new Text(container, SWT.CENTER | SWT.MULTI);
    about.setEditable(false);
    // Disabling the text as well as making it non-editable stops focus and selection, so the text
    // acts as static text.
    about.setEnabled( false );
    about.setText(
      "\n"+
      "\n"+
      "Flight4All"+"\n"+
      "by Bluepeak Software (c) 2004, 2006"+"\n"+
      "Version: "+Flight4All.buildVersion+"\n"+
      "\n"+
      "Java Virtual Machine: "+Flight4All.javaVersion+" by "+Flight4All.javaVendor+"\n"+
      "\n"+
      "Operating System: "+System.getProperty("os.name")+" "+
        System.getProperty("os.version")+" [for "+System.getProperty("os.arch")+"]"
      );
    about.setLayoutData(gridData6);

  }
}
