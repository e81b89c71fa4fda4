/**
 * Holds one grid position by row and column within its owning Grid, with hit, miss and error
 * counters starting at zero.
 */
public class Cell {
    public int row;
    public int column;
    public int hits;
    public int misses;
    public int errors;
    final Grid grid;
    public Cell(Grid grid, int row, int column) {
        this.grid = grid;
        this.hits = 0;
        this.misses = 0;
        this.errors = 0;

        this.row = row;
        this.column = column;
    }
}
