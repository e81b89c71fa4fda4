/** Listener with two callbacks, each taking one object. */
public interface EventSink2 {
   void onStart(Object e);

   void onStop(Object e);
}
