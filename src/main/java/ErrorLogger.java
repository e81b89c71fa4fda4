import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;

public class ErrorLogger implements ExceptionHandler
{
	String logPath;
	
	public ErrorLogger(final String logPath) {
		this.logPath = logPath;
	}
	
	// Appends the exception message to the log file, ignoring write failures
	public void handle(final Exception ex) {
		try {
			final PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(logPath, true)));
			printWriter.println(ex.getMessage());
			printWriter.close();
		}
		catch (Exception e) {}
	}
}
