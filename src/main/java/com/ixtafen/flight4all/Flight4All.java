package com.ixtafen.flight4all;

import unnamed.AppContext;
import unnamed.ChecksumCodeGenerator;
import unnamed.CommandLine;
import unnamed.FlightCache;
import unnamed.FlightDataStore;
import unnamed.Main;
import unnamed.MessageDialogs;
import unnamed.ProgramLauncher;
import unnamed.Settings;

/**
 * Application entry point; its static block loads the flight data store and settings before main
 * runs.
 */
public class Flight4All {

  public static final ChecksumCodeGenerator defaultSize = new ChecksumCodeGenerator(1290, 1280);
  
  /* constants */
  public static final String appName = "Flight4All"; //$NON-NLS-1$
  public static final String appVersion = "1.1";		   //$NON-NLS-1$
  public static final String revision = "10";		   //$NON-NLS-1$
  /**
   * Works out to "1.1b10", which also appears in the banner.
   */
  public static String buildVersion = appVersion + "b" + revision; //$NON-NLS-1$

  public static String javaVersion = System.getProperty("java.version");			            //$NON-NLS-1$
  public static String javaVendor = System.getProperty("java.vendor");			              //$NON-NLS-1$

  public static final String vendorName = "Bluecrest Software"; //$NON-NLS-1$
  public static final String copyright = "(c) 2004, 2006"; //$NON-NLS-1$

  public static final String banner = appName + " " + buildVersion + " " + vendorName + " " + copyright; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

  public static FlightDataStore lookup = null;

  public static FlightCache cache = null;
  
  public static ProgramLauncher launcher = ProgramLauncher.create();
  
  public static Settings session = null;
    
  /* suffix of data files */
  public static final String dataFileSuffix = "_V2.asd";

  /**
   * Application project main
   * 
   * @param args
   *          command line arguments
   */
  public static void main(String[] args) throws Exception {
	 // Any argument selects the command-line mode, which returns without starting the main
	 // program.
	 if (args.length > 0) {
	      CommandLine cmdLine = new CommandLine(args);
	      cmdLine.execute();
	      return;
	  }
	  Main.main(args);
  }

  /*
   * Static init block. To populate DataStore, App settings and check Java version.
   * if any Exception is occurred during initialization, the application will exit
   */
  static {
    // The version is checked before any data is loaded, so an unsupported runtime exits before the
    // load.
    checkJavaVersion();
   
    try {
      /* Instantiate a DataStore which builds itself with a call to lookup.load(); */
      lookup = new FlightDataStore();
      session = new Settings();
      lookup.load();
    } catch (Exception e) {
      // Any failure while creating or loading the store or settings is reported and ends the
      // application.
      MessageDialogs.handleException(e);
      AppContext.exit();
    }
  }

  /**
   * Reports an error and exits if the Java Version < 1.4
   * 
   */
  private static void checkJavaVersion() {
    String version = System.getProperty("java.specification.version");		//$NON-NLS-1$
    // Splits on the dots, so "1.4" gives major 1 and minor 4, and "17" gives major 17 with no
    // minor; only a 1.x version below 1.4 is refused.
    String[] parts = version.split("\\.");				      		  //$NON-NLS-1$
    int major = Integer.parseInt(parts[0]);
    int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
    if (major == 1 && minor < 4) {
      MessageDialogs.handleException(
      new Exception("Flight4All need at least the version 1.4.x "								//$NON-NLS-1$
              + "of the Java Virual Machine\n" + "Current Version: " + javaVersion)); //$NON-NLS-1$ //$NON-NLS-2$
        AppContext.exit();
    }
  }

}
