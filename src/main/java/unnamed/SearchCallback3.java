package unnamed;

/**
 * Callback for searching
 *
 */
public interface SearchCallback3 {

    /**
     * Called when the search engine start to search.
     *
     * @throws Exception
     *             if exception happened.
     */
    public void onStart() throws Exception;

    /**
     * Called when a connector is selected.
     *
     * @param connectorNumber
     *            the number of the connector which is selected.
     * @throws Exception
     *             if exception happened.
     */
    public void onSelect(int connectorNumber) throws Exception;

    /**
     * Called when an itinerary is found.
     *
     * @param itinerary
     *            the itinerary that is found.
     * @param itineraryCount
     *            index of the itinerary.
     * @param pageNumber
     *            the number of the page that the itinerary is held on.
     * @throws Exception
     *             if exception happened.
     */
    public void onSearch(Journey itinerary, int itineraryCount, int pageNumber) throws Exception;

    /**
     * Called when page changed.
     *
     * @param pageNumber
     *            new page.
     * @throws Exception
     *             if exception happened.
     */
    public void onPageChanged(int pageNumber) throws Exception;

    /**
     * Called when the search engine finishes the search task.
     *
     * @throws Exception
     *             if exception happened.
     */
    public void onFinish() throws Exception;
}
