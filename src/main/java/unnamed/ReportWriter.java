package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.io.PrintStream;
import java.util.GregorianCalendar;

/**
 * Plain-text counterpart of HtmlReportWriter: one block per journey, its legs in fixed columns.
 */
public class ReportWriter extends OutputWriter
{
	public ReportWriter (PrintStream out, SearchParams params)
	{
		super (out, params);
	}

	/**
	 * Writes the header once, before any journey, or a notice when there is none.
	 */
	public void onSelect (int count) throws Exception
	{
		out.println (Flight4All.banner);
		out.println ("Report generated on " + DateUtils.formatDateWithSlashes (new GregorianCalendar ()));
		out.println ("Adults = " + params.adults + " Infants = " + params.infants);
		out.println ();

		if (count == 0)
			out.println ("Sorry, no flight found.");
	}

	/**
	 * Writes the summary line, then the outbound line and, for a return journey, the return line.
	 */
	public void onSearch (Journey journey, int record, int count) throws Exception
	{
		FlightRecord outbound = journey.getOutbound ();
		String days = "";

		if (!journey.isOneWay ())
		{
			int interval = DateUtils.daysBetween (outbound.startTime, journey.getInbound ().startTime);
			days = interval + (interval == 1 ? " Day Out" : " Days Out");
		}

		String priceResult = DateUtils.formatPrice (journey.getTotalFees ()) + " " + outbound.currency;

		if (journey.hasPrice ())
			priceResult += " (~" + DateUtils.formatPrice (journey.getTotalPrice ()) + " " + outbound.currency + " tax inc.)";

		printPadded (priceResult, 40);
		printPadded (outbound.airline.getDisplayName (), 20);
		out.println (days);

		printLeg ("O", outbound);
		if (!journey.isOneWay ())
			printLeg ("R", journey.getInbound ());
		out.println ();
	}

	/**
	 * No output on page change.
	 */
	public void onPageChanged (int page) throws Exception
	{
	}

	private void printLeg (String mark, FlightRecord leg)
	{
		printPadded (mark, 2);
		printPadded (leg.origin.name, 25);
		printPadded (leg.destination.name, 25);
		printPadded (leg.flightNumber, 10);
		printPadded (DateUtils.getDayAbbreviation (leg.startTime) + " " + DateUtils.formatDateTimeSlashes (leg.startTime), 22);
		printPadded ("Arrival " + DateUtils.formatTime (leg.endTime), 14);
		out.println (DateUtils.formatPrice (leg.price) + " " + leg.currency);
	}
}
