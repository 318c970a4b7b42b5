/*
 * Callback contract for a flight search: periodic progress, each found availability batch with
 * progress counts, and a final route list.
 */
package unnamed;

import java.util.ArrayList;

public interface FlightSearchListener {

	public void onProgress(
			SearchParams params, int progressStatus
	);

	public boolean onItemFound(
			SearchParams params, ArrayList availability, int progressStatus,
			int progressTotal, String progressMessage
	);

	public void onComplete(SearchParams userSearch, ArrayList routes);

}
