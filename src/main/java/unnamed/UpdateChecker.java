package unnamed;

import com.ixtafen.flight4all.Flight4All;

public class UpdateChecker
{
	public static final int UP_TO_DATE = 0;
	public static final int UPDATE_AVAILABLE = 1;
	public static final int CHECK_FAILED = 2;

	/**
	 * Return true if major is newer, or if major is same and minor is newer.
	 */
	private static boolean isNewerVersion (String major, String minor)
	{
		// The local version is appVersion 1.1 as major and revision 10 as minor. For example,
		// 1.1@11 and 1.2@0 are newer, but 1.1@10 is not.
		double localMajor = Double.parseDouble (Flight4All.appVersion);
		double newMajor = Double.parseDouble (major);

		if (localMajor < newMajor)
			return true;

		if (localMajor > newMajor)
			return false;

		int localMinor = Integer.parseInt (Flight4All.revision);
		int newMinor = Integer.parseInt (minor);

		if (newMinor > localMinor)
			return true;

		return false;
	}

	/**
	 * Return UP_TO_DATE if current version same as version string, CHECK_FAILED if something
	 * goes wrong, or UPDATE_AVAILABLE if there is a more recent version of Flight4All available.
	 *
	 * @return One of the numeric constants UP_TO_DATE, UPDATE_AVAILABLE or CHECK_FAILED.
	 */
	public static int checkForUpdate ()
	{
		try
		{
			String url = Flight4All.session.databaseUrl + "version.txt";
			HttpFetcher fetcher = new HttpFetcher (url);
			String result = fetcher.get ();

			if (result.length () <= 0)
				return CHECK_FAILED;

			// The reply must be major@minor. A missing part or a non-numeric value throws, which
			// ends as CHECK_FAILED.
			String [] parts = result.split ("@");
			if (!isNewerVersion (parts [0], parts [1]))
				return UP_TO_DATE;

			return UPDATE_AVAILABLE;
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return CHECK_FAILED;
		}
	}

	/**
	 * Runs the update by installing the configured installer file.
	 */
	public static void runUpdate () throws Exception
	{
		Flight4All.launcher.install (Flight4All.session.downloadUrl);
	}
}
