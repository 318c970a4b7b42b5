package unnamed;

/**
 * Status codes 0 to 4. The default status of 0 equals STATUS_NOT_STARTED.
 */
public class ImportStatus {
	public static final int STATUS_NOT_STARTED = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_DONE = 2;
	public static final int STATUS_CANCELLED = 3;
	public static final int STATUS_FAILED = 4;
	
	public Exception error = null;
	public int status = STATUS_NOT_STARTED;
}
