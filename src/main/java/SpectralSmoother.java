/**
 * Rescales float arrays in place according to their level, and measures how even that level is.
 * Most methods take absolute values, sum them over moving windows of at least 3 samples, and
 * derive each sample's gain from its window sum relative to the largest one. The magnitudes and
 * runningSums buffers are shared by sharpen, applyGate and equalize, and scratch and copy serve
 * suppressNoise. These buffers grow with 100 spare slots, and each call overwrites their contents.
 * Each public method catches exceptions and reports them through ErrorLog.
 */
public class SpectralSmoother
{
    /**
     * Absolute values with width/2 zero slots on each side in centered mode, or unpadded in
     * applyGate's Bottom mode.
     */
    protected float[] magnitudes = null;
    /**
     * Window sums indexed like magnitudes, so the sum centered on input index i sits at i +
     * width/2.
     */
    protected float[] runningSums = null;
    protected float[] scratch = null;
    /**
     * Holds the snapshot for each smoothing pass, then the trailing window sums that suppressNoise
     * divides.
     */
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
            float peak = 0.0f;
            for (int i = 0; i < magnitudes.length; ++i) {
                peak = Math.max(peak, magnitudes[i]);
            }
            // peak starts at 0 and compares signed values, so an array with no entry above 1e-10
            // stays unchanged, even if it holds large negative values.
            if (peak < 1.0E-10f) {
                return;
            }
            float sumSquares = 0.0f;
            for (int j = 0; j < magnitudes.length; ++j) {
                sumSquares += magnitudes[j] * magnitudes[j];
            }
            // Example: [3, 4, 0, 0] gives mean square 25 / 4 = 6.25 and scale 0.4, so the result
            // is [1.2, 1.6, 0, 0].
            final float meanSquare = sumSquares /= magnitudes.length;
            // scale to unit RMS
            final float scale = 1.0f / (float)Math.sqrt(meanSquare);
            for (int k = 0; k < magnitudes.length; ++k) {
                magnitudes[k] *= scale;
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    
    /**
     * Returns the smallest over the largest sum of absolute values across all windows of width
     * consecutive samples, from 0 to 1, where 1 means an even level. Null input, length not above
     * width, or an exception gives 0. Example: [1, 1, 1, 2] with width 3 has sums 3 and 4, giving
     * 0.75.
     */
    public float measureRatio(final float[] array, final int windowWidth) {
        try {
            final int width = Math.max(windowWidth, 3);
            if (array == null) {
                return 0.0f;
            }
            if (array.length <= width) {
                return 0.0f;
            }
            float sum = 0.0f;
            for (int i = 0; i < width; ++i) {
                sum += Math.abs(array[i]);
            }
            // smallest over largest sliding-window sum of absolute values
            float min = sum;
            float max = sum;
            for (int j = width; j < array.length; ++j) {
                // Drops the sample leaving the window and adds the one entering, so all sums take
                // one pass.
                sum = sum - Math.abs(array[j - width]) + Math.abs(array[j]);
                min = Math.min(min, sum);
                max = Math.max(max, sum);
            }
            // The tiny addend makes an all-zero array return 0 instead of dividing zero by zero.
            return min / (max + 1.0E-30f);
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
            return 0.0f;
        }
    }
    
    /**
     * Scales each sample by a gain chosen from its centered window sum relative to the largest
     * such sum. Windows at the knee level get the highest gain, 1/knee. Louder windows taper
     * linearly to gain 1 at the peak, and quieter ones fall along a cubic to 0 at silence.
     */
    public void sharpen(final float[] magnitudes, final double knee, final int windowWidth) {
        try {
            // Clamping knee to 0.01..0.99 keeps every division below finite.
            final double min = Math.min(Math.max(knee, 0.01), 0.99);
            // Both gain curves reach 1/min at the knee. For min = 0.5: slope = -2 and offset = 3 give 2
            // there and 1 at the peak. The cubic 24x² - 32x³ also gives 2 at the knee and 0 at
            // silence.
            final double slope = (min - 1.0) / (min - min * min);
            final double offset = 1.0 - slope;
            // The cubic's slope is zero at the knee, since 6/min² - 6/min² cancels, so the curves
            // meet at the gain's maximum.
            final double squareFactor = 3.0 / (min * min * min);
            final double cubeFactor = 2.0 / (min * min * min * min);
            // Even widths round up to an odd span: windowWidth 4 gives halfWidth 2 and width 5.
            final int halfWidth = Math.max(windowWidth, 3) / 2;
            final int width = 1 + 2 * halfWidth;
            if (magnitudes == null) {
                return;
            }
            int length = magnitudes.length;
            if (length <= width) {
                return;
            }
            if (this.magnitudes == null) {
                this.magnitudes = new float[length + 2 * halfWidth + 100];
                this.runningSums = new float[length + 2 * halfWidth + 100];
            }
            // Buffers shared with applyGate and equalize are replaced, losing their contents, when
            // the padded length no longer fits.
            if (this.magnitudes.length < length + 2 * halfWidth) {
                this.magnitudes = new float[length + 2 * halfWidth + 100];
                this.runningSums = new float[length + 2 * halfWidth + 100];
            }
            for (int i = 0; i < halfWidth; ++i) {
                this.magnitudes[i] = 0.0f;
                this.magnitudes[i + length + halfWidth] = 0.0f;
            }
            for (int j = 0; j < length; ++j) {
                this.magnitudes[j + halfWidth] = Math.abs(magnitudes[j]);
            }
            float sum = 0.0f;
            // Primes the sum with the first halfWidth samples, so the first step, which subtracts
            // nothing, yields the window centered on input index 0.
            for (int k = 0; k < halfWidth; ++k) {
                sum += this.magnitudes[k + halfWidth];
            }
            float max = 0.0f;
            for (int l = halfWidth; l < length + halfWidth; ++l) {
                // runningSums[l] is the sum of magnitudes[l - halfWidth .. l + halfWidth]. Example
                // with halfWidth 1 and input [a, b, c, d]: padded [0, a, b, c, d, 0] gives a+b,
                // a+b+c, b+c+d, c+d.
                sum = sum - (l > halfWidth ? this.magnitudes[l - halfWidth - 1] : 0.0f) + this.magnitudes[l + halfWidth];
                max = Math.max(max, sum);
                this.runningSums[l] = sum;
            }
            // Near-silent input is left unchanged, which also keeps the division by max finite.
            if (max < 1.0E-9f) {
                return;
            }
            for (int i = 0; i < length; ++i) {
                // level lies between 0 and 1, and the loudest window gets gain slope + offset = 1.
                final double level = this.runningSums[i + halfWidth] / max;
                double gain = 1.0;
                // linear gain above the knee, cubic gain below it
                if (level >= min) {
                    gain = slope * level + offset;
                }
                else {
                    gain = squareFactor * level * level - cubeFactor * level * level * level;
                }
                magnitudes[i] *= (float)gain;
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    
    /**
     * Replaces or multiplies each sample by the ratio of the smoothed level just after it to the
     * level just before it, so rising levels give ratios above 1. With square set, squared levels
     * are compared. Returns early on null input, length not above width, a near-zero total, or a
     * floor below 1e-6.
     */
    public void suppressNoise(final float[] array, final float floorFactor, final int windowWidth, final boolean multiply, final boolean square) {
        try {
            final int width = Math.max(windowWidth, 3);
            if (array == null) {
                return;
            }
            int length = array.length;
            if (length <= width) {
                return;
            }
            final int bufferSize = length + 5 + width;
            if (this.scratch == null || this.scratch.length < bufferSize) {
                this.scratch = new float[bufferSize + 100];
                this.copy = new float[bufferSize + 100];
                this.gains = new float[bufferSize + 100];
            }
            float total = 0.0f;
            for (int i = 0; i < length; ++i) {
                total += Math.abs(array[i]);
            }
            if (total < 1.0E-6f) {
                return;
            }
            // The floor is floorFactor times the mean absolute value. It keeps every smoothed sample
            // positive, so the ratio below never divides by zero.
            final float floor = total * floorFactor / length;
            if (floor < 1.0E-6f) {
                return;
            }
            for (int j = 0; j < length; ++j) {
                final float value = floor + Math.abs(array[j]);
                if (square) {
                    this.scratch[j] = value * value;
                }
                else {
                    this.scratch[j] = value;
                }
            }
            // two passes of a [0.25, 0.5, 0.25] smoothing kernel
            for (int k = 1; k <= 2; ++k) {
                for (int l = 0; l < length; ++l) {
                    this.copy[l] = this.scratch[l];
                }
                // Reading from the snapshot keeps updated neighbours out of the same pass; the
                // first and last samples never change. Example: [0, 4, 0] becomes [0, 2, 0] after
                // one pass.
                for (int i = 1; i < length - 1; ++i) {
                    this.scratch[i] = 0.25f * this.copy[i - 1] + 0.5f * this.copy[i] + 0.25f * this.copy[i + 1];
                }
            }
            // sum of the width samples preceding each position
            for (int i = 0; i < length; ++i) {
                float sum = 0.0f;
                if (i == 100) {
                    sum = 1.0E-4f;
                }
                for (int j = i - width; j < i; ++j) {
                    if (j >= 0 && j < length) {
                        sum += this.scratch[j];
                    }
                }
                // Entries below width sum fewer samples and are never divisors; from width on,
                // each sums width floored values.
                this.copy[i] = sum;
            }
            // The first width positions and the last width + 2 positions lack full windows on both
            // sides and are cleared.
            for (int i = 0; i < width; ++i) {
                array[i] = 0.0f;
            }
            // Stopping the main loop at length - width - 2 keeps the numerator index i + width + 1
            // at most length - 2.
            for (int i = length - width - 2; i < length; ++i) {
                array[i] = 0.0f;
            }
            // Example with width 3 and i = 5: the ratio is the sum of scratch[6..8] over the sum
            // of scratch[2..4].
            for (int i = width; i < length - width - 2; ++i) {
                // Divides the sum of the width samples after this one by the sum of the width before
                // it; the sample itself is excluded.
                float ratio = this.copy[i + width + 1] / this.copy[i];
                if (i == 100) {
                    ratio *= 1.00001f;
                }
                if (multiply) {
                    // Multiplying keeps the sample's sign; otherwise the sample becomes the
                    // positive ratio.
                    array[i] *= ratio;
                }
                else {
                    array[i] = ratio;
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    
    public void reduceNoise(final float[] array, final float percent, final int windowWidth) {
        try {
            // Uses the window centered on each sample.
            this.applyGate(array, percent, windowWidth, Alignment.Center);
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    
    /**
     * percent is a percentage of the peak window sum. Windows at or below it are zeroed, and louder ones
     * are scaled by peak over window sum. Any alignment other than Bottom or Center changes
     * nothing.
     */
    public void applyGate(final float[] array, final float percent, final int windowWidth, final Alignment alignment) {
        try {
            // Example: percent = 20 gives a threshold at 0.2 of the peak.
            final float threshold = Math.min(1.0f, Math.max(0.0f, percent * 0.01f));
            final int width = Math.max(windowWidth, 3);
            final int span = 1 + 2 * (width / 2);
            if (array == null) {
                return;
            }
            final int length = array.length;
            if (length <= span) {
                return;
            }
            // Bottom mode uses only the first length slots of these shared buffers.
            final int bufferSize = length + 2 * (width / 2);
            if (this.magnitudes == null || this.magnitudes.length < bufferSize) {
                this.magnitudes = new float[bufferSize + 100];
                this.runningSums = new float[bufferSize + 100];
            }
            if (Alignment.Bottom == alignment) {
                float peak = 0.0f;
                float sum = 0.0f;
                // trailing window of span samples ending at each position
                for (int i = 0; i < length; ++i) {
                    this.magnitudes[i] = Math.abs(array[i]);
                    sum += this.magnitudes[i];
                    // Until span samples have been read, the window is partial and covers only
                    // samples 0..i.
                    if (i >= span) {
                        sum -= this.magnitudes[i - span];
                    }
                    this.runningSums[i] = sum;
                    peak = Math.max(peak, sum);
                }
                // Kept samples have window sums above cutoff, which is at least 0, so the division
                // never hits zero; if peak is 0, every sample is zeroed.
                final float cutoff = peak * threshold;
                // The first width/2 outputs are cleared.
                for (int j = 0; j < width / 2; ++j) {
                    array[j] = 0.0f;
                }
                for (int k = width / 2; k < length; ++k) {
                    if (this.runningSums[k] > cutoff) {
                        // Example: peak 10 and percent 20 give cutoff 2; a window sum of 5 doubles
                        // the sample, and a sum of 2 zeroes it.
                        array[k] = array[k] * peak / this.runningSums[k];
                    }
                    else {
                        array[k] = 0.0f;
                    }
                }
            }
            else if (Alignment.Center == alignment) {
                // end indexes just past the real samples in the padded buffer; the layout and sums
                // match sharpen's.
                final int end = length + width / 2;
                for (int l = 0; l < width / 2; ++l) {
                    this.magnitudes[l] = 0.0f;
                    this.magnitudes[l + end] = 0.0f;
                }
                for (int i = 0; i < length; ++i) {
                    this.magnitudes[i + width / 2] = Math.abs(array[i]);
                }
                float sum = 0.0f;
                for (int i = 0; i < width / 2; ++i) {
                    sum += this.magnitudes[i + width / 2];
                }
                float peak = 0.0f;
                for (int i = width / 2; i < end; ++i) {
                    sum = sum - (i > width / 2 ? this.magnitudes[i - width / 2 - 1] : 0.0f) + this.magnitudes[i + width / 2];
                    peak = Math.max(peak, sum);
                    this.runningSums[i] = sum;
                }
                // Unlike Bottom mode, near-silent input returns here with the array unchanged.
                if (peak < 1.0E-9f) {
                    return;
                }
                final float cutoff = peak * threshold;
                for (int i = 0; i < length; ++i) {
                    if (this.runningSums[i + width / 2] > cutoff) {
                        array[i] = array[i] * peak / this.runningSums[i + width / 2];
                    }
                    else {
                        array[i] = 0.0f;
                    }
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
    
    /**
     * Scales each sample by peak over its centered window sum, pulling every window toward the
     * loudest one, which stays unchanged. Example: peak 8 and window sum 2 multiply the sample by
     * 4.
     */
    public void equalize(final float[] array, final int windowWidth) {
        try {
            final int width = Math.max(windowWidth, 3);
            final int span = 1 + 2 * (width / 2);
            if (array == null) {
                return;
            }
            if (array.length <= span) {
                return;
            }
            final int bufferSize = array.length + 2 * (width / 2);
            if (this.magnitudes == null || this.magnitudes.length < bufferSize) {
                this.magnitudes = new float[bufferSize + 100];
                this.runningSums = new float[bufferSize + 100];
            }
            final int end = array.length + width / 2;
            for (int i = 0; i < width / 2; ++i) {
                this.magnitudes[i] = 0.0f;
                this.magnitudes[i + end] = 0.0f;
            }
            for (int j = 0; j < array.length; ++j) {
                this.magnitudes[j + width / 2] = Math.abs(array[j]);
            }
            float sum = 0.0f;
            for (int k = 0; k < width / 2; ++k) {
                sum += this.magnitudes[k + width / 2];
            }
            float peak = 0.0f;
            for (int l = width / 2; l < end; ++l) {
                sum = sum - (l > width / 2 ? this.magnitudes[l - width / 2 - 1] : 0.0f) + this.magnitudes[l + width / 2];
                peak = Math.max(peak, sum);
                this.runningSums[l] = sum;
            }
            if (peak < 1.0E-9f) {
                return;
            }
            for (int i = 0; i < array.length; ++i) {
                // The window includes the sample itself, so a zero sum means the sample is already
                // zero.
                if (this.runningSums[i + width / 2] > 0.0f) {
                    array[i] = array[i] * peak / this.runningSums[i + width / 2];
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }
}
