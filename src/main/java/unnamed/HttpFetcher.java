package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.Base64;

/**
 * This class is employed to perform HTTP requests.
 */
public class HttpFetcher {

  // The url to fetch
  private String url = null;
  
  // The encoded credentials to use with a proxy for the authentication
  private String proxyAuth = null;

  // Number of retries for each get
  private int retries = 1;
  
  // Delay between two attempts
  private static final int RETRY_DELAY_MS = 1000;

  /**
   * Constructor
   * @param urlToQuery
   */
  public HttpFetcher(String urlToQuery) {
    // A single attempt, with no retry.
    this(urlToQuery, 1);
  }
  
  /**
   * Constructor
   * @param urlToQuery
   * @param retries
   */
  public HttpFetcher(String urlToQuery, int retries) {
    this.url = urlToQuery;
    this.retries = retries;
    
    // If a proxy login has been defined, prepare the authorization for the header of the query
    String authHeader = "";
    // The credentials are read once, here; later changes to the session do not affect this
    // fetcher. Empty strings still produce a header.
    if (Flight4All.session.proxyLogin != null && Flight4All.session.proxyPassword != null) {
      authHeader = Flight4All.session.proxyLogin + ":" + Flight4All.session.proxyPassword;
      this.proxyAuth = Base64.getEncoder().encodeToString(authHeader.getBytes());
    }
  }
  
  /**
   * Posts the following data to the URL.
   * @param body
   * @return
   * @throws Exception
   */
  public String post(String body) throws Exception {
    HttpURLConnection conn = ((HttpURLConnection)(new URL(url).openConnection()));
    // Request headers have to be set before connecting, because HttpURLConnection rejects them
    // once connected.
    addProxyAuth(conn);
    conn.setRequestMethod("POST");
    conn.setDoOutput(true);
    // The body is written first: once the reply code has been read, nothing more can be sent.
    conn.getOutputStream().write(body.getBytes());
    waitForConnection(conn);
    conn.getResponseCode();
    String s = readString(conn);
    conn.disconnect();    
    return s;
  }
  
  /**
   * Gets the following content.
   * @return
   * @throws Exception
   */
  public String get() throws Exception {
    HttpURLConnection conn = ((HttpURLConnection)(new URL(url).openConnection()));
    addProxyAuth(conn);
    conn.setRequestMethod("GET");
    conn.setDoOutput(true);
    waitForConnection(conn);
    conn.getResponseCode();
    String s = readString(conn);
    conn.disconnect();    
    return s;
  }

  /**
   * Gets the following content, in raw binary form
   * @return
   * @throws Exception
   */
  public ByteArrayOutputStream getBytes() throws Exception {
    HttpURLConnection conn = ((HttpURLConnection)(new URL(url).openConnection()));
    addProxyAuth(conn);
    conn.setRequestMethod("GET");
    conn.setDoOutput(true);
    // Unlike get() and post(), this connects once, without retries.
    conn.connect();
    conn.getResponseCode();
    ByteArrayOutputStream bos = readBytes(conn);
    conn.disconnect();
    return bos;
  }

  /**
   * Waits for the connection for a limited amount of times,
   * until the reply code is OK (code == 200)
   * @param conn
   * @throws Exception
   */
  private void waitForConnection(HttpURLConnection conn) throws Exception {
    int code = -100;
    // With retries at 3 and no 200 reply, this sleeps after each attempt, about 3 seconds in all,
    // and then returns without throwing, so the caller goes on to read. With retries at 0 or less,
    // nothing is attempted here.
    for (int i = 1; i <= retries; i++) {
      try {
        conn.connect();
      } catch (Exception e) {
        // A connect failure is thrown only on the last attempt; earlier ones fall through to
        // getResponseCode.
        if (i == retries)
          throw e;
      }
      code = conn.getResponseCode();
      if (code == HttpURLConnection.HTTP_OK)
        break;
      Thread.sleep(RETRY_DELAY_MS);
    }
  }
  
  /**
   * Reads from the connection and stores the data inside a ByteArrayOutputStream
   * @param conn
   * @return
   * @throws Exception
   */
  private ByteArrayOutputStream readBytes(HttpURLConnection conn) throws Exception {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    InputStream is = conn.getInputStream();
    int val = 0;
    // Reads one byte at a time until end of stream.
    while ((val = is.read()) != -1) {
      bos.write(val);
    }
    is.close();
    bos.close();
    // The connection is closed here, so the caller's disconnect is a second call.
    conn.disconnect();
    return bos;
  }
  
  /**
   * Reads from the connection and returns a String object
   * @param conn
   * @return
   * @throws Exception
   */
  private String readString(HttpURLConnection conn) throws Exception {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    InputStream is = conn.getInputStream();
    int val = 0;
    while ((val = is.read()) != -1) {
      bos.write(val);
    }
    is.close();
    bos.close();
    conn.disconnect();
    // The bytes are decoded with the platform default charset.
    return new String(bos.toByteArray());
  }
  
  /**
   * Adds the Proxy-Authorization header, if proxyAuth != null
   * @param conn
   */
  private void addProxyAuth(HttpURLConnection conn) {
    if (proxyAuth != null) {
      conn.setRequestProperty("Proxy-Authorization", "Basic " + proxyAuth);
    }
  }
  
  /**
   * Test method
   * @param args
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    Flight4All.lookup.load();
    // Expects the URL as the first argument.
    HttpFetcher fetcher = new HttpFetcher(args[0]);
    System.out.println(fetcher.get());
  }
  
}
