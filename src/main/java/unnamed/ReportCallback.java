package unnamed;

/**
 * Callback for writing a report of journeys
 *
 */
public interface ReportCallback {

    /**
     * Called before the report is written.
     *
     * @throws Exception
     *             if exception happened.
     */
    public void onStart() throws Exception;

    /**
     * Called before the first journey.
     *
     * @param count
     *            the number of journeys in the report.
     * @throws Exception
     *             if exception happened.
     */
    public void onSelect(int count) throws Exception;

    /**
     * Called for each journey.
     *
     * @param journey
     *            the journey to write.
     * @param journeyIndex
     *            index of the journey.
     * @param count
     *            the number of journeys in the report.
     * @throws Exception
     *             if exception happened.
     */
    public void onSearch(Journey journey, int journeyIndex, int count) throws Exception;

    /**
     * Called after the last journey.
     *
     * @param count
     *            the number of journeys in the report.
     * @throws Exception
     *             if exception happened.
     */
    public void onPageChanged(int count) throws Exception;

    /**
     * Called when the report is complete.
     *
     * @throws Exception
     *             if exception happened.
     */
    public void onFinish() throws Exception;
}
