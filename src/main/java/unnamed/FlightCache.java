/*
 * Stores each FlightRecord as a one-line text file named by getFileName, and reads records back
 * through FileListReader for a search's outbound and return keys. cacheFilter limits every listing
 * to names containing '@', which all record file names contain. On construction the directory is
 * created and purgeExpired may wipe it. A disabled cache skips saving and loads as empty.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

// Caches flight records as files in a directory; entries are dropped once they are from an earlier day.
public class FlightCache
{
	private File cacheDir = null;
	private boolean enabled = true;
	private boolean cleaned = false;
	private FilenameFilter cacheFilter = new FilenameFilter()
			{
                public boolean accept ( File dir, String name )
				{
					// Other files in the directory are ignored when listing for clearing and
					// expiry checks.
					if ( name.indexOf( "@" ) != - 1 )
						return true;
					return false;
				}
			};

	public FlightCache( String dir, boolean enabled )
	{
		cacheDir = new File( dir );
		this.enabled = enabled;
		cacheDir.mkdirs();
		purgeExpired();
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled( boolean enabled )
	{
		this.enabled = enabled;
	}

	// one file per record, named by FlightRecord.getFileName()
	public void save( FlightRecord[] values ) throws Exception
	{
		if ( !enabled || values.length == 0 )
			return;
		for ( int i = 0; i < values.length; ++ i )
		{
			String name = values [ i ].getFileName();
			// Records with the same airline, origin, destination and start time share a name, so
			// the later one overwrites the earlier file.
			File file = new File( cacheDir, name );
			FileOutputStream fw = new FileOutputStream( file );
			fw.write( values [ i ].serialize().getBytes() );
            fw.write ( "\n".getBytes() );
			fw.close();
		}
	}

	public FlightRecord[] load( SearchParams params ) throws Exception
	{
		if ( ! enabled )
			return new FlightRecord [ 0 ];
		FileListReader reader = new FileListReader( params.outboundKey() );
		ArrayList list = reader.readEntries( cacheDir );
		// Outbound entries come first in the result, followed by return entries.
		reader = new FileListReader( params.returnKey() );
		list.addAll( reader.readEntries( cacheDir ) );
		return (FlightRecord[]) list.toArray( new FlightRecord[ 0 ] );
	}

	public void clearCache()
	{
		File[] files = cacheDir.listFiles( cacheFilter );
		for ( int i = 0; i < files.length; ++ i )
		{
			files [ i ].delete();
		}
	}

	// Clears the whole cache if its first file was written before today.
	private void purgeExpired()
	{
		File[] files = cacheDir.listFiles( cacheFilter );
		if ( files.length > 0 )
		{
			// Only the first listed file is checked. For example, one written yesterday at 23:00
			// lies before today's 00:00:00, so every cached file is deleted.
			Date written = new Date( files [ 0 ].lastModified() );
			Calendar midnight = new GregorianCalendar();
			midnight.set( Calendar.HOUR_OF_DAY, 0 );
			midnight.set( Calendar.MINUTE, 0 );
			midnight.set( Calendar.SECOND, 0 );
			if ( written.before( midnight.getTime() ) )
				clearCache();
		}
	}
}
