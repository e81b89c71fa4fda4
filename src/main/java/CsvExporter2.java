/*
 * Exports the database table to a delimited text file. accepts makes sure the output directory
 * exists and then calls writeTable, which writes a header line of column names and then one line
 * per row, with the separator from the string table between fields. Both methods catch any
 * exception, report it through ErrorLog, copy its message into description, set visible and return
 * false, so callers see failure only through the boolean and those inherited fields. Progress goes
 * to the StatusListener every 1000 rows. Paths, title and separator all come from the static
 * strings table, which the static initializer fills before any instance exists.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class CsvExporter2 extends PersistentItem
{
    /**
     * Sets the inherited defaults: locked, a label from the first table entry, not loaded, and a
     * maxLength of 512. When FileImporter.skipFlag is set, each construction flips the shared
     * AppContext.stateFlag.
     */
    public CsvExporter2()
    {
        boolean skip = FileImporter.skipFlag;
        locked = true;
        label = strings[0];
        loaded = false;
        maxLength = 512;
        if(skip)
            AppContext.stateFlag = !AppContext.stateFlag;
    }

    @Override
    protected void onLoaded()
    {
    }

    /**
     * Writes the table to the file named by strings[4], inside the directory formed by joining the
     * base path and strings[1]. Returns true only after every row has been written.
     */
    protected boolean writeTable(StatusListener listener)
    {
        boolean skip = FileImporter.skipFlag;

        try {
            listener.setTitle(strings[5]);
            AppContext ctx = AppContext.getInstance();
            Table table = ctx.db().getTable();
            String baseDir = FileUtils.combine(ctx.getBasePath(), strings[1]);
            String filePath = baseDir + "" + strings[4];
            BufferedWriter writer = new BufferedWriter(new FileWriter(filePath));
            try {
                int colIdx = 0;
                int rowIdx = 0;

                // header line with the column names
                header:
                {
                    for(; colIdx < table.getColumnCount(); colIdx++)
                    {
                        // When skip is set, breaking out of the labelled block also skips the
                        // newline, so no header text at all is written.
                        if(skip)
                            break header;

                        // The separator goes before every column except the first, so three
                        // columns give name0, sep, name1, sep, name2 with no trailing separator.
                        if(colIdx >= 1)
                            writer.write(strings[3]);

                        writer.write(table.getColumnName(colIdx));
                    }

                    writer.newLine();
                }

                for(; rowIdx < table.rowCount(); rowIdx++)
                {
                    // With skip set this returns false at the first row, and the finally block
                    // still closes the writer.
                    if(skip)
                        return false;

                    colIdx = 0;
                    while(colIdx < table.getColumnCount())
                    {
                        if(colIdx >= 1)
                            writer.write(strings[3]);

                        // String.valueOf writes a null cell as the text "null" instead of
                        // throwing.
                        writer.write(String.valueOf(table.getValue(rowIdx, colIdx)));
                        colIdx++;
                    }

                    writer.newLine();
                    // Progress is sent at rows 0, 1000, 2000 and so on. Dividing by rowCount + 1
                    // keeps the value below 100 and never divides by zero; for example, with 5000
                    // rows, row 1000 gives 100000 / 5001, about 20.0.
                    if(rowIdx % 1000 == 0)
                        listener.setProgress(((double)rowIdx * 100D) / (double)(table.rowCount() + 1L));
                }

                writer.close();
                return true;
            } finally {
                writer.close();
            }
        } catch(Exception ex) {
            ErrorLog.report(ex);
            description = ex.getMessage();
            visible = true;
            return false;
        }
    }

    /**
     * Creates the directory from the base path plus strings[1] when needed, then returns the
     * result of writeTable. A failure in getTable or in creating the directory is caught here,
     * before any file is opened.
     */
    @Override
    public boolean accepts(StatusListener listener)
    {
        try {
            AppContext ctx = AppContext.getInstance();
            ctx.db().getTable();
            FileUtils.ensureDirectory(ctx.getBasePath() + "" + strings[1]);
            String baseDir = FileUtils.combine(ctx.getBasePath(), strings[1]);
            String dest = baseDir + "" + strings[2];
            return writeTable(listener);
        } catch(Exception ex) {
            ErrorLog.report(ex);
            description = ex.getMessage();
            visible = true;
            return false;
        }
    }

    /**
     * Six entries, filled once by the static block below and read by index throughout the class.
     */
    private static final String[] strings;
    static {
        // Each pass XORs every char of encoded with a key picked from a fixed cycle of five by
        // position mod 5, interns the result and stores it at index. The switch on step then
        // chooses the next index, starting at step -1 with index 0 and stopping after index 5 is
        // filled.
        String[] decoded = new String[6];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        decode:
        do {
            int current = step;
            String source = encoded;
            char[] original = source.toCharArray();
            int length = original.length;
            char[] chars = original;

            for(int pos = 0; (length = length) > pos; pos++) {
                char[] buffer = chars;
                int at = pos;
                char c = buffer[at];
                int key;
                switch(pos % 5) {
                    case 0:
                        key = 119;
                        break;

                    case 1:
                        key = 22;
                        break;

                    case 2:
                        key = 94;
                        break;

                    case 3:
                        key = 123;
                        break;

                    default:
                        key = 39;
                        break;
                }
                buffer[at] = (char)(c ^ key);
            }

            String value = (new String(chars)).intern();
            int finalLength = length;
            switch(current) {
            case 0:
                target[index] = value;
                target = decoded;
                index = 2;
                encoded = "";
                step = 1;
                break;

            case 1:
                target[index] = value;
                target = decoded;
                index = 3;
                encoded = "";
                step = 2;
                break;

            case 2:
                target[index] = value;
                target = decoded;
                index = 4;
                encoded = "";
                step = 3;
                break;

            case 3:
                target[index] = value;
                target = decoded;
                index = 5;
                encoded = "";
                step = 4;
                break;

            case 4:
                target[index] = value;
                break decode;

            default:
                target[index] = value;
                target = decoded;
                index = 1;
                encoded = "";
                step = 0;
                break;
            }
        } while(true);
        strings = decoded;
    }

}
