package unnamed;

/**
 * One log record, logged as the message of a log4j event and written by JsonLayout as one JSON
 * object per line.
 */
public class LogPayload {

	private final long timestamp;
	private final String message;

	public LogPayload(String message) {
		this.timestamp = System.currentTimeMillis();
		this.message = message;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getMessage() {
		return message;
	}
}
