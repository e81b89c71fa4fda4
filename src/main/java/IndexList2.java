/** A list of long row numbers, set by position. */
public class IndexList2 {
    protected long[] rows = new long[16];

    public void set(int i, long row) {
        if (i >= rows.length) {
            // Grows to at least i+1 by doubling; i=20 takes 16 slots to 32.
            rows = java.util.Arrays.copyOf(rows, Math.max(i + 1, rows.length * 2));
        }
        rows[i] = row;
    }

    public long get(int i) {
        return rows[i];
    }
}
