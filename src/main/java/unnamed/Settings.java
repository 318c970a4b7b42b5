package unnamed;

import com.ixtafen.flight4all.AirlineConnector;
import com.ixtafen.flight4all.Flight4All;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Global settings for the program, saved as a properties file.
 * The settings are read from settings.properties when that file exists,
 * otherwise from settings.dat.
 */
public class Settings {
  
  // The settings for the programs
  public String defaultOrigin = null;
  public String defaultDestination = null;
  public String defaultAirline = null;
  public boolean proxySet = false;
  public String proxyHost = "";
  public String proxyPort = "";
  public String proxyLogin = "";
  public String proxyPassword = "";
  public boolean proxyAutodetect = true;
  public boolean cacheEnabled = false;
  public boolean askRouteUpdate = false;
  public String reportDir = "reports";
  public String lastUpdate = null;
  public String installDate = null;
  public String cmdTextEditor = "";
  public String cmdBrowser = "";
  public boolean openReport = false;
  public String reportType = "text";
  public String startingTab = "wizard";
  public String currency = "eur";
  public String databaseUrl = null;
  public String downloadUrl = null;
  public boolean serialUse = false;
  public boolean isDemo = false;
  public boolean nationUse = true;
  public String nationList;
  public boolean hubUse = true;
  public boolean simpleMode = false;
  public boolean hideAirlineSelection = false;
  
  // Names of the settings files and whether the .dat one is in use
  private static final String PROPERTIES_FILE = "settings.properties";
  private static final String DAT_FILE = "settings.dat";
  private boolean usingDatFile = false;
  
  // The loaded settings store (its lines are copied over when saving)
  private PropertyFile store = null;
  
  // The name of the file used to store the settings
  private String settingsFileName = null;
  
  // The list of the connectors
  private ArrayList connectors = new ArrayList();
  
  // The currency to use for each nation
  private static Hashtable currencyByCountry = new Hashtable();
  
  /**
   * Constructor
   * @throws Exception
   */
  public Settings() throws Exception {
    // The table is static but refilled by every constructor call; repeated puts store the same
    // values, so creating another Settings leaves it unchanged. Codes not listed here fall back to
    // "eur" in currencyFor.
    currencyByCountry.put("IT", "eur");
    currencyByCountry.put("UK", "gbp");
    currencyByCountry.put("AU", "aud");
    currencyByCountry.put("AT", "eur");
    currencyByCountry.put("BE", "eur");
    currencyByCountry.put("BG", "bgn");
    currencyByCountry.put("CK", "aud");
    currencyByCountry.put("HR", "hrk");
    currencyByCountry.put("CY", "cyp");
    currencyByCountry.put("CZ", "czk");
    currencyByCountry.put("DK", "dkk");
    currencyByCountry.put("EG", "eur");
    currencyByCountry.put("FJ", "fjd");
    currencyByCountry.put("FI", "eur");
    currencyByCountry.put("FR", "eur");
    currencyByCountry.put("GE", "eur");
    currencyByCountry.put("DE", "eur");
    currencyByCountry.put("GI", "eur");
    currencyByCountry.put("GR", "eur");
    currencyByCountry.put("GL", "eur");
    currencyByCountry.put("HU", "huf");
    currencyByCountry.put("IS", "isk");
    currencyByCountry.put("IE", "eur");
    currencyByCountry.put("LV", "lvl");
    currencyByCountry.put("LT", "ltl");
    currencyByCountry.put("LU", "eur");
    currencyByCountry.put("MK", "eur");
    currencyByCountry.put("MT", "mtl");
    currencyByCountry.put("MA", "eur");
    currencyByCountry.put("NL", "eur");
    currencyByCountry.put("NZ", "nzd");
    currencyByCountry.put("NO", "nok");
    currencyByCountry.put("PL", "pln");
    currencyByCountry.put("PT", "eur");
    currencyByCountry.put("RO", "rol");
    currencyByCountry.put("RU", "rub");
    currencyByCountry.put("SK", "skk");
    currencyByCountry.put("SI", "sit");
    currencyByCountry.put("ES", "eur");
    currencyByCountry.put("SE", "sek");
    currencyByCountry.put("CH", "chf");
    currencyByCountry.put("TN", "eur");
    currencyByCountry.put("TR", "try");
    currencyByCountry.put("UA", "eur");
    currencyByCountry.put("VU", "eur");
    currencyByCountry.put("YU", "eur");
    // Loading runs last, so a missing file or a failing connector makes the constructor throw.
    load();
  }
  
