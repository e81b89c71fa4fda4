import java.util.Comparator;

/** Orders chunk entries by their sort key, least first. */
public class ChunkEntryComparator implements Comparator<ChunkEntry> {
    @Override
    public int compare(ChunkEntry a, ChunkEntry b) {
        // Long.compare avoids the overflow that subtracting keys could give.
        return Long.compare(a.key, b.key);
    }
}
