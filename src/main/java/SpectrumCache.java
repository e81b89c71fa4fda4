/**
 * Memoizes interpolated spectra on a square grid: each query point snaps to its nearest grid node,
 * and the ScatterInterpolator is called only for a node not yet cached, with this cache's bounds
 * and sample count set first. Repeated queries near one node return the cached entry.
 */
public class SpectrumCache
{
    protected double
        gridStep = 2e3;

    protected int
        sampleCount = 10;

    protected float
        upperBound = 4f,
        lowerBound = 0f;

    protected ScatterInterpolator
        source;

    protected ResultList<float[]>
        cache = new ResultList<float[]>();

    //============================================================

    public SpectrumCache(
            ScatterInterpolator source,
            double gridStep,
            float lowerBound,
            float upperBound,
            int sampleCount )
    {
        try
        {
            this.source = source;
            this.gridStep = gridStep;
            this.sampleCount = sampleCount;
            this.upperBound = upperBound;
            this.lowerBound = lowerBound;
        }
        catch (Exception ex)
        {
            ErrorLog.report( ex );
        }
    }


    public float[] getSpectrum( double x, double y ) throws Exception
    {
        try
        {
            // Math.round rounds half up: with gridStep 2000, x 4999 maps to index 2 (node 4000)
            // and x 5000 to index 3 (node 6000).
            int
                indexX = (int) Math.round( x / gridStep ),
                indexY = (int) Math.round( y / gridStep );

            double
                gridX = indexX * gridStep,
                gridY = indexY * gridStep;

            if (!cache.contains( indexX, indexY ))
            {
                // Set on every miss so each interpolation uses this cache's bounds and count
                // whatever the interpolator held before.
                source.setParams( lowerBound, upperBound, sampleCount );

                float[]
                    spectrum = source.interpolate( gridX, gridY );

                cache.put( spectrum, indexX, indexY );
            }

            return cache.get( indexX, indexY );
        }
        catch (Exception e)
        {
            ErrorLog.report( e );
            throw e;
        }
    }

    //============================================================
}
