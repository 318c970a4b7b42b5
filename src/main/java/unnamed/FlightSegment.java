/*
 * Parses one fixed-width text record into flight codes, airports looked up by code, and departure
 * and arrival times. The line must reach at least column 88.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.util.Calendar;

public class FlightSegment {
    
    public String flightCode = null;
    public String returnFlightCode = null;
    public Airport origin = null;
    public Airport destination = null;
    public Airport returnOrigin = null;
    public Calendar departure = null;
    public Calendar arrival = null;
    
    public FlightSegment(String line) throws Exception {
        
        // Columns 8-15 hold the flight code, and 16-18 and 19-21 hold the origin and destination
        // codes.
        flightCode = line.substring(8, 16);        
        origin = Flight4All.lookup.findAirport(line.substring(16, 19));
        destination = Flight4All.lookup.findAirport(line.substring(19, 22));
        
        // A non-blank column 22 marks a return leg: its code, its origin, and a destination at
        // 33-35 that replaces the one read above.
        if(line.charAt(22) != ' ') {
            returnFlightCode = line.substring(22, 30);        
            returnOrigin = Flight4All.lookup.findAirport(line.substring(30, 33));
            destination = Flight4All.lookup.findAirport(line.substring(33, 36));
        }
        
        // Two yyyyMMddHHmm stamps start here, departure at 64 and arrival at 76. Each is rebuilt
        // as dd/MM/yyyy HH:mm for the parser.
        int offset = 64;   
        
        //departure        
        String year = line.substring(offset, offset + 4);
        String month = line.substring(offset + 4, offset + 6);
        String day = line.substring(offset + 6, offset + 8);
        String hour = line.substring(offset + 8, offset + 10);
        String minute = line.substring(offset + 10, offset + 12);
        
        String dateToParse = day + "/" + month + "/" + year + " " + hour + ":" + minute;         
        departure = DateUtils.parseDateTimeSlashes(dateToParse);
        
        //arrival        
        year = line.substring(offset + 12, offset + 16);
        month = line.substring(offset + 16, offset + 18);
        day = line.substring(offset + 18, offset + 20);
        hour = line.substring(offset + 20, offset + 22);
        minute = line.substring(offset + 22, offset + 24);
        dateToParse = day + "/" + month + "/" + year + " " + hour + ":" + minute;        
        arrival = DateUtils.parseDateTimeSlashes(dateToParse);        
    }
}