  /**
   * Loads the settings
   * @throws Exception
   */
  public void load() throws Exception {
    // The file is chosen again on each call, so a settings.properties created since the last load
    // is picked up, and save() writes back to the file chosen here.
    settingsFileName = PROPERTIES_FILE;
    usingDatFile = false;
    // If settings.properties is missing, fall back to settings.dat
    if (!new File(PROPERTIES_FILE).exists()) {
      settingsFileName = DAT_FILE;
      usingDatFile = true;
    }
    store = new PropertyFile(settingsFileName, usingDatFile);
    store.load();

    // If no connectors are registered yet, create them from the "connector" entries
    if (Flight4All.lookup.getConnectors() == null) {
      NameValuePair[] pairs = store.findEntriesWithPrefix("connector");
      ArrayList connectorList = new ArrayList();
      for (int i = 0; i < pairs.length; i++) {
        ConnectorEntry entry = new ConnectorEntry();
        // Each value is a class name that must implement AirlineConnector and have a public
        // no-argument constructor. Any failure here aborts the whole load. Entries are named by
        // the code the connector reports, not by their key.
        AirlineConnector connector = (AirlineConnector)Class.forName(pairs[i].value).newInstance();
        // Every connector receives all the settings, not only its own entry.
        connector.init(store.toProperties());
        entry.connector = connector;
        entry.name = connector.code();
        connectorList.add(entry);                
      }
      ConnectorEntry[] finalConnectors = (ConnectorEntry[])connectorList.toArray(new ConnectorEntry[0]);
      Flight4All.lookup.setConnectors(finalConnectors);
    }
    // Finally, apply the settings
    applySettings();
  }
  
  /**
   * Saves the settings
   * @throws Exception
   */
  public void save() throws Exception {
    // The backup is taken before anything is written, so the .bak holds the previous contents; the
    // current file has to exist for the copy to open it.
    backupSettings();
    PropertyFile newStore = new PropertyFile(settingsFileName, usingDatFile);
    // Copy over the existing lines
    ConfigLine[] lines = store.getLines();
    for (int i = 0; i < lines.length; i++) {
      newStore.addLine(lines[i]);
    }
    // Overwrite with the new settings
    newStore.setValue("last.update", lastUpdate);
    newStore.setValue("install.date", installDate);
    if (defaultAirline != null)
      newStore.setValue("default.airline", defaultAirline);
    if (defaultOrigin != null)
      newStore.setValue("default.origin", defaultOrigin);
    if (defaultDestination != null)
      newStore.setValue("default.destination", defaultDestination);
    if (askRouteUpdate)
      newStore.setValue("ask.route.update", "true");
    else
      newStore.setValue("ask.route.update", "false");
    if (cacheEnabled)
      newStore.setValue("cache.enabled", "true");
    else
      newStore.setValue("cache.enabled", "false");
    if (openReport)
      newStore.setValue("open.report", "true");
    else
      newStore.setValue("open.report", "false");
    if (serialUse)
      newStore.setValue("serial.use", "true");
    else
      newStore.setValue("serial.use", "false");
    if (isDemo)
      newStore.setValue("is.demo", "true");
    else
      newStore.setValue("is.demo", "false");
    if (nationUse)
      newStore.setValue("nation.use", "true");
    else
      newStore.setValue("nation.use", "false");
    if (hubUse)
      newStore.setValue("hub.use", "true");
    else
      newStore.setValue("hub.use", "false");
    // Built from the currently active nations rather than from nationList, except for "XX"; active
    // IT and FR give "IT;FR".
    newStore.setValue("nation.list", "" + buildNationList());
    newStore.setValue("starting.tab", startingTab);
    newStore.setValue("currency", currency);
    newStore.setValue("cmd.text.editor", cmdTextEditor);
    newStore.setValue("cmd.browser", cmdBrowser);
    newStore.setValue("report.dir", reportDir);
    newStore.setValue("report.type", reportType);
    // Unlike the default.* keys, these two are written even when the field is null.
    newStore.setValue("database.url", databaseUrl);
    newStore.setValue("download.url", downloadUrl);
    // Proxy settings
    if (proxySet)
      newStore.setValue("proxySet", "true");
    else
      newStore.setValue("proxySet", "false");
    if (proxyAutodetect)
      newStore.setValue("proxy.autodetect", "true");
    else
      newStore.setValue("proxy.autodetect", "false");
    // The proxy fields are reloaded straight from the store, so they are null when the key is
    // absent, and then nothing is written.
    if (proxyHost != null)
      newStore.setValue("proxyHost", proxyHost);
    if (proxyPort != null)
      newStore.setValue("proxyPort", proxyPort);
    if (proxyLogin != null)
      newStore.setValue("proxy.login", proxyLogin);
    if (proxyPassword != null)
      newStore.setValue("proxy.password", proxyPassword);
    newStore.save();
    // Reloading reapplies what was written, including the proxy system properties and a new
    // FlightCache; connectors are not recreated.
    load();
  }

