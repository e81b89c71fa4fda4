/*
 * Turns one held DataTable into a list of Chunk objects, either as a single whole chunk, as groups
 * found by DocumentSplitter from a range and sort type, or as fixed-size row slices. Every split
 * method first resets the title and clears the list, then returns with an empty list when no
 * document is set. setDocument also clears the list, so chunks never outlive the table they came
 * from. The split methods log failures through ErrorLog and rethrow them, while getChunkLabel and
 * setDocument log and carry on.
 */
import java.util.ArrayList;

public class DocumentChunks 
{
    public String title = "";

    protected DataTable document = null;

    public ArrayList<Chunk> chunks = new ArrayList<Chunk>();

    /**
     * Each of the five entries is read by exactly one method below, with setSingleChunk reading
     * two of them.
     */
    private static final String[] STRINGS;

    static
    {
        String[] encoded = { "", "", "", "", "" };

        STRINGS = new String[encoded.length];

        // Filled once when the class loads, so later lookups are plain array reads.
        for (int i = 0; i < encoded.length; i++)
        {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR masking applied to the stored strings
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            // The mask depends only on the character's position modulo five, so the same five
            // values repeat along the text.
            switch (i % 5)
            {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 45;
                    break;
                default:
                    mask = 127;
                    break;
            }

            chars[i] = (char) (chars[i] ^ mask);
        }

        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    /**
     * Returns the label of the chunk at the given position; an out-of-range index makes get throw,
     * and the fallback entry is returned instead.
     */
    public String getChunkLabel(int index)
    {
        String result = STRINGS[1];

        try
        {
            Chunk item = this.chunks.get(index);

            result = item.label;
        }
        catch (Exception exc)
        {
            // Logged but not rethrown, so callers always get a string back.
            ErrorLog.log(exc);
        }

        return result;
    }

    /**
     * Wraps the whole document as one chunk whose startIndex stays at the constructor's -999.
     */
    public void setSingleChunk() throws Exception
    {
        try
        {
            this.title = STRINGS[4];

            this.chunks.clear();

            // With no document the title is still replaced, but the list is left empty.
            if (this.document == null)
            {
                return;
            }

            Chunk c = new Chunk(this);

            c.document = this.document;
            c.label = STRINGS[3];

            this.chunks.add(c);
        }
        catch (Exception exc)
        {
            ErrorLog.log(exc);

            throw exc;
        }
    }

    /**
     * Builds one chunk per group start reported by DocumentSplitter, each holding the rows
     * extracted for that start.
     */
    public void splitByRange(String rangeType, String sortType) throws Exception
    {
        try
        {
            // The title joins the two arguments with nothing between them.
            this.title = rangeType + "" + sortType;

            this.chunks.clear();

            if (this.document == null)
            {
                return;
            }

            ArrayList<Integer> starts = DocumentSplitter.findGroupStarts(this.document, rangeType, sortType);

            // No group starts leaves the list empty, as with a missing document.
            if (starts.size() < 1)
            {
                return;
            }

            for (Integer i : starts)
            {
                Chunk c = new Chunk(this);

                c.startIndex = i;
                c.document = DocumentSplitter.extractGroup(this.document, rangeType, sortType, i);
                // The label is formatted from the group's start index and the row count of its
                // extracted table.
                c.label = String.format(STRINGS[2], i, c.document.getRowCount());

                this.chunks.add(c);
            }
        }
        catch (Exception exc)
        {
            ErrorLog.log(exc);

            throw exc;
        }
    }

    public void splitBySize(int chunkSize) throws Exception
    {
        try
        {
            this.title = STRINGS[0];

            this.chunks.clear();

            if (this.document == null)
            {
                return;
            }

            // Clamps the size to the range 10 to 1000, so 5 becomes 10, 5000 becomes 1000 and 250
            // stays 250.
            chunkSize = Math.min(1000, Math.max(10, chunkSize));

            int start = 0;

            // Steps through the rows in strides of chunkSize; for 25 rows and size 10 the slices
            // start at rows 0, 10 and 20, giving three chunks.
            while (start < this.document.getRowCount())
            {
                Chunk c = new Chunk(this);

                c.document = DocumentSplitter.slice(this.document,  start, chunkSize);
                // The label uses the one-based first row and an end row taken from the slice's own
                // row count, so a short final slice reports its true last row.
                c.label = Integer.toString(start + 1) + "" + Integer.toString(start + c.document.getRowCount());

                this.chunks.add(c);

                start += chunkSize;
            }
        }
        catch (Exception exc)
        {
            ErrorLog.log(exc);

            throw exc;
        }
    }

    public DataTable getDocument() 
    {
        return document;
    }

    /**
     * Clearing before the swap keeps chunks from referring to the previous table; the title is not
     * reset.
     */
    public void setDocument(DataTable document) 
    {
        try
        {
            this.chunks.clear();

            this.document = document;
        }
        catch (Exception exc)
        {
            ErrorLog.log(exc);
        }
    }
}
