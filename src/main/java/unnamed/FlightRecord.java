/*
 * Holds one priced flight and converts it to and from a single '@'-separated line used as the
 * cache file content. Airline and airports are written as identifiers and resolved through
 * Flight4All.lookup when parsed, so parse depends on the lookup already knowing them.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.util.Calendar;

// One flight of a search result.
public class FlightRecord
{
	public ConnectorEntry airline = null;
	public Airport origin         = null;
	public Airport destination    = null;
	public Calendar startTime     = null;
	public Calendar endTime       = null;
	public String flightNumber    = "";
	public double price           = 0.00D;
	public String currency        = null;
	public String bookingCode     = null;
	public double priceWithTax    = - 1.00D;
	public boolean available      = true;

	public String serialize()
	{
		// Field order here fixes the indices parse reads: 0 airline name, 1 and 2 airport codes, 3
		// and 4 times, 5 flight number, 6 price, 7 currency, 8 display name, 9 booking code, 10
		// price with tax, 11 availability. No value may contain '@'. A null currency or booking
		// code is written as the text null, which parse maps back to null.
		String s = airline.name
				+ "@" + origin.code
				+ "@" + destination.code
				+ "@" + DateUtils.formatDateTimeSlashes( startTime )
				+ "@" + DateUtils.formatDateTimeSlashes( endTime )
				+ "@" + flightNumber
				+ "@" + price
				+ "@" + currency
				+ "@" + airline.displayName
				+ "@"
				+ bookingCode
				+ "@"
				+ priceWithTax
				+ "@"
				+ available;
		return s;
	}

	// reads the format written by serialize()
	public static FlightRecord parse( String s ) throws Exception
	{
		String[] fields = s.split( "@" );
		
		FlightRecord record = new FlightRecord();
		record.airline = Flight4All.lookup.findConnector( fields [ 0 ] );
		record.origin = Flight4All.lookup.findAirport( fields [ 1 ] );
		record.destination = Flight4All.lookup.findAirport( fields [ 2 ] );
		record.startTime = DateUtils.parseDateTimeSlashes( fields [ 3 ] );
		record.endTime = DateUtils.parseDateTimeSlashes( fields [ 4 ] );
		record.flightNumber = fields [ 5 ];
		record.price = Double.parseDouble( fields [ 6 ] );
		if ( ! fields [ 7 ].equals( "null" ) )
			record.currency = fields [ 7 ];
		if ( ! fields [ 8 ].equals( "null" ) )
		{
			// A fresh ConnectorEntry carries the stored display name, so the entry returned by the
			// lookup is left unchanged.
			ConnectorEntry record_airline = new ConnectorEntry();
			record_airline.connector = record.airline.connector;
			record_airline.name = record.airline.name;
			record_airline.displayName = fields [ 8 ];
			record.airline = record_airline;
		}
		if ( ! fields [ 9 ].equals( "null" ) )
			record.bookingCode = fields [ 9 ];
		record.priceWithTax = Double.parseDouble( fields [ 10 ] );
		String available = fields [ 11 ];
		// Any text other than false, in any case, counts as available.
		if ( available.equalsIgnoreCase( "false" ) )
			record.available = false;
		else
			record.available = true;
		
		return record;
	}

	public String toString()
	{
		String s =
				"airline="
						+ airline
						+ "\n"
						+ "origin="
						+ origin
						+ "\n"
						+ "destination="
						+ destination
						+ "\n"
						+ "startTime="
						+ DateUtils.formatDateTimeSlashes( startTime )
						+ "\n"
						+ "endTime="
						+ DateUtils.formatDateTimeSlashes( endTime )
						+ "\n"
						+ "flight number="
						+ flightNumber
						+ "\n"
						+ "price="
						+ price
						+ "\n"
						+ "priceWithTax="
						+ priceWithTax + "\n" + "currency=" + currency
						+ "\n";
		return s;
	}

	public String getFileName()
	{
		// Omits flight number and price, so this key identifies a record only by airline, route
		// and departure time.
		return airline.name
				+ "@"
				+ origin.code
				+ "@"
				+ destination.code
				+ "@"
				+ DateUtils.formatDateTimeDashes( startTime );
	}

}
