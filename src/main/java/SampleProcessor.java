/** The step ComponentView runs over the samples of each trace, in place; the code names no operation, so the samples pass unchanged. */
public class SampleProcessor {
    /**
     * Nothing is returned, so any change must be made in place in samples.
     */
    public void process(float[] samples) {
    }
}