  /**
   * Rewrites a key=value line, taking the value from the given properties if they define the key
   * @param env
   * @param setting
   * @return
   */
  private String formatSetting(Properties env, String setting) {
    // The key is the text before the first "=", and a defined property replaces everything after
    // it: "a=b=c" with a=x gives "a=x". A line with no "=" is treated as a bare key.
    String[] settingKeyValue = setting.split("=");
    if (settingKeyValue.length > 0) {
      String key = settingKeyValue[0].trim();
      String envVal = env.getProperty(key);
      if (envVal != null)
        return key + "=" + envVal;
    }
    return setting;
  }
  
  /**
   * Reads the settings from the store into the fields
   * @throws Exception 
   */
  private void applySettings() throws Exception {
    // Date of the last db update
    String lastUpdateVal = store.getValue("last.update");
    // A missing or empty date becomes today's date, which the next save() stores.
    if (lastUpdateVal == null || lastUpdateVal.length() == 0) {
      lastUpdate = DateUtils.formatDateWithSlashes(new GregorianCalendar());
    } else {
      lastUpdate = lastUpdateVal;
    }
    // Date of installation
    String iDateVal = store.getValue("install.date");
    if (iDateVal == null || iDateVal.length() == 0) {
      installDate = DateUtils.formatDateWithSlashes(new GregorianCalendar());
    } else {
      installDate = iDateVal;
    }
    // Default airline
    defaultAirline = store.getValue("default.airline");
    // Default start airport
    defaultOrigin = store.getValue("default.origin");
    // Default end airport
    defaultDestination = store.getValue("default.destination");
    // Ask before updating the routes?
    String askRUStr = store.getValue("ask.route.update");
    // Missing flags default differently from the field initialisers: ask.route.update,
    // cache.enabled and open.report count as true, the others as false. Any value other than
    // "true" in any case reads as false.
    if (askRUStr == null)
      askRUStr = "true";
    askRouteUpdate = askRUStr.equalsIgnoreCase("true");
    // Cache flight data?
    String cache = store.getValue("cache.enabled");
    if (cache == null)
      cache = "true";
    cacheEnabled = cache.equalsIgnoreCase("true");
    // Open report?
    String oreport = store.getValue("open.report");
    if (oreport == null)
      oreport = "true";
    openReport = oreport.equalsIgnoreCase("true");
    // Use the serial number?
    String serialUseS = store.getValue("serial.use");
    if (serialUseS == null)
      serialUseS = "false";
    serialUse = serialUseS.equalsIgnoreCase("true");
    // Is this a demo?
    String isDemoS = store.getValue("is.demo");
    if (isDemoS == null)
      isDemoS = "false";
    isDemo = isDemoS.equalsIgnoreCase("true");
    // The report type
    String repT = store.getValue("report.type");
    if (repT != null && repT.length() != 0) {
      reportType = repT;
    }
    // The starting tab
    String startT = store.getValue("starting.tab");
    // Reset first so a removed key falls back to "wizard". By contrast, reportType, databaseUrl
    // and downloadUrl keep their previous values when the key is missing or empty.
    startingTab = "wizard";
    if (startT != null && startT.length() != 0) {
      startingTab = startT;
    }
    // The currency
    String currencyVal = store.getValue("currency");
    // Unlike the other text settings, an empty currency value is accepted.
    if (currencyVal != null) {
      currency = currencyVal;
    }
    String dburl = store.getValue("database.url");
    if (dburl != null && dburl.length() != 0) {
      databaseUrl = dburl;
    }
    String dlurl = store.getValue("download.url");
    if (dlurl != null && dlurl.length() != 0) {
      downloadUrl = dlurl;
    }
    // The text editor command
    String editorPref = store.getValue("cmd.text.editor");
    // An empty value counts as unset; the system default taken instead is written back on the next
    // save().
    if (editorPref != null && editorPref.length() != 0)
      cmdTextEditor = editorPref;
    else
      cmdTextEditor = Flight4All.launcher.getDefaultTextEditor(); // System based default
    // The html browser command
    String browserHTMLPref = store.getValue("cmd.browser");
    if (browserHTMLPref != null && browserHTMLPref.length() != 0)
      cmdBrowser = browserHTMLPref;
    else
      cmdBrowser = Flight4All.launcher.getDefaultBrowser(); // System based default
    // Filter by nations?
    String useNation = store.getValue("nation.use");
    if (useNation == null)
      useNation = "false";
    nationUse = useNation.equalsIgnoreCase("true");
    // May be null, in which case applyNationFilter leaves the nations as they are.
    nationList = store.getValue("nation.list");
    // Filter by hubs?
    String useHub = store.getValue("hub.use");
    if (useHub == null)
      useHub = "false";
    hubUse = useHub.equalsIgnoreCase("true");
    // Simple wizard mode?
    String simpleModeS = store.getValue("simple.mode");
    if (simpleModeS == null)
      simpleModeS = "false";
    simpleMode = simpleModeS.equalsIgnoreCase("true");
    // Hide the airline selection in the planner?
    String hideAirlineS = store.getValue("hide.airline.selection");
    if (hideAirlineS == null)
      hideAirlineS = "false";
    hideAirlineSelection = hideAirlineS.equalsIgnoreCase("true");
    // The proxy settings
    String proxySet1 = store.getValue("proxySet");
    if (proxySet1 == null)
      proxySet1 = "false";
    proxySet = proxySet1.equalsIgnoreCase("true");
    String proxyAutodetect1 = store.getValue("proxy.autodetect");
    if (proxyAutodetect1 == null)
      proxyAutodetect1 = "false";
    proxyAutodetect = proxyAutodetect1.equalsIgnoreCase("true");
    // The proxy host
    proxyHost = store.getValue("proxyHost");
    proxyPort = store.getValue("proxyPort");
    // This method only ever sets these system properties, so turning proxySet off leaves earlier
    // values in place for the rest of the run.
    if (proxySet)
      reconnect();
    proxyLogin = store.getValue("proxy.login");
    proxyPassword = store.getValue("proxy.password");
    // A new cache is built on every load, so each save() replaces it too.
    Flight4All.cache = new FlightCache("cache", cacheEnabled);
  }
  
