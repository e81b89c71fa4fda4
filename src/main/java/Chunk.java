/**
 * Holds one piece of a split DataTable with its display label and starting row, set to -999 until
 * a splitter assigns one.
 */
public class Chunk
{
    public DataTable document;

    public String label;

    public int startIndex;
	
    final DocumentChunks parent;
	
    public Chunk(DocumentChunks parent)
    {
        this.parent = parent;

        this.document = null;
        this.label = "";
        this.startIndex = -999;
    }
}
