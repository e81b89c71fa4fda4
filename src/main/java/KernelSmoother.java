/**
 * Builds a resampled float profile over an evenly spaced range (start, start+step, ...) from an
 * input array sampled at r0 plus multiples of dr. allocate must run first to size the output and
 * set the range. computeProfile then fills every output slot: positions whose slant distance
 * reaches rMax get a linearly interpolated value, and all others get zero. It also stores dx and
 * rMax in public fields.
 */
public class KernelSmoother
{
         protected float[] values;

         protected float   start, step;

         public double   dx, rMax;

         public float getStep()
         {
            return step;
         }

         public float getStart()
         {
            return start;
         }

         public float[] getValues()
         {
            return values;
         }

         /**
          * At least 10 slots are allocated and the step is at least 0.1, so allocate(3, 0, 0.05f)
          * gives 10 values spaced 0.1 apart.
          */
         public void allocate( int numberOfValues, float _start,
                  float _step ) throws Exception
         {
            try
            {
               values = new float[ Math.max( 10, numberOfValues ) ];

               start = _start;
               step = Math.max( 0.1f, _step );
            }
            catch (Exception e)
            {
               ErrorLog.log( e );
               throw e;
            }
         }

         public void computeProfile( float freq, float[] values,
                  float r0, float dr, float z, float attenuation )
                  throws Exception
         {
            boolean skip = ScatterInterpolator.skipGuards;

            try
            {
               // b becomes (1+attenuation/100)^2-1, so attenuation 10 gives 0.21. dx and rMax then
               // grow with z and shrink as freq rises.
               double b = 1.0 + attenuation * 0.01;
               b = b * b - 1;

               dx = 1000.0 * z / (freq * Math.sqrt( b ));
               double z2 = 1000000.0 * (z * z) / (freq * freq);
               rMax = Math.sqrt( dx * dx + z2 );
               double dr1 = 1.0 / dr;
               // The last usable index is length-2, so that j+1 stays inside the input array.
               int maxIndex = values.length - 2;

               float r = start;

               for (int i = 0; i < this.values.length; i++)
               {
                  this.values[ i ] = 0;

                  double pathSegment = Math.sqrt( r * r + z2 );

                  // pathSegment is the slant distance sqrt(r²+z2); positions closer than rMax keep
                  // their zero.
                  if (pathSegment >= rMax)
                  {
                     // (pathSegment-r0)/dr is a fractional index into the input; 3.25 blends 0.25
                     // of values[4] with 0.75 of values[3].
                     b = (pathSegment - r0) * dr1;
                     int j = (int) b;

                     if (j >= 0 && j <= maxIndex)
                     {
                        // linear interpolation between samples j and j+1
                        b = b - j;
                        b = b * values[j+1]
                              + (1.0 - b)
                              * values[j];
                        this.values[ i ] = (float) b;
                     }
                  }

                  r += step;
               }
            }
            catch (Exception e)
            {
               ErrorLog.log( e );
               throw e;
            }

            // Reached only when no exception was thrown. When AppContext.toggleFlag is set,
            // ScatterInterpolator.skipGuards becomes the opposite of the value read on entry.
            if (AppContext.toggleFlag)
               ScatterInterpolator.skipGuards = !skip;
         }
}
