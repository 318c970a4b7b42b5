package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * A property file that retains any comment content and anything else not in the format Xyz=abc,
 * and which maintains the original ordering of the properties in the file. Java property files
 * do not retain the order of properties when loaded and re-saved.
 */
public class PropertyFile
{
	private String filePath = null;
	private ArrayList entries = new ArrayList();
	private boolean encrypted = false;
	private int lineCount = 0;

	public PropertyFile (String path, boolean encrypted)
	{
		this.filePath = path;
		this.encrypted = encrypted;
	}

	public PropertyFile (String path)
	{
		this (path, false);
	}

	/**
	 * Replaces all entries with the file's lines, in file order. Lines are trimmed, so leading
	 * indentation is not kept on save. If the file cannot be opened, the current entries stay
	 * untouched, since the list is only reset after opening succeeds.
	 */
	public void load () throws IOException
	{
		InputStream inFile = new FileInputStream (filePath);
		InputStream inData = inFile;
		// Encrypted files are decoded fully into memory before any line is parsed.
		if (encrypted)
			inData = decodeStream (inData);

		InputStreamReader inReader = new InputStreamReader (inData);
		BufferedReader reader = new BufferedReader (inReader);

		entries = new ArrayList ();
		String line;

		while ((line = reader.readLine ()) != null)
		{//Read in the line
			line = line.trim ();
			// Blank lines and # comments are kept as text items so that save writes them back in
			// place.
			if (line.startsWith ("#") || line.length () == 0)
			{
				TextItem item = new TextItem (line);
				entries.add (item);
				continue;
			}

			// Every other line becomes a pair, whatever its form.
			NameValuePair pair = new NameValuePair (line);
			entries.add (pair);
		}

		inData.close ();
		inFile.close ();
	}

	public String getValue (String name)
	{
		NameValuePair pair = findEntry (name);
		return (pair == null ? null : pair.value);
	}

	/**
	 * Only the first pair with this name is updated. A new name is appended after all existing
	 * lines.
	 */
	public void setValue (String name, String newValue)
	{
		NameValuePair pair = findEntry (name);
		if (pair == null)
		{
			NameValuePair newPair = new NameValuePair (name, newValue);
			entries.add (newPair);
		}
		else
			pair.value = newValue;
	}

	public void addComment (String text)
	{
		TextItem item = new TextItem (text);
		entries.add (item);
	}

	/**
	 * The array is new, but its items are the live entries, so changing them changes what save
	 * writes.
	 */
	public ConfigLine [] getLines ()
	{
		return (ConfigLine [])entries.toArray (new ConfigLine [0]);
	}

	public void addLine (ConfigLine line)
	{
		entries.add (line);
	}

	/**
	 * If a name appears more than once, the last pair wins here, while findEntry and getValue
	 * return the first.
	 */
	public Properties toProperties ()
	{
		Properties props = new Properties ();
		for (int i = 0; i < entries.size (); i++)
		{
			if (entries.get (i) instanceof NameValuePair)
			{
				NameValuePair pair = (NameValuePair)entries.get (i);
				props.setProperty (pair.name, pair.value);
			}
		}
		return props;
	}

	public NameValuePair findEntry (String name)
	{
		for (int i = 0; i < entries.size (); i++)
			if (entries.get (i) instanceof NameValuePair)
			{
				NameValuePair pair = (NameValuePair)entries.get (i);
				if (pair.name.equals (name))
					return pair;
			}
		return null;
	}

	public NameValuePair [] findEntriesWithPrefix (String prefix)
	{
		ArrayList result = new ArrayList ();
		for (int i = 0; i < entries.size (); i++)
		{
			if (entries.get (i) instanceof NameValuePair)
			{
				NameValuePair pair = (NameValuePair)entries.get (i);
				if (pair.name.startsWith (prefix))
					result.add (pair);
			}
		}
		return (NameValuePair [])result.toArray (new NameValuePair [0]);
	}

	/**
	 * Writes every entry as one line, in list order. When encrypted, the text is built in memory
	 * and the file is only opened and overwritten after all lines are serialized.
	 */
	public void save () throws IOException
	{
		OutputStream outStream = null;
		ByteArrayOutputStream stringStream = null;

		if (encrypted)
		{
			stringStream = new ByteArrayOutputStream ();
			outStream = stringStream;
		}
		else
			outStream = new FileOutputStream (filePath);

		int size = entries.size ();
		PrintStream out = new PrintStream (outStream);

		for (int i = 0; i < size; i++)
		{
			ConfigLine line = (ConfigLine)entries.get (i);
			out.println (line.serialize ());
		}


		out.close ();

		if (encrypted)
		{
			InputStream in = new ByteArrayInputStream (stringStream.toByteArray ());
			FileOutputStream fout = new FileOutputStream (filePath);
			encode (in, fout);
			fout.close ();
		}

	}

	/**
	 * Adds 130 to each byte modulo 256, and decode is its exact inverse. For example, 200 becomes
	 * 74, and 74 decodes back to 200.
	 */
	public static void encode (InputStream in, OutputStream out) throws IOException
	{
		int b;
		while ((b = in.read ()) != -1)
		{
			b = ((b + 130) % 256);
			out.write (b);
		}
	}

	public static void decode (InputStream in, OutputStream out) throws IOException
	{
		int b;
		while ((b = in.read ()) != -1)
		{
			b = b - 130;
			// Wraps negative results back into 0..255.
			if (b < 0)
				b = 256 + b;
			out.write (b);
		}
	}

	public static InputStream decodeStream (InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream ();
		decode (in, out);
		return new ByteArrayInputStream (out.toByteArray ());
	}

	public static InputStream encodeStream (InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream ();
		encode (in, out);
		out.close ();
		return new ByteArrayInputStream (out.toByteArray ());
	}

	public static void decodeFile (String inFile, String outFile) throws IOException
	{
		InputStream in = new FileInputStream (inFile);
		OutputStream out = new FileOutputStream (outFile);
		decode (in, out);
		in.close ();
		out.close ();
	}

	public static void encodeFile (String inFile, String outFile) throws IOException
	{
		InputStream in = new FileInputStream (inFile);
		OutputStream out = new FileOutputStream (outFile);
		encode (in, out);
		in.close ();
		out.close ();
	}
}
