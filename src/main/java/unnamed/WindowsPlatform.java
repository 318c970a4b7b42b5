package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class WindowsPlatform extends ProgramLauncher
{
	public String getOpenCommand ()
	{
		return "notepad.exe";
	}

	public String getLauncherName ()
	{
		return "rundll32 url.dll,FileProtocolHandler";
	}

	/**
	 * Reads a registry value through reg QUERY and returns its data. Returns null when the value
	 * is missing, reg reports an error, or the line cannot be parsed.
	 */
	public String readRegistryValue (String regKeyPath, String regValueName)
	{
		Process regQuery = null;
		try
		{
			String queryCommand = "reg QUERY \"" + regKeyPath + "\" /v \"" + regValueName + "\"";
			regQuery = Runtime.getRuntime ().exec (queryCommand);

			BufferedReader result = new BufferedReader (new InputStreamReader (regQuery.getInputStream ()));
			regQuery.waitFor ();

			String line;

			while ((line = result.readLine ()) != null)
			{
				line = line.trim ();

				if (line.startsWith (regValueName))
					break;

				if (line.startsWith ("Error"))
					return null;
			}

			if (line == null)
				return null;

			int index = line.indexOf ("REG_");
			if (index == -1)
				return null;

			char c;

			// The value follows the first tab after the registry type
			do
			{
				c = line.charAt (index);
				index++;
			}
			while (c != '\t');

			// For a line of Name, REG_SZ and data separated by tabs, this returns the data. With
			// no tab after REG_, the scan throws and null is returned.
			String resultLine = line.substring (index);
			return resultLine;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		finally
		{
			if (regQuery != null)
			{
				try { regQuery.getInputStream ().close (); } catch (Exception e) { }
				regQuery.destroy ();
			}
		}
		return null;
	}

	/**
	 * Takes the key path and the value name as arguments.
	 */
	public static void main (String [] args) throws Exception
	{
		WindowsPlatform platform = new WindowsPlatform ();
		String value = platform.readRegistryValue (args [0], args [1]);
		System.out.println (value);
	}
}
