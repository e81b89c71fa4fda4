/**
 * A processing configuration, run as a task: running it makes it the configuration in use (getInstance) and
 * recomputes every channel of the calibration in both station tables.
 */
public class Config extends PersistentItem {
    public static int flag;
    public static int abortCode;

    private static Config instance;

    public boolean verbose;
    public boolean decompose;
    public boolean enabled;
    public boolean sorted;
    public boolean cached;
    // the scale in percent; 100 is the default scale
    public double ratio = 100.0;
    public double limit;

    // the configuration in use: the last one run, a new one until then
    public static Config getInstance() {
        // Created on the first call; accepts later replaces it with the configuration that ran.
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public boolean isDefaultScale() {
        // An exact comparison, so 100.0000001 does not count as the default scale.
        return ratio == 100.0;
    }

    @Override
    public boolean accepts(StatusListener listener) {
        try {
            // Set before processAll, so anything that reads getInstance during the run sees this
            // configuration. It stays set even when processAll throws.
            instance = this;
            AppContext.getCalibrator().processAll();
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            // A failure is reported through description and visible, and accepts returns false.
            description = e.getMessage();
            visible = true;
            return false;
        }
    }
}
