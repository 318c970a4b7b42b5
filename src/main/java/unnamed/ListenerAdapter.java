package unnamed;

import java.util.ArrayList;

/**
 * Empty FlightSearchListener, so subclasses override only what they need. Each item found is
 * reported through onProgress with its index and the total, and the search goes on while it answers
 * true.
 */
public class ListenerAdapter implements FlightSearchListener {

	public void onProgress(SearchParams params, int progressStatus) {
	}

	public boolean onItemFound(SearchParams params, ArrayList availability, int progressStatus,
			int progressTotal, String progressMessage) {
		return onProgress(params, availability, progressStatus, progressTotal);
	}

	public boolean onProgress(SearchParams params, ArrayList availability, int currentLink, int totalLinks) {
		return true;
	}

	public void onComplete(SearchParams userSearch, ArrayList routes) {
	}

}
