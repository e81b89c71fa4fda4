/*
 * Lays a grid of RecordTable cells over the data range, adds a row to every cell whose centre lies
 * within a radius of each reported point, and saves or loads the cells through a binary file.
 * fillGrid must run before updateParticleStates, because it sets the radius that the distance test
 * uses. tick then asks each table to load itself from its columns. As a Selector it draws a circle
 * for each non-empty cell and caches that cell's screen position; selectNearest uses the cached
 * positions to copy the nearest cell's records into a Model. save and load share one header
 * layout: a magic int, a format int, then a table count.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class ParticleStore implements Selector {

    /**
     * The cells themselves; every loop walks this list in insertion order, and save writes the
     * tables in that order.
     */
    protected ArrayList<RecordTable> particles = new ArrayList<>();
    protected String fileName;

    /**
     * Data coordinates and cached screen position of the cell last chosen by selectNearest; they
     * are left unchanged when no cell qualifies.
     */
    public double selectedX;
    public double selectedY;
    public int screenX;
    public int screenY;

    protected double spacing;
    protected double radius;
    /**
     * Stored so the test in updateParticleStates can compare squared distances; for example radius
     * 2 gives 4, and a point offset by (1,1) scores 2 < 4 and is counted.
     */
    protected double radiusSquared;

    public boolean dirty = false;

    public ParticleStore(String name) {
        try {
            fileName = name;
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void tick() {
        try {
            for (RecordTable rtable : particles)
                rtable.loadFromColumns();

            System.gc();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void save() {
        try {
            // Opens with the same stored mode string that load uses.
            RandomAccessFile raf = new RandomAccessFile(fileName, ParticleStore.str(8));

            int code = 34553;
            int version = 1000;

            // tables without records are not written
            for (int i = particles.size() - 1; i >= 0; i--) {
                // The loop runs backwards so that removing index i does not shift the indices
                // still to be visited; the empty tables are also dropped from memory, not only
                // from the file.
                RecordTable rtable = particles.get(i);
                if (rtable.count < 1)
                    particles.remove(i);
            }

            // Field order must match load exactly: magic number, format number, table count, then
            // each table's own encoding.
            raf.writeInt(code);
            raf.writeInt(version);

            if (version == 1000) {
                // The count is taken after pruning, so it equals the number of tables written
                // below.
                raf.writeInt(getCount());

                for (RecordTable rtable : particles) {
                    rtable.saveToFile(raf);
                }
            }

            raf.close();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Filled once when the class initialises; str(i) indexes it directly, so every index used must
     * be below the array length of 10.
     */
    private static final String[] strings;
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
            strings[n] = decode(encoded[n]);
    }

    public void load() {
        try {
            // Clearing first means a missing file leaves the store empty instead of keeping the
            // previous grid.
            clear();

            if (!FileUtils.exists(fileName))
                return;

            RandomAccessFile raf = new RandomAccessFile(fileName, ParticleStore.str(8));

            int code;

            code = raf.readInt();

            // A wrong magic number throws, and the catch below logs it, leaving the store empty.
            if (code != 34553)
                throw new Exception(ParticleStore.str(9));

            int version;

            version = raf.readInt();

            // Any other format number reads no tables, so the store stays empty.
            if (version == 1000) {
                int pCount = raf.readInt();
                for (int i = 0; i < pCount; i++) {
                    // Each RecordTable constructor reads its own data from the current file
                    // position, so tables must be read in the same order save wrote them.
                    particles.add(new RecordTable(this, raf));
                }
            }

            raf.close();

        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public boolean hasParticles() {
        return particles.size() > 0;
    }

    public int getCount() {
        return particles.size();
    }

    /**
     * Writes a file that holds only the header and a table count of zero.
     */
    public void clearAndSave() {
        try {
            clear();
            save();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void clear() {
        try {
            System.out.println(ParticleStore.str(7));
            particles.clear();
            System.gc();
            System.gc();
            System.gc();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Scores each cell by Manhattan distance from the image point to its cached screenX/screenY,
     * which only applyStyle sets. For example, point (100,50) and cell (104,47) score 4+3=7. Only
     * cells holding more than one record are eligible. The strict < keeps the first of several
     * tied cells, and no cell scoring 1,000,000 or more is ever chosen.
     */
    public boolean selectNearest(Model model, int imagePtX, int imagePtY) {
        try {
            // The model is cleared even when no cell qualifies and false is returned.
            model.clear(false);

            RecordTable nearest = null;
            int bestDist = 1000000;

            for (RecordTable rtable: particles) {
                if (rtable.count > 1) {
                    int dx = Math.abs(imagePtX - rtable.screenX);
                    int dy = Math.abs(imagePtY - rtable.screenY);
                    int checkDist = dx + dy;
                    if (checkDist < bestDist) {
                        nearest = rtable;
                        bestDist = checkDist;
                    }
                }
            }

            if (nearest == null)
                return false;

            selectedX = nearest.x;
            selectedY = nearest.y;

            screenX = nearest.screenX;
            screenY = nearest.screenY;

            // Four columns are added under one group name; the returned indices address the row
            // fields filled for each node below.
            int keyCol = model.getSchema().addColumn(ParticleStore.str(5), ParticleStore.str(6), ValueType.Int);
            int valueCol = model.getSchema().addColumn(ParticleStore.str(5), ParticleStore.str(2), ValueType.Int);
            int weightCol = model.getSchema().addColumn(ParticleStore.str(5), ParticleStore.str(4), ValueType.Float);
            int extraCol = model.getSchema().addColumn(ParticleStore.str(5), ParticleStore.str(3), ValueType.Float);

            // One node per record, taken at the same index from the four parallel arrays;
            // nearest.count bounds that index.
            for (int i = 0; i < nearest.count; i++) {
                Node node = model.addNode();
                node.getRow().setInt(keyCol, nearest.keys[i]);
                node.getRow().setInt(valueCol, nearest.values[i]);
                node.getRow().setFloat(weightCol, nearest.weights[i]);
                node.getRow().setFloat(extraCol, nearest.extras[i]);
            }

            AppContext.getInstance().refresh(model, true, true);

            return true;

        }
        catch (Exception e) {
            ErrorLog.log(e);
        }

        return false;
    }

    /**
     * Centres start half a spacing in from each minimum and advance while they stay strictly below
     * the maximum; for an x range of 0 to 10 with spacing 4 the centres are 2 and 6, because 10 is
     * not < 10.
     */
    public void fillGrid(double spacing, double radius) {
        try {
            this.radius = radius;
            radiusSquared = radius * radius;

            this.spacing = spacing;

            particles.clear();

            ChangeEvent2 xRange = new ChangeEvent2();
            ChangeEvent2 yRange = new ChangeEvent2();

            // The same two range objects are passed to the secondary table's getRange and then to
            // the primary table's, with the same column names.
            AppContext.getInstance().getSecondaryTable().getRange(ParticleStore.str(0), xRange);
            AppContext.getInstance().getSecondaryTable().getRange(ParticleStore.str(1), yRange);

            AppContext.getInstance().getPrimaryTable().getRange(ParticleStore.str(0), xRange);
            AppContext.getInstance().getPrimaryTable().getRange(ParticleStore.str(1), yRange);

            for (double x = xRange.getMin() + 0.5 * spacing; x < xRange.getMax(); x += spacing)
            for (double y = yRange.getMin() + 0.5 * spacing; y < yRange.getMax(); y += spacing)
            {
                RecordTable rtable = new RecordTable(this, x, y);
                particles.add(rtable);
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Every cell whose centre is strictly within the radius gets one row. When the radius exceeds
     * half the spacing, one point can therefore feed several neighbouring cells. ixValue goes to
     * keyColumn and ixIndex to valueColumn.
     */
    public void updateParticleStates(double pX, double pY, int ixValue, int ixIndex, float fraction, float distance) {
        try {
            for (RecordTable rtable : particles) {

                double dx = pX - rtable.x;
                double dy = pY - rtable.y;

                if (dx * dx + dy * dy < radiusSquared) {
                    int row = rtable.columnStore.addRow();
                    rtable.columnStore.setValue(row, rtable.keyColumn, ixValue);
                    rtable.columnStore.setValue(row, rtable.valueColumn, ixIndex);
                    rtable.columnStore.setValue(row, rtable.floatColumn, fraction);
                    rtable.columnStore.setValue(row, rtable.secondFloatColumn, distance);
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public boolean isEnabled(int index) { return false; }

    @Override
    public int indexOfItem(int pos) { return 0; }

    @Override
    public void applyStyle(PaintContext pcontext, int which) {

        try {
            // Drawing happens only on layer 0; other layers return without touching the cached
            // screen positions.
            if (pcontext.layer != 0)
                return;

            ColorMap colorMap = pcontext.colorMap;
            Viewport viewport = pcontext.viewport;
            Graphics2D g2 = pcontext.graphics;

            double scaleX = viewport.getScaleX();
            double offsetX = viewport.getOffsetX();
            double scaleY = viewport.getScaleY();
            double offsetY = viewport.getOffsetY();

            // Integer division gives an offset of 6, so the 13-pixel oval is centred on the cell's
            // point.
            int box = 13;
            int boffs = box / 2;

            g2.setColor(Color.magenta);

            for (RecordTable rtable : particles) {
                if (rtable.count > 0) {
                    // Linear mapping from data to screen; these cached values are what
                    // selectNearest measures against.
                    rtable.screenX = (int) (scaleX * rtable.x + offsetX);
                    rtable.screenY = (int) (scaleY * rtable.y + offsetY);

                    g2.drawOval(rtable.screenX - boffs, rtable.screenY - boffs, box, box);
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void applyRange(ChangeEvent2 range, int which) { }

    @Override
    public void mergeRange(ChangeEvent2 xRange, ChangeEvent2 yRange, int which) {
        try {
            // Only non-empty cells widen the ranges, and only by their centre coordinates.
            for (RecordTable rtable : particles) {
                if (rtable.count > 0) {
                    xRange.include(rtable.x);
                    yRange.include(rtable.y);
                }
            }
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    private static String str(int i) {
        return strings[i];
    }

    // strings are stored XOR-ed with a repeating five-value key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            int key;
            switch (k % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[k] = (char) (chars[k] ^ key);
        }
        return new String(chars).intern();
    }

}
