/**
 * Contract for delivering a text message tied to a Document3.
 */
public interface Notifier {
	void send(Document3 document, String text);
}
