/**
 * A one-dimensional complex FFT (radix 2) on the smallest power of two that holds the length it is made for; shorter
 * input is zero-padded.
 */
public class Fft1D {
    protected final int size;
    protected final double[] real;
    protected final double[] imag;

    /**
     * size is the smallest power of two no less than length, so 1000 gives 1024. A length of 0 or
     * less gives 1.
     */
    public Fft1D(int length) {
        int n = 1;
        while (n < length) {
            n <<= 1;
        }
        size = n;
        real = new double[size];
        imag = new double[size];
    }

    // the padded length
    public int getSize() {
        return size;
    }

    public double[] getReal() {
        return real;
    }

    public double[] getImag() {
        return imag;
    }

    // the transform of the given signal goes into getReal() and getImag()
    public void forward(double[] re, double[] im) {
        for (int i = 0; i < size; i++) {
            // Input longer than size is cut off, and shorter input is zero-padded up to size.
            real[i] = i < re.length ? re[i] : 0.0;
            imag[i] = i < im.length ? im[i] : 0.0;
        }
        // The forward transform is left unscaled. Only inverse divides by size, so forward
        // followed by inverse returns the input.
        transform(-1.0);
    }

    // the inverse transform of getReal() and getImag(), divided by the length, goes into the given arrays
    public void inverse(double[] re, double[] im) {
        // This works on the current real and imag contents. Edits made through getReal and getImag
        // go into the inverse.
        transform(1.0);
        for (int i = 0; i < size && i < re.length; i++) {
            re[i] = real[i] / size;
        }
        for (int i = 0; i < size && i < im.length; i++) {
            im[i] = imag[i] / size;
        }
    }

    // in place on real/imag: bit-reversal, then the butterflies; sign -1 forward, +1 inverse
    private void transform(double sign) {
        // j tracks the bit-reversed value of i, and each pair is swapped once, when i < j. For
        // size 8, the swaps are 1 with 4 and 3 with 6.
        for (int i = 1, j = 0; i < size; i++) {
            int bit = size >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j |= bit;
            if (i < j) {
                double t = real[i];
                real[i] = real[j];
                real[j] = t;
                t = imag[i];
                imag[i] = imag[j];
                imag[j] = t;
            }
        }
        for (int len = 2; len <= size; len <<= 1) {
            double angle = sign * 2.0 * Math.PI / len;
            double wr = Math.cos(angle);
            double wi = Math.sin(angle);
            for (int start = 0; start < size; start += len) {
                double cr = 1.0;
                double ci = 0.0;
                for (int k = 0; k < len / 2; k++) {
                    int a = start + k;
                    int b = a + len / 2;
                    double tr = real[b] * cr - imag[b] * ci;
                    double ti = real[b] * ci + imag[b] * cr;
                    real[b] = real[a] - tr;
                    imag[b] = imag[a] - ti;
                    real[a] += tr;
                    imag[a] += ti;
                    // The twiddle factor is advanced by complex multiplication by (wr, wi) rather
                    // than by calling cos and sin for each k.
                    double next = cr * wr - ci * wi;
                    ci = cr * wi + ci * wr;
                    cr = next;
                }
            }
        }
    }
}
