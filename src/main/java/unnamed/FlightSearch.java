/*
 * Expands a flight request into single origin–destination–date requests and fetches each one. It
 * then pairs the returned flight records into journeys that meet the request. search builds the
 * single requests and takes each result from the shared cache, or from the connector on a cache
 * miss. It reports every batch to the listener, which can cancel the run, and stores results by
 * key. It then pairs each key's records through matchesRequest. The elapsed time is written back
 * into the caller's params before onComplete fires.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

public class FlightSearch
{
  /**
   * Switches debug output of the queries; nothing shown here sets it.
   */
  private boolean verbose          = false ;

  /**
   * Default no-op listener; setListener replaces it.
   */
  private FlightSearchListener listener = new ListenerAdapter()
  {
  };

  public Journey[] search(SearchParams params)
      throws Exception
  {
    FlightCache cache ; cache = Flight4All.cache ;

    long start ; start = new Date().getTime() ;

    // Mutates the caller's params, so the date windows below are not shifted for one-way trips.
    if (params.oneWay)
      params.minDaysOut = 0 ;

    ConnectorEntry entry ; entry = Flight4All.lookup.findConnector(params.connector.code()) ;

    // Called once before any connector search below.
    params.connector.prepareQuery() ;

    Calendar date1,date2,date3,date4 ;
    date1 = DateUtils.truncateToMinute(params.startDate) ;

    date2 = DateUtils.truncateToMinute(params.endDate) ;

    // Outbound window is start to end minus minDaysOut, and return window is start plus minDaysOut
    // to end. For example, start day 1, end day 10 and minDaysOut 3 give leave days 1–7 and return
    // days 4–10.
    date2.add(Calendar.DATE,-params.minDaysOut) ;

    date3 = DateUtils.truncateToMinute(params.startDate) ;
    date3.add(Calendar.DATE,params.minDaysOut) ;

    date4 = DateUtils.truncateToMinute(params.endDate) ;

    ArrayList singles ; singles = new ArrayList() ;

    for (int i = 0  ; i < params.origins.length   ; i ++)
      for (int j = 0; j < params.destinations.length ; j ++)
      {
        // Only routes that have a connection for this connector entry produce requests.
        if (params.origins[i].findConnection(params.destinations[j],entry) != null)
        {
          DateRange dateRange1,dateRange2 ;
          dateRange1 = new DateRange(date1,date2) ;
          dateRange2 = new DateRange(date3,date4) ;
          // walk outbound and return dates in step
          while (dateRange1.isValid())
          {
            Calendar leave,back ;
            leave = dateRange1.advance() ;
            back  = dateRange2.advance() ;
            // A pair is kept if either day qualifies; matchesRequest later applies both filters
            // exactly.
            if (params.isLeaveDay(leave) || params.isReturnDay(back))
              singles.add(singleLegRequest(params,params.origins[i],params.destinations[j],leave,back)) ;
          }
        }
      }

    for (int i = 0 ; i < singles.size() ; i ++ )
    {
      SearchParams rq ; rq = (SearchParams) singles.get(i) ;
      DateUtils.debugPrint("Single " + i + " = " + rq.cacheKey(),verbose) ;
    }

    // The total is reported before any fetching starts.
    listener.onProgress(params,singles.size()) ;

    ResultCache results ; results = new ResultCache() ;

    for (int i = 0 ; i < singles.size() ; i ++)
    {
      SearchParams rq = (SearchParams) singles.get(i) ;
      FlightRecord fr[] = cache.load(rq) ;
      String message = "Connection " + (i + 1) + "/" + singles.size() ;
      String cacheKey ; cacheKey = rq.cacheKey() ;
      DateUtils.debugPrint("Query: " + cacheKey, verbose) ;
      DateUtils.debugPrint(message, verbose) ;
      // An empty cache load counts as a miss; the fresh result is saved even when it is empty.
      if (fr.length == 0)
      {
        String page = params.connector.search(rq) ;
        fr = params.connector.parse(page) ;
        cache.save(fr) ;
      }
      // A false reply aborts the whole search with null: onComplete is not called and the stored
      // results are dropped.
      if (!listener.onItemFound(params,toItineraries(params,fr),i, singles.size(),message))
        return null ;
      results.store(rq,fr) ;
    }

    ArrayList itineraries ; itineraries = new ArrayList() ;

    for (Enumeration e = results.keys() ; e.hasMoreElements() ;)
    {
      String cacheKey ;
      cacheKey = (String) e.nextElement() ;

      // The key's first three characters are read as the origin code in matchesRequest.
      itineraries.addAll(pairItineraries(params,results.lookup(cacheKey),cacheKey)) ;
    }

    // The version field carries the elapsed milliseconds; ResultsWindow formats it into its title.
    params.version = new Date().getTime() - start ;

    listener.onComplete(params,itineraries) ;

    return (Journey[]) itineraries.toArray(new Journey[0]) ;
  }

  public void setListener(FlightSearchListener callback)
  {
    listener = callback ;
  }

  /**
   * Only the fields set here are copied; every other field keeps the value of a new SearchParams.
   */
  private SearchParams singleLegRequest(SearchParams rq,Airport origin,Airport destination,Calendar date1,Calendar date2)
  {
    SearchParams rx ; rx = new SearchParams() ;

    rx.connector   = rq.connector ;
    rx.origins     = new Airport[1] ;
    rx.origins[0]  = origin ;
    rx.destinations = new Airport[1] ;
    rx.destinations[0] = destination ;
    rx.startDate   = date1 ;
    rx.endDate     = date2 ;
    rx.oneWay      = rq.oneWay ;

    if (rx.oneWay)
      rx.minDaysOut = 0 ;

    rx.adults      = rq.adults ;
    rx.infants     = rq.infants ;

    return rx ;
  }

  private ArrayList toItineraries(SearchParams rq, FlightRecord fr[])
  {
    // For example, a first record from LHR to JFK gives "LHRJFK". With no records the key stays
    // "", but pairItineraries then never calls matchesRequest, so the substring there is never
    // reached.
    String first ; first = "" ;

    if (fr.length > 0)
      first = fr[0].origin.code + fr[0].destination.code ;

    ArrayList legs ; legs = new ArrayList() ;

    for (int i = 0 ; i < fr.length ; i ++)
      legs.add(fr[i]) ;

    return pairItineraries(rq,legs,first) ;
  }

  private ArrayList pairItineraries(SearchParams rq,ArrayList flightRecords,String cacheKey)
  {
    ArrayList itineraries ; itineraries = new ArrayList() ;

    if (rq.oneWay)
    {
      for (int i = 0; i < flightRecords.size() ; i ++)
      {
        FlightRecord outbound ; outbound = (FlightRecord) flightRecords.get(i) ;
        Journey itinerary ; itinerary = new Journey(outbound,null) ;
        if (matchesRequest(itinerary,rq,cacheKey)) itineraries.add(itinerary) ;
      }
      return itineraries ;
    }

    // Every ordered pair, including a record with itself, is tried. So n records give n×n
    // candidates, which matchesRequest then filters.
    int count1,count2 ;
    count1 = flightRecords.size() ;
    for (int i = 0 ; i < count1 ; i ++)
    {
      count2 = flightRecords.size() ;
      for (int j = 0 ; j < count2 ; j ++)
      {
        FlightRecord outbound,inbound ;
        outbound = (FlightRecord) flightRecords.get(i) ;
        inbound  = (FlightRecord) flightRecords.get(j) ;
        Journey itinerary ; itinerary = new Journey(outbound,inbound) ;

        if (matchesRequest(itinerary,rq,cacheKey)) itineraries.add(itinerary) ;
      }
    }
    return itineraries ;
  }

  /**
   * Sorts in place by carrier ascending, and by lower total fees within the same carrier. It
   * compares each slot with every later one and swaps when the later entry belongs first.
   */
  private void sortItineraries(Journey itineraries[])
  {
    for (int i = 0 ; i < itineraries.length - 1 ; i ++)
      for (int j = i + 1 ; j < itineraries.length ; j ++)
      {
        double fees1,fees2 ;
        fees1 = itineraries[i].getTotalFees() ;
        fees2 = itineraries[j].getTotalFees() ;
        boolean swap,m1,m2 ;
        m1 = (itineraries[j].getCarrier().compareTo(itineraries[i].getCarrier()) <  0) ;
        m2 = (itineraries[j].getCarrier().compareTo(itineraries[i].getCarrier()) == 0) ;
        swap = ( m1 || (m2 && (fees2 < fees1))) ;
        if (swap)
        {
          Journey swp ;
          swp = itineraries[i] ;
          itineraries[i] = itineraries[j] ;
          itineraries[j] = swp ;
        }
      }
  }

  private boolean matchesRequest(Journey itinerary,SearchParams searchCriteria,String cacheKey)
  {
    // the key starts with the three letter origin code
    String code ;
    // Throws StringIndexOutOfBoundsException when the key is shorter than three characters.
    code = cacheKey.substring(0,3) ;

    Airport origin ; origin = Flight4All.lookup.findAirport(code) ;

    Calendar startDate ;
    Calendar endDate   ;

    startDate  = searchCriteria.startDate ;
    endDate    = searchCriteria.endDate   ;

    int minDaysOut ;
    minDaysOut = searchCriteria.minDaysOut ;

    int maxDaysOut ;
    maxDaysOut = searchCriteria.maxDaysOut ;

    FlightRecord fr1,fr2 ;
    fr1 = itinerary.getOutbound() ;

    // A round trip must meet all ten conditions. Outbound leaves the requested origin, inbound
    // returns there, and inbound departs from where outbound arrived. Both departures must fall in
    // range, the day gap must lie between minDaysOut and maxDaysOut inclusive, and the legs must
    // be in order. Each departure must also fall on an allowed weekday. For example, with limits 3
    // and 7, a gap of 5 passes and a gap of 2 fails.
    if (!itinerary.isOneWay())
    {
      fr2 = itinerary.getInbound() ;
      boolean a,b,c,d,e,f,g,h,i,j ;

      a = fr1.origin.equals(fr2.destination) ;
      b = fr1.origin.equals(origin) ;
      c = fr2.origin.equals(fr1.destination) ;

      d = DateUtils.isDateInRange(fr1.startTime,startDate,endDate) ;
      e = DateUtils.isDateInRange(fr2.startTime,startDate,endDate) ;


      f = (DateUtils.daysBetween(fr1.startTime,fr2.startTime) >= minDaysOut) ;
      g = (DateUtils.daysBetween(fr1.startTime,fr2.startTime) <= maxDaysOut) ;
      h = (itinerary.isInOrder()) ;
      i = searchCriteria.isLeaveDay(fr1.startTime) ;
      j = searchCriteria.isReturnDay(fr2.startTime) ;

      return a && b && c && d && e && f && g && h && i && j ;
    }
    else
    {
      // A one-way trip needs only the origin, the date range and an allowed leave day.
      boolean a,b,c ;
      a = fr1.origin.equals(origin) ;
      b = DateUtils.isDateInRange(fr1.startTime,startDate,endDate) ;
      c = searchCriteria.isLeaveDay(fr1.startTime) ;
      return a && b && c ;
    }
  }
}
