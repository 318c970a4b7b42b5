/*
 * Base page for a Wizard: it creates itself inside the wizard's page container and registers with
 * it, and its default navigation methods return this page itself.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class WizardPage extends Composite {

	private Wizard wizard = null;

	public WizardPage(Wizard wizard) {
		// The wizard's page container must exist before any page is built, because it becomes this
		// page's parent.
		super(wizard.getPageContainer(), SWT.NONE);
		this.wizard = wizard;
		wizard.addPage(this);
	}

	public Wizard getWizard() {
		return wizard;
	}

	public void onPageEntered(WizardPage fromPage) {
	}

	public WizardPage getPreviousPage() {
		return this;
	}
	
	public boolean canGoBack() {
		return true;
	}
	
	public WizardPage getNextPage() {
		return this;
	}
	
	public boolean canGoNext() {
		return true;
	}
	
	public WizardPage commit() {
		return this;
	}
	
	public boolean isFinishPage() {
		return false;
	}
	
	public WizardPage getFirstPage() {
		return wizard.getPage(0);
	}
	
	public boolean canCancel() {
		return true;
	}
}
