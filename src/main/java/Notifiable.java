/** Receives the change notifications of a model. */
public interface Notifiable {
    /**
     * The argument is whatever the notifying model passes.
     */
    public void onChanged(Object object);
}
