/*
 * Entry point that loads the shared lookup data and reads the whole file named by the second
 * argument as text in the platform charset. It posts that text through an HttpFetcher built from
 * the first argument and prints the reply.
 */
package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;


public class DecodeFileMain {
  public DecodeFileMain() {
  }

  public static void main ( String args[] ) throws Exception {
    Flight4All.lookup.load();

    HttpFetcher f = new HttpFetcher(args[0]);
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DateUtils.copyStream( new FileInputStream(args[1]), bos );
    String code = new String(bos.toByteArray());
    System.out.println(f.post(code));
  }
}
