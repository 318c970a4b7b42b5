package unnamed;

import com.ixtafen.flight4all.Flight4All;
import com.sun.javaws.proxy.InternetProxy;
import com.sun.javaws.proxy.InternetProxyInfo;

import java.io.File;

public class ProxySettings
{
	public static final int CONNECTION_DIRECT = 0;
	public static final int CONNECTION_PROXY = 1;

	public static int proxyMode = CONNECTION_DIRECT;
	public static String proxyHost = "";
	public static String proxyPort = "";

	/**
	 * If proxy not detected default to direct.
	 */
	public static void applyProxySettings () throws Exception
	{
		// Does nothing unless automatic proxy detection is enabled in the session.
		if (!Flight4All.session.proxyAutodetect)
			return;

		detectProxySettings ();

		// A detected proxy is applied and saved first. The update check then serves as a
		// connection test, and a failure switches back to direct.
		if (proxyMode == CONNECTION_PROXY)
		{
			Flight4All.session.proxySet = true;
			Flight4All.session.proxyHost = proxyHost;
			Flight4All.session.proxyPort = proxyPort;
			Flight4All.session.reconnect ();
			Flight4All.session.save ();

			//If there is a connection problem with the proxy we revert to a direct connection.
			if (UpdateChecker.checkForUpdate () == UpdateChecker.CHECK_FAILED)
			{
				System.out.println ("Proxy not valid");
				proxyMode = CONNECTION_DIRECT;
			}
		}

		// Reconnects only when a proxy was active, so a direct result with no proxy in use changes
		// nothing.
		if (proxyMode == CONNECTION_DIRECT && Flight4All.session.proxySet)
		{
			Flight4All.session.proxySet = false;
			Flight4All.session.reconnect ();
			Flight4All.session.save ();
		}
	}

	private static void detectProxySettings ()
	{
		// These homes point at the working directory and are set before InternetProxy.getInstance
		// is called.
		String home = new File (".").getAbsolutePath ();
		System.setProperty ("jnlpx.deployment.system.home", home);
		System.setProperty ("jnlpx.deployment.user.home", home);
		System.setProperty ("jnlpx.home", home);

		InternetProxyInfo proxyInfo = InternetProxy.getInstance ().getDefaultInfo ();

		//If uses proxy server
		if (proxyInfo.getType () != 0)
		{
			// A non-direct type without a valid manual or automatic HTTP setup is treated as
			// direct. Host and port then keep their previous values.
			if (!(proxyInfo.isValidManualHTTPConfiguration ()) && !(proxyInfo.isValidAutoHTTPConfiguration ()))
				proxyMode = CONNECTION_DIRECT;
			else
			{
				proxyMode = CONNECTION_PROXY;
				proxyHost = proxyInfo.getHTTPHost ();
				proxyPort = String.valueOf (proxyInfo.getHTTPPort ());
				proxyInfo.getOverrides ();
			}
		}
		//Otherwise it's direct
		else
			proxyMode = CONNECTION_DIRECT;
	}

	public static String describeSettings ()
	{
		StringBuffer buf = new StringBuffer ();
		buf.append ("connectionType = ").append (proxyMode).append ("\n");
		buf.append ("proxyServer = ").append (proxyHost).append ("\n");
		buf.append ("proxyPort = ").append (proxyPort).append ("\n");
		return buf.toString ();
	}

	public static void main (String [] args) throws Exception
	{
		// Prints the detected settings without applying them to the session.
		detectProxySettings ();
		System.out.println (describeSettings ());
	}
}
