package unnamed;

/**
 * Status codes 0 to 4. The default status of 0 equals STATUS_SUCCESS.
 */
public class ImportStatus {
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_PARTIAL = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_SKIPPED = 3;
	public static final int STATUS_CANCELLED = 4;
	
	public Exception error = null;
	public int status = 0;
}
