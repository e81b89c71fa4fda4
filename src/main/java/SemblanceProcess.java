/**
 * Steps through the records of a GatherSource by index. Each record is loaded into one reused
 * Model, prepared, finalized, passed through the transform and fed to the ProfileSampler, and
 * progress goes to a StatusListener. When enabled is set, the ProfileBuilder records into the
 * source's recorder, which is flushed at the end and announced by an event. When storeResult is
 * set, a semblance row per record is given to the builder and then handed back to the source with
 * its range. source, transform and, when storing, times must be set before accepts runs.
 */
public class SemblanceProcess extends PersistentItem {

    public ProfileSampler profile = new ProfileSampler();
    public ProfileBuilder builder = new ProfileBuilder(profile);
    public GatherSource source;
    public DataModel transform;
    public boolean enabled = true;
    public boolean storeResult = false;
    /**
     * Allocated in accepts only when storeResult is set, with one row per record and
     * builder.getColumns() columns; otherwise it stays null.
     */
    protected float[][] semblance;
    public double[] times;
    public static int debugMode = 0;
    public float[][] getSemblance() { return semblance; }

    private static final String defaultTitle = decode("");

    // Reverses the rotating XOR applied to the stored string
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SemblanceProcess() {
        super();
        int flag = debugMode;
        this.label = defaultTitle;
        this.locked = true;
        this.loaded = false;
        this.maxLength = 512;
        if (flag != 0) {
            AppContext.flagToggle = !AppContext.flagToggle;
        }
    }

    @Override
    protected void onLoaded() {

    }

    @Override
    public boolean accepts(StatusListener status) {

        int flag = debugMode;
        try {
            AppContext appContext = AppContext.getInstance();
            Model model = new Model();
            builder.configure(source.getCount(), source.getRecorder());
            if (storeResult && flag == 0)
                semblance = new float[source.getCount()][builder.getColumns()];
            for (int i = 0; i < source.getCount() && flag == 0; i++) {
                // The same Model is cleared and refilled for each record rather than created anew.
                model.clear(true);
                source.load(i, model);
                // Preparation and then finalization run on the model before the transform sees it.
                DataPreparer.getInstance().prepare(model);
                DataFinalizer.getInstance().apply(model);
                profile.loadRecords(transform.process(model), true);
                // setSize(80, 8) is applied on each pass, before record and addPoint use the
                // builder.
                builder.setSize(80, 8);
                if (enabled && flag == 0)
                    builder.record(i, source.getRecorder());
                if (storeResult && flag == 0)
                    builder.addPoint(times[i], semblance[i]);
                // Progress is the percentage of records started: with 4 records it reports 0, 25,
                // 50 and 75, and never reaches 100 here.
                status.setProgress((100.0 * i) / source.getCount());
            }
            if (enabled && flag == 0)
                source.getRecorder().flush();
            if (enabled && flag == 0)
                EventDispatcher.dispatch(AppEvent.ProfileSemblanceRecomputed, null, null);
            if (storeResult && flag == 0) {
                // The rows and the builder's max and min are handed to the source before
                // HvaComputed is dispatched, so listeners see the new values.
                source.semblance = semblance;
                source.max = builder.getMax();
                source.min = builder.getMin();
                EventDispatcher.dispatch(AppEvent.HvaComputed, this, null);
            }
            return true;
        } catch (Exception exception) {
            // On failure the error is logged, its message becomes the description, the item is
            // made visible and false is returned.
            ErrorLog.log(exception);
            this.description = exception.getMessage();
            this.visible = true;
            return false;
        }
    }
}
