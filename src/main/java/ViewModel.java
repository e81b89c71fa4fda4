/**
 * The spectrogram of a trace: a row for each sample, holding the amplitude spectrum of the Hann-tapered window of
 * timeSpan ms around it at every multiple of the frequency step up to the Nyquist frequency, and the row's total.
 */
public class ViewModel {
    protected float[] samples = new float[0];
    // the time between the samples, ms
    protected float timeStep = 1.0f;
    // the length of the window, ms, and the frequency step, Hz
    protected float timeSpan = 120.0f;
    protected float frequencyWidth = 16.0f;
    // the maximum follows each new spectrogram; otherwise it stays as the first one set it
    protected boolean autoScale = true;
    protected float[][] spectrogram = new float[0][0];
    protected float[] totals = new float[0];
    protected float maximum;
    protected boolean ready;

    // a copy of the trace's samples, the first at the start time and the last at the end time (ms)
    public void setData(float[] values, float start, float end) {
        samples = values.clone();
        // The step is the span over the gaps: 101 samples from 0 to 100 ms give 1 ms; a single
        // sample keeps 1 ms.
        timeStep = samples.length > 1 ? (end - start) / (samples.length - 1) : 1.0f;
        // New data leaves the old spectrogram in place and marks it stale until update runs.
        ready = false;
    }

    // the window, the frequency step and the scaling; the spectrogram is computed again where they change
    public void configure(float timeSpan, float frequencyWidth, boolean autoScale) {
        // Compared before the fields are overwritten, so the check sees the old settings.
        boolean changed = timeSpan != this.timeSpan || frequencyWidth != this.frequencyWidth
                || autoScale != this.autoScale;
        this.timeSpan = timeSpan;
        this.frequencyWidth = frequencyWidth;
        this.autoScale = autoScale;
        if (changed) {
            update();
        }
    }

    // computes the spectrogram of the samples
    public void update() {
        int n = samples.length;
        // Half the window in samples, at least 1: 120 ms at 1 ms gives 60, a window of 121
        // samples.
        int half = Math.max(1, Math.round(0.5f * timeSpan / timeStep));
        // The Nyquist frequency in Hz from a step in ms: 1 ms gives 500 Hz.
        float nyquist = 1 / (0.002f * timeStep);
        // Bins run from 0 Hz in frequency steps: 500 / 16 gives 31, plus the 0 Hz bin, so 32.
        int bins = (int) (nyquist / frequencyWidth) + 1;
        double[] taper = new double[2 * half + 1];
        double taperSum = 0.0;
        for (int j = -half; j <= half; j++) {
            // Dividing by half + 1 keeps the window's end weights above zero; the centre weight is
            // 1.
            taper[j + half] = 0.5 * (1.0 + Math.cos(Math.PI * j / (half + 1)));
            taperSum += taper[j + half];
        }
        double[][] cos = new double[bins][2 * half + 1];
        double[][] sin = new double[bins][2 * half + 1];
        for (int k = 0; k < bins; k++) {
            for (int j = -half; j <= half; j++) {
                double phase = 2.0 * Math.PI * k * frequencyWidth * j * timeStep / 1000.0;
                cos[k][j + half] = taper[j + half] * Math.cos(phase);
                sin[k][j + half] = taper[j + half] * Math.sin(phase);
            }
        }
        spectrogram = new float[n][bins];
        totals = new float[n];
        float peak = 0.0f;
        for (int t = 0; t < n; t++) {
            for (int k = 0; k < bins; k++) {
                double re = 0.0;
                double im = 0.0;
                // The window is clipped at both ends of the trace, yet the amplitude below is
                // still divided by the full taper sum.
                for (int j = Math.max(-half, -t); j <= half && t + j < n; j++) {
                    re += cos[k][j + half] * samples[t + j];
                    im += sin[k][j + half] * samples[t + j];
                }
                // Dividing by the taper sum makes a constant trace of value a give amplitude a in
                // the 0 Hz bin.
                float amplitude = (float) (Math.sqrt(re * re + im * im) / taperSum);
                spectrogram[t][k] = amplitude;
                totals[t] += amplitude;
                peak = Math.max(peak, amplitude);
            }
        }
        // A fixed scale keeps the last maximum unless it is not yet positive.
        if (autoScale || maximum <= 0.0f) {
            maximum = peak;
        }
        // An empty trace never counts as ready.
        ready = n > 0;
    }

    public boolean isReady() {
        return ready;
    }

    // [time][frequency]
    public float[][] getSpectrogram() {
        return spectrogram;
    }

    public float getTimeStep() {
        return timeStep;
    }

    public double getFrequencyStep() {
        return frequencyWidth;
    }

    public float getMaximum() {
        return maximum;
    }

    public float[] getTotals() {
        return totals;
    }
}