  /**
   * Applies the proxy fields to the JVM; with proxySet false the proxy system properties are
   * cleared, so a direct connection takes effect again.
   */
  public void reconnect() {
    if (proxySet) {
      System.getProperties().setProperty("proxySet", "true");
      if (proxyHost != null)
        System.getProperties().setProperty("proxyHost", proxyHost);
      if (proxyPort != null)
        System.getProperties().setProperty("proxyPort", proxyPort);
    } else {
      System.getProperties().remove("proxySet");
      System.getProperties().remove("proxyHost");
      System.getProperties().remove("proxyPort");
    }
  }
  
  /** 
   * Applies a nation filter on the nation list present in the settings file
   * (using XX will select all)
   */
  public void applyNationFilter() {
    // A null or empty list leaves every nation's active flag unchanged.
    if (nationList == null || nationList.length() == 0)
      return;
    Nation[] nations = Flight4All.lookup.getNations();
    // All flags are cleared first so that only the listed nations end up active.
    for (int i = 0; i < nations.length; i++) {
      nations[i].active = false;
    }
    if (nationList.equalsIgnoreCase("XX")) {
      for (int i = 0; i < nations.length; i++) {
        nations[i].active = true;
      }
      return;
    }
    // Codes are separated by ";" and looked up exactly as written, without trimming: "IT;FR"
    // activates two nations.
    String[] codes = nationList.split(";");
    for (int i = 0; i < codes.length; i++) {
      Nation currentNation = Flight4All.lookup.findNation(codes[i]);
      currentNation.active = true;
    }
  }
  
  /**
   * Returns the kind of currency used in the specified nation
   * @param countryCode the code of the country to check
   * @return
   */
  public static String currencyFor(String countryCode) {
    // Unknown codes give "eur"; a null code makes Hashtable.get throw.
    String res = (String)currencyByCountry.get(countryCode);
    if (res != null)
      return res;
    return "eur";
  }
  
  /**
   * Returns the string that represents the list of nations that have to be filtered
   * @return
   */
  private String buildNationList() {
    // "XX" stands for all nations and is kept as is rather than expanded. With no active nation
    // the result is "".
    if ("XX".equalsIgnoreCase(this.nationList)) {
      return "XX";
    }
    String list = "";
    Nation[] nations = Flight4All.lookup.getActiveNations();
    for (int i = 0; i < nations.length; i++) {
      list += nations[i].code;
      if (i != nations.length - 1)
        list += ";";
    }
    return list;
  }
  
  /**
   * Saves a backup copy of the file
   * @throws Exception
   */
  private void backupSettings() throws Exception {
    File copySettings = new File(settingsFileName);
    // Any earlier .bak file is overwritten.
    File copySettingsBak = new File(settingsFileName + ".bak");
    DateUtils.copyStream(new FileInputStream(copySettings), new FileOutputStream(copySettingsBak));
  }

}
