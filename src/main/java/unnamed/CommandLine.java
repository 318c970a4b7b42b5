/*
 * Runs a flight search from command-line arguments and prints a text report. execute applies the
 * proxy settings and parses every argument into a SearchParams query plus output options. It then
 * merges the collected weekday masks into the query, validates it, builds a report writer, runs
 * the search with a progress listener and passes the journeys to the report generator. The update,
 * test, encode, decode and serial options run their own command while arguments are being parsed
 * and then exit, so the search never runs. Version and help do the same only when they are the
 * sole argument.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;


public class CommandLine {


  /**
   * Option names are matched exactly and are case-sensitive, so -m and -M are different options.
   */
  private static final String OPT_ORIGIN = "-o";
  private static final String OPT_DEST = "-d";
  private static final String OPT_START = "-s";
  private static final String OPT_END = "-e";
  private static final String OPT_MIN_DAYS = "-m";
  private static final String OPT_MAX_DAYS = "-M";
  private static final String OPT_AIRLINE = "-a";
  private static final String OPT_LEAVE_WEEKDAY = "-lw";
  private static final String OPT_RETURN_WEEKDAY = "-rw";
  private static final String OPT_ADULTS = "-adu";
  private static final String OPT_INFANTS = "-inf";
  private static final String OPT_ONEWAY = "-oneway";
  private static final String OPT_FILE = "-f";
  private static final String OPT_HTML = "-html";
  private static final String OPT_NOVERBOSE = "-noverbose";
  private static final String OPT_VERSION = "-version";
  private static final String OPT_HELP = "-help";
  private static final String OPT_HELP_SHORT = "-?";
  private static final String OPT_HELP_SLASH = "/?";

  private static final String OPT_UPDATE = "-update";
  private static final String OPT_TEST = "-test";
  private static final String OPT_DECODE = "-decode";
  private static final String OPT_ENCODE = "-encode";
  private static final String OPT_SERIAL = "-serial";



  private String[] args;
  // the position of the option being processed
  private int argIndex = 0;

  /**
   * The query is filled one option at a time and is checked only after every argument has been
   * read.
   */
  private SearchParams query = new SearchParams();
  /**
   * Null means the report goes to standard output.
   */
  private String outputPath = null;

  private boolean htmlOutput = false;
  private boolean verbose = true;

  /**
   * These masks collect the bitwise OR of the weekday bits from repeated -lw and -rw options. For
   * example, -lw 2 -lw 6 gives 0x02|0x20 = 0x22. A value of 0 means no weekday was given, so the
   * query keeps its NOT_SET default, which matches every weekday.
   */
  private int leaveWeekdayMask = 0;
  private int returnWeekdayMask = 0;

  public CommandLine(String[] args) {
    this.args = args;
  }

  public void execute() throws Exception {
    // Proxy settings are applied before parsing because some options run their commands at once,
    // during parsing.
    ProxySettings.applyProxySettings();


    processArguments();


    // Masks are applied only after all arguments are parsed, so repeated weekday options add up
    // instead of overwriting each other.
    if ( leaveWeekdayMask!=0 )
      query.setLeaveWeekdays(leaveWeekdayMask);

    if ( returnWeekdayMask!=0 )
      query.setReturnWeekdays(returnWeekdayMask);



    // printErrorCode exits, so the code below runs only for a query that passed validation.
    int errorCode = query.validate();
    if (errorCode!=0)
      printErrorCode(errorCode);

    // A null writer means HTML output was requested, and printUnsupportedOutput exits before the
    // generator is built.
    ReportCallback processor = createWriter();
    if (processor==null)
      printUnsupportedOutput("html");

    ReportGenerator generator = new ReportGenerator( processor);

    FlightSearch search = new FlightSearch();
    search.setListener(new ListenerAdapter() {
      public boolean onProgress(SearchParams query, ArrayList list, int currentLink, int totalLinks) {
        // The percentage is an integer. For example, link 3 of 8 gives 300/8 = 37.
        int percent = (currentLink*100)/totalLinks;
        String percentString = "";
        // Pads on the left to three characters so the progress lines line up: 7 becomes "  7", 37
        // becomes " 37" and 100 stays "100".
        if ( percent<10 )
          percentString = "  "+percent;
        else if ( percent<100 )
          percentString = " "+percent;
        else
          percentString = ""+percent;
        // Whether the line is printed depends on the -noverbose flag, which is read through the
        // static accessor.
        DateUtils.debugPrint(percentString+"% done ...", CommandLine.isVerbose(CommandLine.this) );
        return true;
      }
    });

    System.out.println();
    Journey[] journeys = search.search(query);
    System.out.println();
    generator.writeReport( journeys );

  }

  // Each option consumes one or two arguments; processOption returns how many.
  private void processArguments() throws Exception {
    // step only needs a starting value, because the loop's increment first runs after
    // processOption has set it.
    int step = 0;
    String nextArg = "";

    for (int i=0; i<args.length; i+=step ) {
      // The last argument has no value after it, so an option that needs one receives null.
      if ( i==args.length-1 )
        nextArg = null;
      else
        nextArg = args[i+1];

      // argIndex lets processOption reach arguments beyond the next one, as -decode and -encode
      // do.
      argIndex = i;
      step = processOption(args[i], nextArg);
    }
  }

  private int processOption(String option, String param) throws Exception {
    // The default of 2 consumes the option and its value, and flag options set 1. An option with a
    // value that comes last still returns 2, which pushes i past the end and ends the loop.
    int step = 2;

    if ( option.equals(OPT_ORIGIN) ) {
      // Each -o or -d adds one more airport. If the lookup yields null, validate later reports
      // code 2 or 3.
      query.addOrigin(Flight4All.lookup.findAirport(param));
    } else if ( option.equals(OPT_DEST) ) {
      query.addDestination(Flight4All.lookup.findAirport(param));
    } else if ( option.equals(OPT_START) ) {
      // printDateError exits, so parsing runs only on a date that passed the DD/MM/YYYY check.
      if ( !DateUtils.isValidDate(param) )
        printDateError(param);
      query.startDate = DateUtils.parseDateSlashes(param);
    } else if ( option.equals(OPT_END) ) {
      if ( !DateUtils.isValidDate(param) )
        printDateError(param);
      query.endDate = DateUtils.parseDateSlashes(param);
    } else if ( option.equals(OPT_MIN_DAYS) ) {
      // A value that is not a number throws NumberFormatException out of execute. Range checks are
      // left to validate.
      query.minDaysOut = Integer.parseInt(param);
    } else if ( option.equals(OPT_MAX_DAYS) ) {
      query.maxDaysOut = Integer.parseInt(param);
    } else if ( option.equals(OPT_AIRLINE) ) {
      // A null entry leaves the connector null, which validate reports as error 1.
      ConnectorEntry entry = Flight4All.lookup.findConnector(param);
      if ( entry==null )
        query.connector = null;
      else
        query.connector = entry.connector;
    } else if ( option.equals(OPT_LEAVE_WEEKDAY) ) {
      int weekday = Integer.parseInt(param);
      // weekdayBit(1), Sunday according to the help text, is 0x01 and weekdayBit(7) is 0x40. A
      // value of 0 or less gives -1, which sets every bit of the mask, so validate returns 10.
      leaveWeekdayMask |= SearchParams.weekdayBit(weekday);
    } else if ( option.equals(OPT_RETURN_WEEKDAY) ) {
      int weekday = Integer.parseInt(param);
      returnWeekdayMask |= SearchParams.weekdayBit(weekday);
    } else if ( option.equals(OPT_ADULTS) ) {
      int numAdults = Integer.parseInt(param);
      query.adults = numAdults;
    } else if ( option.equals(OPT_INFANTS) ) {
      int numInfants = Integer.parseInt(param);
      query.infants = numInfants;
    } else if ( option.equals(OPT_ONEWAY) ) {
      query.oneWay = true;
      step = 1;
    } else if ( option.equals(OPT_FILE) ) {
      outputPath = param;
    } else if ( option.equals(OPT_HTML) ) {
      htmlOutput = true;
      step = 1;
    } else if ( option.equals(OPT_NOVERBOSE) ) {
      verbose = false;
      step = 1;
    } else if ( option.equals(OPT_SERIAL) ) {
      printSerials();
      step = 1;
    } else if ( option.equals(OPT_UPDATE) ) {
      step = 2;
      // The flag is the value after -update; "true" in any letter case selects regeneration.
      updateData(param, "true".equalsIgnoreCase(param));
    } else if ( option.equals(OPT_TEST) ) {
      step = 2;
      runRouteTests(param);
    } else if ( option.equals(OPT_DECODE) ) {
      // The output file name is the argument two places after -decode. The command exits, so the
      // step value is never used here.
      decodeFile(param, args[argIndex+2]);
    }
    else if ( option.equals(OPT_ENCODE) ) {
      encodeFile(param, args[argIndex+2]);
    }
    else if ( option.equals(OPT_VERSION) ) {
        // -version and the help options act only when they are the sole argument. Combined with
        // other options they are ignored and parsing goes on.
        if ( args.length==1 ) {
          System.out.println(Flight4All.banner);
          System.exit(0);
        }
    }
    else if ( option.equals(OPT_HELP) || option.equals(OPT_HELP_SHORT) || option.equals(OPT_HELP_SLASH)) {
      if ( args.length==1 ) {
        printHelp();
        System.exit(0);
      }
    } else {
      // Any token that is not recognised, including a stray value after a flag option, ends the
      // process with status 0.
      System.out.println("Invalid Option: "+option);
      System.exit(0);
    }

    return step;

  }

  // Returns null when the requested output format (html) is not supported.
  private ReportCallback createWriter() throws Exception {
    PrintStream out = null;

    if ( outputPath!=null ) {
      // FileOutputStream replaces any existing file at this path.
      out = new PrintStream(new FileOutputStream(outputPath));
    } else {
      out = System.out;
    }

    ReportCallback processor = null;

    if ( htmlOutput ) {
      processor = null;
    }
    else
      processor = new ReportWriter(out, query);

    return processor;
  }



  /**
   * Each of these print methods ends the process with status 1 after printing.
   */
  private void printErrorCode(int errorCode) {
    System.out.println( ErrorMessages.describe(errorCode) );
    System.exit(1);
  }

  private void printDateError(String param) {
    System.out.println("The date ["+param+"] is wrong [Format Must be DD/MM/YYYY]");
    System.exit(1);
  }

  private void printUnsupportedOutput(String format) {
    System.out.println("The output in "+format+" is not supported");
    System.exit(1);
  }

  private void printHelp() {
    System.out.println();
    System.out.println(Flight4All.banner);
    System.out.println();
    System.out.println("Command Line Options:");
    System.out.println();
    System.out.println("-a <id>\t\t\tAirline ID [required]");
    System.out.println("-o <airport-code>\tDeparture Airport [Required]");
    System.out.println("-d <airport-code>\tArrival Airport (even more the one) [Required]");
    System.out.println("-s <DD/MM/YYYY>\t\tFist date you are willing to leave  [Required]");
    System.out.println("-e <DD/MM/YYYY>\t\tLast date you are willing to return [Required]");
    System.out.println("-m <numdays>\t\tMinumun days out [Default 0]");
    System.out.println("-M <numdays>\t\tMaximum days out [Default 0]");
    System.out.println("-adu <number>\t\tNumber of travelling adults [Default 1]");
    System.out.println("-inf <number>\t\tNumber of travelling infants [Default 0]");
    System.out.println("-M <numdays>\t\tMaximum days out [Default 0]");
    System.out.println("-lw <week-day>\t\tLeaving weekday (even more than one)\n\t\t\t[1=SUN, 2=MON, ..., default=ALL] ");
    System.out.println("-rw <week-day>\t\tReturning weekday (even more than one)\n\t\t\t[1=SUN, 2=MON, ..., default=ALL] ");
    System.out.println("-oneway\t\t\tOne-Way Trip");
    System.out.println("-f <filename>\t\tOutput file [Default Standard Output]");
    System.out.println("-html\t\t\tOutput in html");
    System.out.println("-noverbose\t\tNo Verbose");
    System.out.println("-version\t\tVersion");
    System.out.println("-help -? /?\t\tThis help");
    System.out.println();
    System.out.println("** Special Commands **\n");
    System.out.println("-update <isBin>\tUpdate airports and links information");
    System.out.println("-test<airline | all>\t\tTest the airline (or all)");
    System.out.println("-encode\t\t\tEncode properties in a binary format");
    System.out.println("-decode\t\t\tDecode properties from a binary format");
  }

  private void updateData(String param, boolean regen) throws Exception {
    // Imports airport and route data through the shared lookup, passing the regeneration flag
    // first, then exits with status 0.
    Flight4All.lookup.importFromConnectors(regen,true);
    System.exit(0);
  }

  private void decodeFile(String inFile, String outFile) throws Exception {
    PropertyFile.decodeFile(inFile,outFile);
    System.exit(0);
  }

  private void encodeFile(String inFile, String outFile) throws Exception {
    PropertyFile.encodeFile(inFile,outFile);
    System.exit(0);
  }

  /**
   * Prints two base codes from the shared generator only when both match their own checks. Each
   * code is followed by one line per nation, with a suffix built from the nation code, and a final
   * line with the suffix XX. The method always exits afterwards.
   */
  private void printSerials() throws Exception {
    String baseResponse =  Flight4All.defaultSize.generateFirstChecksumCode();
    String baseResponseDemo =  Flight4All.defaultSize.generateSecondChecksumCode();
    boolean valid2 = Flight4All.defaultSize.matchesFirstChecksum(baseResponse) && Flight4All.defaultSize.matchesSecondChecksum(baseResponseDemo);
    if ( valid2 ) {
     System.out.println( "DEMO Serial Number = "+baseResponseDemo );
     Nation nations[] = Flight4All.lookup.getNations();
     for ( int i=0; i<nations.length;i++) {
       System.out.println( baseResponseDemo+DateUtils.nextAirportCode(nations[i].code)+" "+nations[i].name + " ("+nations[i].code+")" );
      }
     System.out.println( baseResponseDemo+"XX All the nations" );


     System.out.println( "" );
     System.out.println( "Serial Number = "+baseResponse );
     for ( int i=0; i<nations.length;i++) {
       System.out.println( baseResponse+DateUtils.nextAirportCode(nations[i].code)+" "+nations[i].name + " ("+nations[i].code+")" );
      }
     System.out.println( baseResponse+"XX All the nations" );
    }
    System.exit(0);

  }

  /**
   * Runs a TestRunner for each connector whose name equals the argument, or for every connector
   * when the argument is "all". Each runner's log is copied into test.log in the working
   * directory, which is truncated when opened, and then the process exits.
   */
  private void runRouteTests(String connector) throws Exception {
    TestRunner testRunner = null;
    FileOutputStream fs = new FileOutputStream("test.log");

    ConnectorEntry entries[] = Flight4All.lookup.getConnectors();

    for (int i=0;i<entries.length;i++) {
      if ( entries[i].name.equals(connector) || connector.equals("all") ) {
        testRunner = new TestRunner(
            entries[i].connector
            );
        testRunner.runTests();
        testRunner.copyLogTo(fs);
      }
    }

    fs.close();
    System.exit(0);
  }

  /**
   * The anonymous progress listener uses this static accessor to read the enclosing instance's
   * verbose flag.
   */
  public static boolean isVerbose(CommandLine cmd) {
    return cmd.verbose;
  }

}
