/**
 * Checks a TrackerState on construction and derives two bounds flags from it, reporting and
 * rethrowing any failure. A static initializer prepares the two messages the constructor throws
 * when it rejects the options. The flags depend on both the app settings being enabled and
 * rightState, and a case-insensitive match of buffer against tokenL passes the extra range and
 * rightState to a new Config9.
 */
public class ViewConfig
{
    protected TrackerState
        options;

    protected boolean
        insideBounds,
        outsideBounds;

    protected ScratchBuffer
        buffer = new ScratchBuffer();

    private static final String[]
        lookupStrings;

    static
    {
        String[]
            externalLookup = new String[2];

        String
            lookupContent = "";

        int
            index = 0,
            last = -1;

        // Runs exactly twice: the first pass (last −1) fills slot 0, resets the content and
        // continues; the second (last 0) fills slot 1, publishes the array and breaks out.
        while (true)
        {
            char[]
                c = lookupContent.toCharArray();

            for (int b = 0; b < c.length; b++)
            {
                int
                    lookupKey;

                // Each character is XOR-ed with a key character chosen by its position modulo 5.
                switch (b % 5)
                {
                    case 0: lookupKey = '^'; break;
                    case 1: lookupKey = '1'; break;
                    case 2: lookupKey = '\''; break;
                    case 3: lookupKey = ')'; break;
                    default: lookupKey = 'y'; break;
                }

                c[b] = (char) ((int) c[b] ^ lookupKey);
            }

            String
                val = new String( c ).intern();

            switch (last)
            {
                case 0:
                    externalLookup[index] = val;
                    lookupStrings = externalLookup;
                    break;

                default:
                    externalLookup[index] = val;
                    index = 1;
                    lookupContent = "";
                    last = 0;
                    continue;
            }

            break;
        }
    }

    //==========================================================================

    public ViewConfig( TrackerState options ) throws Exception
    {
        try
        {
            AppContext
                context = AppContext.getInstance();

            this.options = options;

            // Disabled options and a nonzero count are rejected with the first and second message
            // respectively.
            if (!this.options.enabled)
                throw new Exception( lookupStrings[0] );

            if (this.options.count != 0)
                throw new Exception( lookupStrings[1] );

            //--------------------------------------------------------

            insideBounds = context.getSettings().isEnabled()
                    && options.rightState == BoundsRegion.Inside;

            // At most one of the two flags is true, since rightState cannot equal both Inside and
            // Outside; both are false when settings are disabled.
            outsideBounds = context.getSettings().isEnabled()
                    && options.rightState == BoundsRegion.Outside;

            if (this.options.buffer.equalsIgnoreCase( this.options.tokenL ))
            {
                new Config9().setRange(
                        ColumnKeys.keyFor( 0 ),
                        this.options.extra.getMin(),
                        this.options.extra.getMax(),
                        options.rightState );
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report( ex );
            throw ex;
        }
    }
}
