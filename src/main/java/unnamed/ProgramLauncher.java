package unnamed;

import com.ixtafen.flight4all.Flight4All;

/**
 * Starts the programs the user has chosen for reports, web pages and updates. Subclasses give the
 * system defaults of their platform.
 */
public abstract class ProgramLauncher
{
	/**
	 * WindowsPlatform when os.name starts with "Windows", otherwise NullPlatform.
	 */
	public static ProgramLauncher create ()
	{
		if (System.getProperty ("os.name").startsWith ("Windows"))
			return new WindowsPlatform ();
		return new NullPlatform ();
	}

	public abstract String getOpenCommand ();

	public abstract String getLauncherName ();

	public abstract String readRegistryValue (String regKey, String valueName);

	public String getDefaultTextEditor ()
	{
		return getOpenCommand ();
	}

	public String getDefaultBrowser ()
	{
		return getLauncherName ();
	}

	// runs the session's text editor command with the path
	public void openInEditor (String path) throws Exception
	{
		Runtime.getRuntime ().exec (Flight4All.session.cmdTextEditor + " " + path);
	}

	// runs the session's browser command with the url
	public void openInBrowser (String url) throws Exception
	{
		Runtime.getRuntime ().exec (Flight4All.session.cmdBrowser + " " + url);
	}

	/**
	 * Opens the installer file as openInBrowser does.
	 */
	public void install (String file) throws Exception
	{
		openInBrowser (file);
	}
}
