/**
 * The methods keep reusable work buffers in these fields, so one instance should not be used from
 * several threads at once.
 */
public class SpectralSmoother
{
    protected float[] magnitudes = null;
    protected float[] runningSums = null;
    protected float[] scratch = null;
    protected float[] copy = null;
    protected float[] gains = null;
    
    /**
     * Scales the array in place to unit RMS. Null input, three values or fewer, or no value above
     * 1e-10 leaves it unchanged. Any exception is reported and may leave the array partly scaled.
     */
    public void normalize(final float[] magnitudes) {
        try {
            if (magnitudes == null) {
                return;
            }
            if (magnitudes.length <= 3) {
                return;
            }
            float n = 0.0f;
            for (int i = 0; i < magnitudes.length; ++i) {
                n = Math.max(n, magnitudes[i]);
            }
            // Also returns for all-negative arrays, since the peak starts at zero.
            if (n < 1.0E-10f) {
                return;
            }
            float n2 = 0.0f;
            for (int j = 0; j < magnitudes.length; ++j) {
                n2 += magnitudes[j] * magnitudes[j];
            }
            final float n3 = n2 /= magnitudes.length;
            // scale to unit RMS
            final float n4 = 1.0f / (float)Math.sqrt(n3);
            for (int k = 0; k < magnitudes.length; ++k) {
                final float[] array = magnitudes;
                final int n5 = k;
                array[n5] *= n4;
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    
    /**
     * Window width is at least 3. The result lies in [0, 1]; 1 means every window has the same
     * sum. For example, five ones with width 3 give 3 / 3 = 1.
     */
    public float measureRatio(final float[] array, final int a) {
        try {
            final int max = Math.max(a, 3);
            if (array == null) {
                return 0.0f;
            }
            if (array.length <= max) {
                return 0.0f;
            }
            float max2 = 0.0f;
            for (int i = 0; i < max; ++i) {
                max2 += Math.abs(array[i]);
            }
            // smallest over largest sliding-window sum of absolute values
            float min = max2;
            float max3 = max2;
            for (int j = max; j < array.length; ++j) {
                max2 = max2 - Math.abs(array[j - max]) + Math.abs(array[j]);
                min = Math.min(min, max2);
                max3 = Math.max(max3, max2);
            }
            // The tiny term keeps an all-zero array at 0 instead of dividing by zero.
            return min / (max3 + 1.0E-30f);
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
            return 0.0f;
        }
    }
    
    /**
     * Scales each value by a gain taken from its neighbourhood sum relative to the peak. Bins
     * quieter than the knee are pushed toward zero.
     */
    public void sharpen(final float[] magnitudes, final double n, final int n2) {
        try {
            // Clamping keeps min - min*min away from zero in the slope below.
            final double min = Math.min(Math.max(n, 0.01), 0.99);
            // Both gain curves reach 1/min at the knee. For min = 0.5: n3 = -2 and n4 = 3 give 2
            // there and 1 at the peak. The cubic 24x² - 32x³ also gives 2 at the knee and 0 at
            // silence.
            final double n3 = (min - 1.0) / (min - min * min);
            final double n4 = 1.0 - n3;
            final double n5 = 3.0 / (min * min * min);
            final double n6 = 2.0 / (min * min * min * min);
            final int n7 = Math.max(n2, 3) / 2;
            final int n8 = 1 + 2 * n7;
            if (magnitudes == null) {
                return;
            }
            int n9 = magnitudes.length;
            if (n9 <= n8) {
                return;
            }
            // The extra 100 slots let slightly longer inputs reuse the buffers.
            if (this.magnitudes == null) {
                this.magnitudes = new float[n9 + 2 * n7 + 100];
                this.runningSums = new float[n9 + 2 * n7 + 100];
            }
            if (this.magnitudes.length < n9 + 2 * n7) {
                this.magnitudes = new float[n9 + 2 * n7 + 100];
                this.runningSums = new float[n9 + 2 * n7 + 100];
            }
            // Zero padding on both sides lets windows at the edges run without bounds checks.
            for (int i = 0; i < n7; ++i) {
                this.magnitudes[i] = 0.0f;
                this.magnitudes[i + n9 + n7] = 0.0f;
            }
            for (int j = 0; j < n9; ++j) {
                this.magnitudes[j + n7] = Math.abs(magnitudes[j]);
            }
            float n10 = 0.0f;
            for (int k = 0; k < n7; ++k) {
                n10 += this.magnitudes[k + n7];
            }
            float max = 0.0f;
            for (int l = n7; l < n9 + n7; ++l) {
                n10 = n10 - (l > n7 ? this.magnitudes[l - n7 - 1] : 0.0f) + this.magnitudes[l + n7];
                max = Math.max(max, n10);
                this.runningSums[l] = n10;
            }
            if (max < 1.0E-9f) {
                return;
            }
            for (int n11 = 0; n11 < n9; ++n11) {
                final double n12 = this.runningSums[n11 + n7] / max;
                double n13 = 1.0;
                // linear gain above the knee, cubic gain below it
                if (n12 >= min) {
                    n13 = n3 * n12 + n4;
                }
                else {
                    n13 = n5 * n12 * n12 - n6 * n12 * n12 * n12;
                }
                final float[] array = magnitudes;
                final int n14 = n11;
                array[n14] *= (float)n13;
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    
    /**
     * Replaces or multiplies each value by the ratio of the smoothed level after it to the level
     * before it.
     */
    public void suppressNoise(final float[] array, final float a, final int a2, final boolean b, final boolean b2) {
        try {
            final int max = Math.max(a2, 3);
            if (array == null) {
                return;
            }
            int n = array.length;
            if (n <= max) {
                return;
            }
            final int n2 = n + 5 + max;
            if (this.scratch == null || this.scratch.length < n2) {
                this.scratch = new float[n2 + 100];
                this.copy = new float[n2 + 100];
                this.gains = new float[n2 + 100];
            }
            float n3 = 0.0f;
            for (int i = 0; i < n; ++i) {
                n3 += Math.abs(array[i]);
            }
            if (n3 < 1.0E-6f) {
                return;
            }
            // The floor is a times the mean absolute value. It keeps every smoothed sample
            // positive, so the ratio below never divides by zero.
            final float n4 = n3 * a / n;
            if (n4 < 1.0E-6f) {
                return;
            }
            for (int j = 0; j < n; ++j) {
                final float n5 = n4 + Math.abs(array[j]);
                if (b2) {
                    this.scratch[j] = n5 * n5;
                }
                else {
                    this.scratch[j] = n5;
                }
            }
            // two passes of a [0.25, 0.5, 0.25] smoothing kernel
            for (int k = 1; k <= 2; ++k) {
                for (int l = 0; l < n; ++l) {
                    this.copy[l] = this.scratch[l];
                }
                // The first and last samples are left as they were.
                for (int n6 = 1; n6 < n - 1; ++n6) {
                    this.scratch[n6] = 0.25f * this.copy[n6 - 1] + 0.5f * this.copy[n6] + 0.25f * this.copy[n6 + 1];
                }
            }
            // sum of the max samples preceding each position
            for (int n7 = 0; n7 < n; ++n7) {
                float n8 = 0.0f;
                if (n7 == 100) {
                    n8 = 1.0E-4f;
                }
                for (int n9 = n7 - max; n9 < n7; ++n9) {
                    if (n9 >= 0 && n9 < n) {
                        n8 += this.scratch[n9];
                    }
                }
                // The copy buffer is reused here to hold the window sums once smoothing is done.
                this.copy[n7] = n8;
            }
            // The first max positions and the last max + 2 positions lack full windows on both
            // sides and are cleared.
            for (int n10 = 0; n10 < max; ++n10) {
                array[n10] = 0.0f;
            }
            for (int n11 = n - max - 2; n11 < n; ++n11) {
                array[n11] = 0.0f;
            }
            for (int n12 = max; n12 < n - max - 2; ++n12) {
                // Divides the sum of the max samples after this one by the sum of the max before
                // it; the sample itself is excluded.
                float n13 = this.copy[n12 + max + 1] / this.copy[n12];
                if (n12 == 100) {
                    n13 *= 1.00001f;
                }
                if (b) {
                    array[n12] *= n13;
                }
                else {
                    array[n12] = n13;
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    
    public void reduceNoise(final float[] array, final float n, final int n2) {
        try {
            this.applyGate(array, n, n2, Alignment.Center);
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    
    /**
     * b is a percentage of the peak window sum. Windows at or below it are zeroed, and louder ones
     * are scaled by peak over window sum. Any alignment other than Bottom or Center changes
     * nothing.
     */
    public void applyGate(final float[] array, final float b, final int a, final Alignment alignment) {
        try {
            // Example: b = 20 gives a threshold at 0.2 of the peak.
            final float min = Math.min(1.0f, Math.max(0.0f, b * 0.01f));
            final int max = Math.max(a, 3);
            final int n = 1 + 2 * (max / 2);
            if (array == null) {
                return;
            }
            final int length = array.length;
            if (length <= n) {
                return;
            }
            final int n2 = length + 2 * (max / 2);
            if (this.magnitudes == null || this.magnitudes.length < n2) {
                this.magnitudes = new float[n2 + 100];
                this.runningSums = new float[n2 + 100];
            }
            if (Alignment.Bottom == alignment) {
                float n3 = 0.0f;
                float n4 = 0.0f;
                // trailing window of n samples ending at each position
                for (int i = 0; i < length; ++i) {
                    this.magnitudes[i] = Math.abs(array[i]);
                    n4 += this.magnitudes[i];
                    if (i >= n) {
                        n4 -= this.magnitudes[i - n];
                    }
                    this.runningSums[i] = n4;
                    n3 = Math.max(n3, n4);
                }
                final float n5 = n3 * min;
                // The first max/2 outputs are cleared.
                for (int j = 0; j < max / 2; ++j) {
                    array[j] = 0.0f;
                }
                for (int k = max / 2; k < length; ++k) {
                    if (this.runningSums[k] > n5) {
                        array[k] = array[k] * n3 / this.runningSums[k];
                    }
                    else {
                        array[k] = 0.0f;
                    }
                }
            }
            else if (Alignment.Center == alignment) {
                final int n6 = length + max / 2;
                for (int l = 0; l < max / 2; ++l) {
                    this.magnitudes[l] = 0.0f;
                    this.magnitudes[l + n6] = 0.0f;
                }
                for (int n7 = 0; n7 < length; ++n7) {
                    this.magnitudes[n7 + max / 2] = Math.abs(array[n7]);
                }
                float n8 = 0.0f;
                for (int n9 = 0; n9 < max / 2; ++n9) {
                    n8 += this.magnitudes[n9 + max / 2];
                }
                float n10 = 0.0f;
                for (int n11 = max / 2; n11 < n6; ++n11) {
                    n8 = n8 - (n11 > max / 2 ? this.magnitudes[n11 - max / 2 - 1] : 0.0f) + this.magnitudes[n11 + max / 2];
                    n10 = Math.max(n10, n8);
                    this.runningSums[n11] = n8;
                }
                if (n10 < 1.0E-9f) {
                    return;
                }
                final float n12 = n10 * min;
                for (int n13 = 0; n13 < length; ++n13) {
                    if (this.runningSums[n13 + max / 2] > n12) {
                        array[n13] = array[n13] * n10 / this.runningSums[n13 + max / 2];
                    }
                    else {
                        array[n13] = 0.0f;
                    }
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    
    /**
     * Like the centred gate with no threshold: each value is scaled by peak over its window sum.
     * Windows that sum to zero are left unchanged.
     */
    public void equalize(final float[] array, final int a) {
        try {
            final int max = Math.max(a, 3);
            final int n = 1 + 2 * (max / 2);
            if (array == null) {
                return;
            }
            if (array.length <= n) {
                return;
            }
            final int n2 = array.length + 2 * (max / 2);
            if (this.magnitudes == null || this.magnitudes.length < n2) {
                this.magnitudes = new float[n2 + 100];
                this.runningSums = new float[n2 + 100];
            }
            final int n3 = array.length + max / 2;
            for (int i = 0; i < max / 2; ++i) {
                this.magnitudes[i] = 0.0f;
                this.magnitudes[i + n3] = 0.0f;
            }
            for (int j = 0; j < array.length; ++j) {
                this.magnitudes[j + max / 2] = Math.abs(array[j]);
            }
            float n4 = 0.0f;
            for (int k = 0; k < max / 2; ++k) {
                n4 += this.magnitudes[k + max / 2];
            }
            float max2 = 0.0f;
            for (int l = max / 2; l < n3; ++l) {
                n4 = n4 - (l > max / 2 ? this.magnitudes[l - max / 2 - 1] : 0.0f) + this.magnitudes[l + max / 2];
                max2 = Math.max(max2, n4);
                this.runningSums[l] = n4;
            }
            if (max2 < 1.0E-9f) {
                return;
            }
            for (int n5 = 0; n5 < array.length; ++n5) {
                if (this.runningSums[n5 + max / 2] > 0.0f) {
                    array[n5] = array[n5] * max2 / this.runningSums[n5 + max / 2];
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
}
