package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.io.PrintStream;
import java.util.GregorianCalendar;

public class HtmlReportWriter extends OutputWriter
{
	public HtmlReportWriter (PrintStream out, SearchParams params)
	{
		super (out, params);
	}

	/**
	 * Writes the style block and the header table once, before any journey. The c1, c2 and c3
	 * classes defined here are used by the rows in onSearch.
	 */
	public void onSelect (int count) throws Exception
	{
		out.println ("<html><head><style type=\"text/css\">"
			+ "body {background-color: #F5FFFF}"
			+ "td {font-family: verdana}"
			+ "td {font-size: 80%}"
			+ "td.c1 {background-color: #FEE8FD}"
			+ "td.c2 {background-color: #D3FFFD}"
			+ "td.c3 {background-color: #C9FFC5}"
			+ "</style></head>");

		String head =
			"<table border=0 width=600>"
			+ "<tr>"
			+ "<td class=\"c2\" width=\"100%\">"
			+ "<center>"
			+ "<b>"
			+ Flight4All.banner
			+ "</b>"
			+ "</center>"
			+ "</td>"
			+ "</tr>"
			+ "<tr>"
			+ "<td class=\"c3\" width=\"100%\">"
			+ "<center>"
			+ "Report generated on "
			+ DateUtils.formatDateWithSlashes (new GregorianCalendar ())
			+ " <br>"
			+ "Adults = "
			+ params.adults
			+ " Infants = "
			+ params.infants
			+ " <br>"
			+ "</center>"
			+ "</td>"
			+ "</tr>"
			+ "</table>"
			+ "<br>"
			+ "<br>";

		out.println (head);

		// With no journeys, a notice is printed instead of rows.
		if (count == 0)
		{
			out.println ("<br><br>Sorry, no flight found.<br>");
			out.println ("<br><br>");
		}
	}

	/**
	 * Writes one journey as a summary table, then a row table with the outbound row and, for
	 * return journeys, the inbound row.
	 */
	public void onSearch (Journey journey, int record, int count) throws Exception
	{
		FlightRecord outbound = journey.getOutbound ();
		FlightRecord inbound = journey.getInbound ();
		String days = "";

		// The day count is only shown for return journeys, with the singular form for one day: 1
		// Day Out, 3 Days Out.
		if (!journey.isOneWay ())
		{
			int interval = DateUtils.daysBetween (outbound.startTime, inbound.startTime);
			days = " " + interval + (interval == 1 ? " Day Out" : " Days Out");
		}

		// The headline shows total fees. The tax-inclusive total is added in brackets only when
		// the journey has a price. Both use the outbound currency.
		String priceResult = DateUtils.formatPrice (journey.getTotalFees ()) + " " + outbound.currency;
		String feeResult = "";

		if (journey.hasPrice ())
			feeResult = "(~" + DateUtils.formatPrice (journey.getTotalPrice ()) + " " + outbound.currency + " tax inc.)";

		String result =
			"<table border=0 width=600>"
			+ "<tr>"
			+ "<td class=\"c1\" width=\"60%\">"
			+ "<b>"
			+ priceResult
			+ " "
			+ feeResult
			+ "</b>"
			+ "</td>"
			+ "<td class=\"c1\" width=\"25%\">"
			+ outbound.airline.getDisplayName ()
			+ "</td>"
			+ "<td class=\"c1\" width=\"15%\">"
			+ days
			+ "</td>"
			+ "</tr>"
			+ "</table>";

		out.println (result);

		out.println ("<table border=0 width=600>");

		String outRow =
			"<tr>"
			+ "<td class=\"c2\" width=\"3%\">"
			+ "<center>"
			+ "O"
			+ "</center>"
			+ "</td>"
			+ "<td class=\"c2\" width=\"30%\">"
			+ padRight (outbound.origin.name, 25)
			+ " <br>"
			+ padRight (outbound.destination.name, 25)
			+ "</td>"
			+ "<td class=\"c2\" width=\"12%\">"
			+ "<center>"
			+ padRight (outbound.flightNumber, 10)
			+ "</center>"
			+ "</td>"
			+ "<td class=\"c2\" width=\"33%\">"
			+ padRight (DateUtils.getDayAbbreviation (outbound.startTime), 4)
			+ padRight (DateUtils.formatDateTimeSlashes (outbound.startTime), 20)
			+ " <br>"
			+ "Arrival Time "
			+ DateUtils.formatTime (outbound.endTime)
			+ "</td>"
			+ "<td class=\"c2\" width=\"22%\">"
			+ DateUtils.formatPrice (outbound.price)
			+ " "
			+ outbound.currency
			+ "</td>"
			+ "</tr>";

		out.println (outRow);

		if (!journey.isOneWay ())
		{
			String inRow = "<tr>"
				+ "<td class=\"c3\" width=\"3%\">"
				+ "<center>"
				+ "R"
				+ "</center>"
				+ "</td>"
				+ "<td class=\"c3\" width=\"30%\">"
				+ padRight (inbound.origin.name, 25)
				+ " <br>"
				+ padRight (inbound.destination.name, 25)
				+ "</td>"
				+ "<td class=\"c3\" width=\"12%\">"
				+ "<center>"
				+ padRight (inbound.flightNumber, 10)
				+ "</center>"
				+ "</td>"
				+ "<td class=\"c3\" width=\"27%\">"
				+ padRight (DateUtils.getDayAbbreviation (inbound.startTime), 4)
				+ padRight (DateUtils.formatDateTimeSlashes (inbound.startTime), 20)
				+ " <br>"
				+ "Arrival Time "
				+ DateUtils.formatTime (inbound.endTime)
				+ "</td>"
				+ "<td class=\"c3\" width=\"18%\">"
				+ DateUtils.formatPrice (inbound.price)
				+ " "
				+ inbound.currency
				+ "</td>"
				+ "</tr>";

			out.println (inRow);
		}

		out.println ("</table><br>");
	}

	/**
	 * No output on page change.
	 */
	public void onPageChanged (int page) throws Exception
	{
	}
}
