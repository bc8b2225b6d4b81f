/*
 * Log4j layout that writes each event's message, a LogPayload, as one line of Gson JSON.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

public class JsonLayout extends Layout {

	public final Gson gson = new GsonBuilder().create();

    @Override
    public String format(LoggingEvent loggingEvent) {
    	// Any other message type throws ClassCastException here.
    	LogPayload log = (LogPayload) loggingEvent.getMessage();
        return gson.toJson(log) + "\n";
    }

    @Override
    public void activateOptions() { }

    @Override
    public boolean ignoresThrowable() { return false; }

}
