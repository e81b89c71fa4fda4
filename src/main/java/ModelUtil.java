/** Checks on models. */
public class ModelUtil {
    // a model is usable when it is there and has traces
    public static boolean isValid(Model model) {
        // Null is checked first, so getNodeCount is never called on a null model.
        return model != null && model.getNodeCount() > 0;
    }
}
