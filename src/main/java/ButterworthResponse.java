/**
 * Computes the gain of a Butterworth low-pass response, 1/sqrt(1 + (f/cutoff)^(2·order)), for each
 * frequency passed to scale. The setters change cutoff or order only while Transform2.counter is
 * zero and the value really differs; they clamp it and set enabled.
 */
public class ButterworthResponse extends Transform2
{
    //
    // MEMBER VARIABLES
    //

    protected float cutoff = 35.0f;
    protected int order = 4;


    //
    // PUBLIC INTERFACE
    //

    public void setCutoff(float cutoff)
    {
        float delta;

        delta = Math.abs(cutoff - this.cutoff);

        if (Transform2.counter == 0)
        {
            // Changes under 0.01 are ignored, so enabled is left as it was.
            if (delta < 0.01f)
            {
                return;
            }

            this.cutoff = cutoff;
            // Keeps cutoff positive so scale never divides by zero; setCutoff(0) stores 0.00001.
            this.cutoff = Math.max(0.00001f, this.cutoff);
            enabled = true;
        }
    }

    public void setOrder(int order)
    {
        if (Transform2.counter == 0)
        {
            if (order == this.order)
            {
                return;
            }

            this.order = order;
            this.order = Math.max(1, this.order);
            enabled = true;
        }
    }


    //
    // Transform2 INTERFACE
    //

    @Override
    public float scale(float frequency)
    {
        double power = 2.0 * order;
        // Example: frequency 35, cutoff 35, order 4 gives ratio 1, arg 2 and gain about 0.707.
        double arg = 1.0 + (float)Math.pow(frequency / cutoff, power);

        return (float)Math.sqrt(1.0 / arg);
    }
}
