/*
 * Base class for report writers that are driven by the report callbacks. It keeps the output
 * stream and the search parameters, leaves search, page and select handling to subclasses, and
 * closes the stream when the report finishes.
 */
package unnamed;

import java.io.PrintStream;


public abstract class OutputWriter implements ReportCallback {
  public PrintStream out;
  public SearchParams params;

  public OutputWriter(PrintStream _out, SearchParams _params) {
    out = _out;
    params = _params;
  }

  public void onStart() throws Exception {}

  public abstract void onSearch(Journey journey, int journeyIndex, int totalJourneys) throws Exception;

  public abstract void onPageChanged(int totalJourneys) throws Exception;

  public abstract void onSelect(int totalJourneys) throws Exception;

  public void onFinish() throws Exception {
    // When no output file was given, the stream is System.out, so this closes standard output too.
    out.close();
  }


  // Prints the text padded with spaces or cut to exactly the given width.
  public void printPadded(String text, int width) {
    // For example, ("LHR", 5) prints "LHR  " and ("Gatwick", 5) prints "Gatwi". padRight below
    // applies the same rule but returns the string.
    String s = text;
    while( s.length()<width )
      s+= " ";
    s = s.substring(0,width);
    this.out.print(s);
  }

  public String padRight(String text, int width) {
    String s = text;
    while( s.length()<width )
      s+= " ";
    return s.substring(0,width);
  }
}
