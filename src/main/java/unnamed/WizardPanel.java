package unnamed;

import org.eclipse.swt.widgets.Composite;

public class WizardPanel extends Wizard
{
	public static final int STEP_FIRST = 0;
	public static final int STEP_SECOND = 1;
	public static final int STEP_THIRD = 2;
	public static final int STEP_FOURTH = 3;
	public static final int STEP_FIFTH = 4;
	public static final int STEP_SIXTH = 5;
	public static final int STEP_SEVENTH = 6;

	/**
	 * Indexed by the STEP constants, so its length must cover all of them.
	 */
	private WizardPage[] steps = new WizardPage[7];
	/**
	 * Field initializers run only after the Wizard constructor returns, so getState gives null
	 * during it.
	 */
	private ConfigState state = new ConfigState ();

	public WizardPanel (Composite parent)
	{
		super (parent, ImageResources.loadImage (ImageResources.wizardImagePath));

		steps [STEP_FIRST] = new DepartureAirportPage (this);
		steps [STEP_SECOND] = new ArrivalAirportPage (this);
		steps [STEP_THIRD] = new AirlineSelectionPage (this);
		steps [STEP_FOURTH] = new SelectDatesPage (this);
		steps [STEP_FIFTH] = new TravellerCountDialog (this);
		steps [STEP_SIXTH] = new WeekDayPage (this);
		steps [STEP_SEVENTH] = new JourneyLengthDialog (this);
	}

	public ConfigState getState ()
	{
		return state;
	}
}
