/**
 * The semblance of the gather a ProfileSampler holds: for a time and a trial velocity, the traces are moved out to
 * t = sqrt(t0² + (1000·offset/v)²) and the energy of their stack over a short window is divided by the traces' count
 * times their own energy there (1 where all traces agree, near 0 where they do not).
 */
public class ProfileBuilder {
    /**
     * Semblance lies in 0..1, so starting max at 0 and min at 1 lets the first value from addPoint
     * replace either one.
     */
    protected final ProfileSampler sampler;
    // the trial velocities: columns of them, evenly from the lowest to the highest
    public float minVelocity = 1000.0f;
    public float maxVelocity = 6000.0f;
    protected int columns = 80;
    // the semblance window reaches half this many samples to either side of the time
    protected int window = 8;
    // the extremes of the semblance added by addPoint since configure
    protected float max;
    protected float min;

    public ProfileBuilder(ProfileSampler sampler) {
        this.sampler = sampler;
    }

    // a run over count gathers begins: the recorder is emptied and takes a record and a time column and a column a
    // trial velocity
    public void configure(int count, Table recorder) {
        max = 0.0f;
        min = 1.0f;
        recorder.clear(true);
        recorder.addColumn("record", ValueType.Int);
        recorder.addColumn("time", ValueType.Float);
        for (int c = 0; c < columns; c++) {
            // Headers are the trial velocities cut to whole numbers. With 1000 to 6000 over 80
            // columns the step is 5000/79 ≈ 63.3, giving 1000, 1063, 1126 … 6000.
            recorder.addColumn(String.valueOf((int) velocity(c)), ValueType.Float);
        }
    }

    public int getColumns() {
        return columns;
    }

    // the count of trial velocities and the length of the window in samples
    public void setSize(int columns, int window) {
        this.columns = Math.max(1, columns);
        this.window = Math.max(1, window);
    }

    // a row of the recorder for each sample time of the gather's first trace: the record's index, the time and the
    // semblance at each trial velocity
    public void record(int index, Table recorder) throws Exception {
        if (sampler.getCount() < 1) {
            return;
        }
        Series first = sampler.getSeries(0);
        int time = recorder.getColumnIndex("time");
        for (int i = 0; i < first.values.length; i++) {
            float t0 = first.start + i * first.step;
            int row = recorder.addRow();
            // Column 0, and the columns after time, follow the order configure added them in, so
            // calling setSize between configure and record misaligns them.
            recorder.setInt(row, 0, index);
            recorder.setFloat(row, time, t0);
            for (int c = 0; c < columns; c++) {
                recorder.setFloat(row, time + 1 + c, semblance(t0, velocity(c)));
            }
        }
    }

    // the semblance at the time for each trial velocity goes into the row
    public void addPoint(double time, float[] row) throws Exception {
        // The row must hold at least columns values.
        for (int c = 0; c < columns; c++) {
            row[c] = semblance((float) time, velocity(c));
            max = Math.max(max, row[c]);
            min = Math.min(min, row[c]);
        }
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    private float velocity(int column) {
        // With a single column the ratio would divide by zero, so the lowest velocity is used
        // alone.
        return columns > 1 ? minVelocity + (maxVelocity - minVelocity) * column / (columns - 1) : minVelocity;
    }

    private float semblance(float t0, float velocity) throws Exception {
        int count = sampler.getCount();
        if (count < 1) {
            return 0.0f;
        }
        float step = sampler.getSeries(0).step;
        double stackEnergy = 0.0;
        double traceEnergy = 0.0;
        // Takes window/2 samples to each side plus the centre: 8 gives 9 samples and 1 gives the
        // centre only. They are spaced by the first series' step.
        for (int j = -window / 2; j <= window / 2; j++) {
            float t = t0 + j * step;
            double sum = 0.0;
            double squares = 0.0;
            for (int k = 0; k < count; k++) {
                Series series = sampler.getSeries(k);
                // Moveout example: alpha 500 at velocity 2000 gives a = 250, so t0 = 300 reads the
                // trace at sqrt(90000 + 62500) ≈ 390.5.
                float a = 1000.0f * (float) series.alpha / velocity;
                float value = series.valueAt((float) Math.sqrt(t * t + a * a));
                sum += value;
                squares += value * value;
            }
            stackEnergy += sum * sum;
            traceEnergy += count * squares;
        }
        // No energy in the window yields 0 instead of a division by zero.
        return traceEnergy > 0.0 ? (float) (stackEnergy / traceEnergy) : 0.0f;
    }
}
