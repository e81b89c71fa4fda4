/**
 * Receiver for a value delivered either as a double or as a string.
 */
public interface ValueReceiver {
    public void setNumericValue(double value);
    public void setStringValue(String value);
}
