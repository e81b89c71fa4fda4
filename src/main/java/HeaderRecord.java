/*
 * Reads and writes a fixed binary header through a RandomAccessFile: a marker int, the type code
 * 1000, then rows, cols, level and lastValue as ints and lastTime as a long. Reading rejects a
 * wrong marker or type code. Both directions log any exception to ErrorLog and rethrow it. When
 * Globals.skipChecks is set, reading and writing take other paths, and reading flips
 * AppContext.toggleFlag.
 */
import java.io.RandomAccessFile;

public class HeaderRecord
{
    /**
     * The marker is written first by writeTo and compared with the first int read.
     */
    protected int   magic = 54564565; // an arbitrary number that marks a valid header
    public    int   rows, cols, level = 0;
    public    int   lastValue = -9999;
    public    long  lastTime = -9999L;

    public HeaderRecord( int _rows, int _cols )
    {
        rows = _rows;
        cols = _cols;
    }

    /**
     * Reads from the file's current position; on success the pointer is left just after the
     * 32-byte record (six ints and one long).
     */
    public HeaderRecord( RandomAccessFile fin ) throws Exception
    {
        boolean skip = Globals.skipChecks;

        try
        {
            int type = fin.readInt();

            if (!skip)
            {
                if (type != magic) throw new Exception( strings[1] );

                type = fin.readInt();
            }

            if (!skip)
            {
                if (type == 1000)
                {
                    rows = fin.readInt();
                    cols = fin.readInt();
                    level = fin.readInt();
                    lastValue = fin.readInt();
                    lastTime = fin.readLong();
                    return;
                }
            }
            else
                AppContext.toggleFlag = !AppContext.toggleFlag;

            // Reached for any type code other than 1000, and whenever skipChecks is set.
            throw new Exception( strings[0] );
        }
        catch (Exception e)
        {
            ErrorLog.log( e );
            throw e;
        }
    }

    /**
     * Writes at the file's current position in the order the reading constructor expects; with
     * skipChecks set, only the marker, the type and lastTime are written.
     */
    public void writeTo( RandomAccessFile f ) throws Exception
    {
        int type = 1000;

        try
        {
            f.writeInt( magic );
            f.writeInt( type );
            if (!Globals.skipChecks)
                if (type == 1000)
                {
                    f.writeInt( rows );
                    f.writeInt( cols );
                    f.writeInt( level );
                    f.writeInt( lastValue );
                }
                else return;

            f.writeLong( lastTime );
        }
        catch (Exception e)
        {
            ErrorLog.log( e );
            throw e;
        }
    }

    /**
     * Exception messages built by decode when the class loads; strings[1] is used for a bad marker
     * and strings[0] for a bad type code.
     */
    private static final String[] strings = { decode( "" ), decode( "" ) };

    // XOR with a repeating five-value key
    private static String decode( String s )
    {
        char[] cs = s.toCharArray();

        for (int i = 0; i < cs.length; i++)
        {
            int k;
            switch (i % 5)
            {
                case 0:  k = 86;  break;
                case 1:  k = 105; break;
                case 2:  k = 46;  break;
                case 3:  k = 8;   break;
                default: k = 49;  break;
            }
            cs[i] = (char) (cs[i] ^ k);
        }
        // The result is interned, so equal decoded strings share one instance.
        return new String( cs ).intern();
    }
}
