package unnamed;

/**
 * Launcher for unsupported platforms, where every command is an empty string.
 */
public class NullPlatform extends ProgramLauncher
{
	public String getOpenCommand ()
	{
		return "";
	}

	public String getLauncherName ()
	{
		return "";
	}

	public String readRegistryValue (String regKey, String valueName)
	{
		return "";
	}
}
