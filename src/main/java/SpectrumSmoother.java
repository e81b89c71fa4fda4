/**
 * Smooths spectrum arrays in place, either with a fixed three-tap filter or with a symmetric
 * kernel built from the response of a Transform2. Both paths write into one shared scratch buffer
 * and copy back, leave arrays shorter than 10 untouched, and drop neighbours beyond either end.
 * The setters mark the kernel stale, and applyKernel rebuilds it through recompute before use.
 */
public class SpectrumSmoother
{
    protected boolean
        computed = false;

    protected Transform2
        source = null;

    protected boolean
        stale = true;

    protected float
        rate = 4;

    protected int
        windowSize = 1;

    /**
     * kernel holds the centre tap at 0 and tap m for both offsets ±m; buffer is scratch grown on
     * demand and kept across calls.
     */
    protected float[]
        kernel = new float[1],
        buffer = new float[300];

    //============================================================

    public void smooth( float[] spectrum, int length )
    {
        try
        {
            if (spectrum == null)
                return;
            else
                length = Math.min( length, spectrum.length );

            if (length < 10)
                return;

            if (length > buffer.length)
                buffer = new float[length + 100];

            // Weights 0.25, 0.5, 0.25 with missing neighbours dropped, not renormalised: spectrum
            // 4, 8 at the start gives 0.5·4 + 0.25·8 = 4.
            for (int n = 0; n < length; n++)
            {
                float
                    v = 0.5f * spectrum[n];

                if (n - 1 >= 0)
                    v += 0.25f * spectrum[n - 1];

                if (n + 1 < length)
                    v += 0.25f * spectrum[n + 1];

                // Written to the buffer, since writing in place would feed already smoothed values
                // to the next sample.
                buffer[n] = v;
            }

            for (int n = 0; n < length; n++)
            {
                spectrum[n] = buffer[n];
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report( ex );
        }
    }

    public void applyKernel( float[] spectrum, int length )
    {
        try
        {
            if (source == null)
                return;

            if (spectrum == null)
                return;

            length = Math.min( length, spectrum.length );

            if (length < 10)
                return;

            // rebuild the kernel when the source reports a change or the cached one is out of date
            if (source.isEnabled() || stale || !computed)
                recompute();

            // A failed or source-less rebuild leaves computed false, and the spectrum stays
            // unchanged.
            if (!computed)
                return;

            if (length > buffer.length)
                buffer = new float[length + 100];

            for (int n = 0; n < length; n++)
            {
                int
                    right;

                float
                    v = kernel[0] * spectrum[n];

                for (int m = 1; m < kernel.length; m++)
                {
                    int
                        left = n - m;

                    if (left >= 0)
                        v += kernel[m] * spectrum[left];

                    right = n + m;

                    if (right < length)
                        v += kernel[m] * spectrum[n + m];
                }

                buffer[n] = v;
            }

            for (int n = 0; n < length; n++)
            {
                spectrum[n] = buffer[n];
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report( ex );
        }
    }

    protected void recompute()
    {
        try
        {
            // Flags are cleared first so an exception midway leaves the kernel marked unusable.
            computed = false;
            stale = true;

            if (source == null)
                return;

            int
                n,
                m;

            float
                v;

            int
                half = windowSize / 2;

            // Spacing between response samples; windowSize 11 and rate 4 give 1000/44, about 22.7.
            float
                step = 1000f / (windowSize * rate);

            for (n = 0; n < kernel.length; n++)
            {
                // Angle 2π·n/windowSize; each tap is the sampled response summed as cosines over
                // windowSize, so a response of 1 everywhere with windowSize 11 gives tap 0 = (1 +
                // 10)/11 = 1 and all other taps (1 − 1)/11 = 0, an identity filter.
                float
                    phase = 6.2831855f * n / windowSize;

                v = source.scale( 0.0f );

                for (m = 1; m <= half; m++)
                {
                    v += 2 * source.scale( m * step ) * (float) Math.cos(phase * m);
                }

                kernel[n] = v / windowSize;
            }

            source.disable();

            computed = true;
            stale = false;
        }
        catch (Exception ex)
        {
            ErrorLog.report( ex );
        }
    }

    //============================================================

    public void setSource( Transform2 transform )
    {
        try
        {
            source = transform;
            stale = true;
            computed = false;
        }
        catch (Exception ex)
        {
            ErrorLog.report( ex );
        }
    }

    public void setRate( float rate )
    {
        try
        {
            // Changes under 0.001 are ignored so tiny rate differences do not force a rebuild.
            if (Math.abs( rate - this.rate ) < 0.001f)
                return;

            //--------------------------------------------------------

            this.rate = rate;

            stale = true;
            computed = false;
        }
        catch (Exception ex)
        {
            ErrorLog.report( ex );
        }
    }

    public void setWindowSize( int size )
    {
        try
        {
            if (windowSize == size)
                return;

            stale = true;
            computed = false;

            // Clamped to 11..121 and forced odd, e.g. 40 becomes 41 and 122 becomes 121; the
            // kernel then gets windowSize/2 + 1 taps (21 for 41), and its placeholder 1 at tap 0
            // is replaced by recompute before use.
            windowSize = Math.max( 11, size );
            windowSize = Math.min( 121, windowSize );

            if (windowSize % 2 == 0)
                windowSize++;

            kernel = new float[windowSize/2 + 1];
            kernel[0] = 1;
        }
        catch (Exception ex)
        {
            ErrorLog.report( ex );
        }
    }

    //============================================================
}
