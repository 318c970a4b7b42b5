/*
 * Shows one SWT image at the top-left corner of a canvas that fills the panel, using a zero-margin
 * single-column grid.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class ImagePanel extends Composite {

	private Image image = null;

	public ImagePanel(Composite parent, Image image) {
		super(parent, SWT.NONE);

		this.image=image;

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		
		setLayout(gridLayout);		
		GridData data=new GridData(GridData.FILL_BOTH);
		final Canvas canvas=new Canvas(this, SWT.NONE);
		canvas.setLayoutData(data);
		
		
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				// The image is drawn at its natural size on every repaint without scaling, so any
				// part larger than the canvas is clipped.
				e.gc.drawImage(ImagePanel.this.image, 0, 0);
			}
		});
		
	}

}
