package unnamed;

import com.ixtafen.flight4all.Flight4All;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

public class ReportGenerator
{
	private ReportCallback writer;

	public ReportGenerator (ReportCallback writer) throws Exception
	{
		this.writer = writer;
		// Only this constructor calls onStart.
		writer.onStart ();
	}

	public ReportGenerator (String filePath, SearchParams params) throws Exception
	{
		writer = createWriter (filePath, params);
	}

	public ReportGenerator (File file, SearchParams params) throws Exception
	{
		writer = createWriter (file.getAbsolutePath (), params);
	}

	public ReportGenerator (SearchParams params) throws Exception
	{
		writer = createWriter (null, params);
	}

	public void writeReport (Journey [] journeys) throws Exception
	{
		writeReport (journeys, true);
	}

	/**
	 * Calls onSelect with the count, onSearch once per journey with its index, then onPageChanged.
	 * With finish false, onFinish is left for a later call.
	 */
	public void writeReport (Journey [] journeys, boolean finish) throws Exception
	{
		writer.onSelect (journeys.length);
		for (int i = 0; i < journeys.length; i++)
		{
			writer.onSearch (journeys [i], i, journeys.length);
		}
		writer.onPageChanged (journeys.length);

		if (finish)
			writer.onFinish ();
	}

	/**
	 * Every element must be a Journey. This overload always finishes the report.
	 */
	public void writeReport (ArrayList journeys) throws Exception
	{
		Journey [] array = new Journey [journeys.size ()];
		
		for (int i = 0; i < array.length; i++)
		{
			array [i] = (Journey)journeys.get (i);
		}

		writeReport (array);
	}

	/**
	 * A null path writes to standard output. The format comes from the session setting, not the
	 * params, and anything but html gives the plain writer.
	 */
	private ReportCallback createWriter (String filePath, SearchParams params) throws Exception
	{
		PrintStream out = null;

		if (filePath != null)
			out = new PrintStream (new FileOutputStream (filePath));
		else
			out = System.out;

		if (Flight4All.session.reportType.equals ("html"))
			return new HtmlReportWriter (out, params);

		return new ReportWriter (out, params);
	}

}
