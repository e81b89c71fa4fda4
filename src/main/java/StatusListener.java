/**
 * Receives progress as a number, text for the message, title, header and footer, and a completion
 * call. SemblanceProcess reports progress as a percentage from 0 to 100.
 */
public interface StatusListener {
    void setProgress(double progress);

    void setMessage(String message);

    void setTitle(String title);

    void setHeader(String header);

    void setFooter(String footer);

    void complete();
}
