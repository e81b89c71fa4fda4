/*
 * Exercises small helpers through JUnit 4: UI helpers for the cursor, recursive enabling and
 * colouring, and clamped number parsing; the directory memory of file choosers; a text log that
 * stamps, saves and reloads lines; column specs; a binary string list and a binary header record,
 * with their round trips and refused inputs; an interval list; and a base view that passes model
 * changes to listeners. Each test builds its own objects, and file tests write only under the
 * TemporaryFolder rule's directory. Tests that touch process-wide state (the application frame,
 * the user preference root, AppState.stopped) reuse it or put it back in finally blocks.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilityClassesTest {
    /**
     * JUnit makes a fresh temporary directory before each test and deletes it afterwards, so files
     * created through tmp never outlive the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // UiUtils

    @Test
    public void setCursorTypeSetsTheCursorOfTheMainFrame() throws Exception {
        // The frame is a process-wide singleton, so it is started only when no earlier test
        // created it.
        if (App.getInstance() == null) App.main(new String[0]);
        // The empty task returns only after the event thread has run everything queued before it,
        // so any startup work App.main posted has finished before the frame is read.
        SwingUtilities.invokeAndWait(() -> { });
        JFrame frame = App.getInstance();
        UiUtils.setCursorType(Cursor.WAIT_CURSOR);
        assertEquals(Cursor.WAIT_CURSOR, frame.getCursor().getType());
        // Setting the default cursor again leaves the shared frame as the other tests expect to
        // find it.
        UiUtils.setCursorType(Cursor.DEFAULT_CURSOR);
        assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
    }

    @Test
    public void recursiveSettersReachEveryDescendantOnlyWhenAskedTo() {
        JPanel outer = new JPanel();
        JPanel inner = new JPanel();
        JButton leaf = new JButton();
        inner.add(leaf);
        outer.add(inner);

        // With the recursive flag false, only the component passed in changes and its children
        // keep their own state.
        UiUtils.setEnabledRecursive(outer, false, false);
        assertFalse(outer.isEnabled());
        assertTrue(inner.isEnabled());
        // With the flag true, the change reaches the button two levels below outer, through the
        // inner panel.
        UiUtils.setEnabledRecursive(outer, false, true);
        assertFalse(inner.isEnabled());
        assertFalse(leaf.isEnabled());

        // The button's colour is read before the non-recursive call so the test can show that it
        // stayed untouched.
        Color before = leaf.getBackground();
        UiUtils.setBackgroundRecursive(outer, Color.RED, false);
        assertEquals(Color.RED, outer.getBackground());
        assertEquals(before, leaf.getBackground());
        UiUtils.setBackgroundRecursive(outer, Color.BLUE, true);
        assertEquals(Color.BLUE, inner.getBackground());
        assertEquals(Color.BLUE, leaf.getBackground());
    }

    @Test
    public void parseIntClampedClampsParsedTextAndReturnsTheDefaultUnclampedOtherwise() {
        // With the range 1..10, "11" is clamped down to 10 and "-3" is clamped up to 1.
        assertEquals(5, UiUtils.parseIntClamped("5", 0, 1, 10));
        assertEquals(10, UiUtils.parseIntClamped("11", 0, 1, 10));
        assertEquals(1, UiUtils.parseIntClamped("-3", 0, 1, 10));
        // Unparseable text returns the default as given, even though 99 lies outside 1..10: only
        // parsed values are clamped.
        assertEquals(99, UiUtils.parseIntClamped("4.5", 99, 1, 10));
        // Eleven digits exceed the int range, so parsing fails like any other bad text instead of
        // clamping to 10.
        assertEquals(99, UiUtils.parseIntClamped("99999999999", 99, 1, 10));
        assertEquals(99, UiUtils.parseIntClamped(null, 99, 1, 10));
    }

    @Test
    public void parseIntFieldClampedWritesBackOnlyClampedOrDefaultValues() {
        JTextField field = new JTextField("007");
        // "007" parses to 7, which is already inside 1..10, so the field keeps the text as typed
        // rather than being rewritten to "7".
        assertEquals(7, UiUtils.parseIntFieldClamped(field, 0, 1, 10));
        assertEquals("007", field.getText());
        field.setText("12");
        // 12 is clamped to 10, and the clamped value is written back into the field.
        assertEquals(10, UiUtils.parseIntFieldClamped(field, 0, 1, 10));
        assertEquals("10", field.getText());
        field.setText("0");
        assertEquals(1, UiUtils.parseIntFieldClamped(field, 0, 1, 10));
        assertEquals("1", field.getText());
        field.setText("x");
        // The unparseable "x" gives the default -4, which is written back unclamped although it
        // lies outside 1..10.
        assertEquals(-4, UiUtils.parseIntFieldClamped(field, -4, 1, 10));
        assertEquals("-4", field.getText());
        // A null field yields the default, because there is no text to read or write.
        assertEquals(3, UiUtils.parseIntFieldClamped(null, 3, 1, 10));
    }

    @Test
    public void parseDoubleFieldClampedWritesBackClampedValuesAndLeavesNaN() {
        JTextField field = new JTextField("250");
        // The double variant writes back in Double.toString form, so 250 becomes "100.0" after
        // clamping to 0..100.
        assertEquals(100.0, UiUtils.parseDoubleFieldClamped(field, 0, 0, 100), 0);
        assertEquals("100.0", field.getText());
        field.setText("-1");
        // -1 is below the minimum 0.5, so the minimum is returned, not the default 7.
        assertEquals(0.5, UiUtils.parseDoubleFieldClamped(field, 7, 0.5, 100), 0);
        assertEquals("0.5", field.getText());
        field.setText("NaN");
        // The text "NaN" parses to a double that the clamp passes through, so NaN is returned and
        // the field keeps its text.
        assertTrue(Double.isNaN(UiUtils.parseDoubleFieldClamped(field, 7, 0, 100)));
        assertEquals("NaN", field.getText());
        field.setText("");
        // Empty text does not parse, so the default 7 is returned and written back as "7.0".
        assertEquals(7.0, UiUtils.parseDoubleFieldClamped(field, 7, 0, 100), 0);
        assertEquals("7.0", field.getText());
    }

    @Test
    public void parseDoubleClampedClampsParsedTextAndReturnsTheDefaultOtherwise() {
        assertEquals(2.5, UiUtils.parseDoubleClamped("2.5", 0, 1, 10), 0);
        // "1e3" is scientific notation for 1000, which double parsing accepts; it is then clamped
        // to the maximum 10, and "-1e3" goes to the minimum 1 in the same way.
        assertEquals(10, UiUtils.parseDoubleClamped("1e3", 0, 1, 10), 0);
        assertEquals(1, UiUtils.parseDoubleClamped("-1e3", 0, 1, 10), 0);
        assertEquals(-8, UiUtils.parseDoubleClamped("abc", -8, 1, 10), 0);
    }

    // FileDialogs

    @Test
    public void aRememberedDirectoryIsRestoredIntoTheNextChooser() throws Exception {
        // The user preference root is shared by every program the same user runs, so the entry
        // read here is saved first and put back or removed in the finally block.
        Preferences root = Preferences.userRoot();
        String saved = root.get("", null);
        try {
            File dir = tmp.newFolder("last");
            JFileChooser first = new JFileChooser();
            first.setCurrentDirectory(dir);
            // rememberDirectory stores the chooser's current directory, and a new chooser gets it
            // back from restoreLastDirectory, which also returns the stored path.
            FileDialogs.rememberDirectory(first);

            JFileChooser next = new JFileChooser();
            assertEquals(dir.getAbsolutePath(), FileDialogs.restoreLastDirectory(next));
            assertEquals(dir.getAbsoluteFile(), next.getCurrentDirectory().getAbsoluteFile());
            // With a null chooser, the stored path is still returned and nothing is set.
            assertEquals(dir.getAbsolutePath(), FileDialogs.restoreLastDirectory(null));
        } finally {
            // flush writes the restored entry to the persistent store at once instead of leaving
            // it to a later sync.
            if (saved == null) root.remove(""); else root.put("", saved);
            root.flush();
        }
    }

    @Test
    public void aStoredPathThatIsNoDirectoryLeavesTheChooserWhereItWas() throws Exception {
        Preferences root = Preferences.userRoot();
        String saved = root.get("", null);
        try {
            File file = tmp.newFile("plain.txt");
            // The path of a plain file is stored directly, bypassing rememberDirectory, so that
            // restoreLastDirectory receives a value that is not a directory.
            root.put("", file.getAbsolutePath());
            JFileChooser chooser = new JFileChooser(tmp.getRoot());
            // The stored string is returned even though it names a file, but the chooser stays in
            // the directory it was built with.
            assertEquals(file.getAbsolutePath(), FileDialogs.restoreLastDirectory(chooser));
            assertEquals(tmp.getRoot().getAbsoluteFile(), chooser.getCurrentDirectory().getAbsoluteFile());
        } finally {
            if (saved == null) root.remove(""); else root.put("", saved);
            root.flush();
        }
    }

    @Test
    public void appendSuffixAddsTheSuffixOnlyWhenItIsMissing() {
        // "/d/a" lacks ".csv" and gets it appended, while "/d/a.csv" already ends with it and is
        // returned unchanged, so the suffix is never doubled.
        assertEquals("/d/a.csv", TimeFormat.appendSuffix("/d/a", ".csv"));
        assertEquals("/d/a.csv", TimeFormat.appendSuffix("/d/a.csv", ".csv"));
    }

    // TextLog

    @Test
    public void textLogCollectsLinesSavesThemAndLoadsThemBackIntoAListModel() throws Exception {
        File file = new File(tmp.getRoot(), "run.log");
        TextLog log = new TextLog(file.getPath());
        // Moving startTime back 3725 seconds (1 h, 2 min, 5 s) makes every timed line stamp
        // 01:02:05, provided the adds run within the same second.
        log.startTime = System.currentTimeMillis() - 3725_000L;
        log.addLine("plain");
        log.addTimed("timed");
        // addSection takes two lines: one comes before the section's stamped text. That is why the
        // text sits at index 3 and why four calls leave five lines.
        log.addSection("part");
        log.addDated("dated");
        log.save();

        DefaultListModel<String> model = new DefaultListModel<String>();
        model.addElement("stale");
        // A fresh TextLog on the same path fills the model from the saved file, and the "stale"
        // entry is gone, because the model ends up equal to the file's five lines.
        new TextLog(file.getPath()).fillModel(model);

        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(5, model.size());
        assertEquals(lines, java.util.Collections.list(model.elements()));
        assertEquals("plain", lines.get(0));
        assertTrue(lines.get(1).startsWith("01:02:05") && lines.get(1).endsWith("timed"));
        assertTrue(lines.get(3).startsWith("01:02:05") && lines.get(3).endsWith("part"));
        // The dated line carries a prefix before its text; the test checks only that the prefix
        // exists, not its format.
        assertTrue(lines.get(4).endsWith("dated") && lines.get(4).length() > "dated".length());

        // After resetTimer, elapsed time counts from now, so the next stamp begins 00:00:0, which
        // allows up to nine seconds.
        log.resetTimer();
        log.addTimed("again");
        // log.lines still holds the entries already saved, so the new one is the sixth.
        assertTrue(log.lines.get(5).startsWith("00:00:0"));

        // a stop while saving keeps the lines written so far
        AppState.stopped = true;
        try {
            // The file is rewritten from its start and ends up holding only "plain". The static
            // flag is cleared in finally because other code reads the same field.
            log.save();
        } finally {
            AppState.stopped = false;
        }
        assertEquals(List.of("plain"), Files.readAllLines(file.toPath()));
    }

    @Test
    public void formatSecondsWritesHoursMinutesAndSeconds() {
        // 93659 s is 26 h 0 min 59 s, so hours are not wrapped at 24.
        assertEquals("00:00:00", TimeFormat.formatSeconds(0));
        assertEquals("01:02:05", TimeFormat.formatSeconds(3725));
        assertEquals("26:00:59", TimeFormat.formatSeconds(93659));
    }

    @Test
    public void aLogWhoseFileCannotBeWrittenDoesNotThrow() throws Exception {
        // The parent folders do not exist and are not created, so the write fails; save must
        // absorb that failure, and no file appears.
        File missingDir = new File(tmp.getRoot(), "no/such/dir/run.log");
        TextLog log = new TextLog(missingDir.getPath());
        log.addLine("x");
        log.save();
        assertFalse(missingDir.exists());
    }

    // ColumnSpec

    @Test
    public void columnSpecCopyKeepsTheScaleTypeAndPlace() {
        // get(1) returns the second column added, so its index is 1 and its group is the table
        // name passed to addColumn.
        Filter filter = new Filter();
        filter.addColumn("traces", "time", ValueType.Double);
        filter.addColumn("traces", "layer", ValueType.Int);
        ColumnSpec spec = filter.get(1);
        // Both fields are changed after creation, so the copy has to carry their current values.
        spec.scale = 3;
        spec.defaultType = ValueType.Float;
        ColumnSpec copy = spec.copy();
        assertEquals(3, copy.scale);
        assertEquals(ValueType.Float, copy.defaultType);
        assertEquals("traces", copy.group);
        assertEquals(1, copy.index);
    }

    // TextList

    @Test
    public void textListWritesAndReadsItsNameAndStrings() throws Exception {
        // The second argument sizes the list to two entries, which setString fills at indexes 0
        // and 1.
        TextList list = new TextList("names", 2);
        list.setString(0, "alpha");
        list.setString(1, "beta");
        File file = tmp.newFile("list.bin");
        // One handle is written, rewound and read. A final position equal to the file length shows
        // that read consumes exactly what write produced.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            list.write(raf);
            raf.seek(0);
            TextList back = new TextList();
            back.read(raf);
            assertEquals("names", back.name);
            assertEquals(list.items, back.items);
            assertEquals(raf.length(), raf.getFilePointer());
        }
    }

    @Test
    public void readingAFileWithAWrongCheckNumberOrIdThrows() throws Exception {
        File file = tmp.newFile("bad.bin");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // A lone int 1 is not the expected leading check number, so read must throw.
            raf.writeInt(1);
            raf.seek(0);
            assertReadFails(raf);
            raf.seek(0);
            // The first int now passes the check, so the refusal has to come from the id 999 that
            // follows it.
            raf.writeInt(92876464);
            raf.writeInt(999);
            raf.seek(0);
            assertReadFails(raf);
        }
    }

    /**
     * Any exception type counts as a refusal. fail() throws an AssertionError, which is an Error
     * and escapes the catch of Exception, so a read that succeeds still fails the test.
     */
    private static void assertReadFails(RandomAccessFile raf) {
        try {
            new TextList().read(raf);
            fail();
        } catch (Exception expected) {
        }
    }

    @Test
    public void indexesPastTheEndGrowTheListFivePastThemAndTypedGettersParse() throws Exception {
        TextList list = new TextList("n");
        // Reading index 3 of an empty list returns an empty string and grows the list to 3 + 5 = 8
        // entries.
        assertEquals("", list.getString(3));
        assertEquals(8, list.items.size());
        // Setting index 9 grows the list to 9 + 5 = 14, and getInt and getDouble both parse that
        // same entry.
        list.setInt(9, 42);
        assertEquals(14, list.items.size());
        assertEquals(42, list.getInt(9));
        assertEquals(42.0, list.getDouble(9), 0);
        // Entry 0 was created empty by the growth, and getDouble gives -9999 for it instead of
        // throwing.
        assertEquals(-9999, list.getDouble(0), 0);
        list.setBoolean(1, true);
        assertTrue(list.getBoolean(1));
    }

    @Test
    public void copyIsIndependentOfTheOriginal() throws Exception {
        TextList list = new TextList("n", 1);
        list.setString(0, "a");
        // copy is declared with a wider return type, hence the cast; changing the copy's entry
        // leaves the original's entry as it was.
        TextList copy = (TextList) list.copy();
        copy.setString(0, "b");
        assertEquals("a", list.getString(0));
        assertEquals("n", copy.name);
    }

    @Test(expected = Exception.class)
    public void anEmptyNameIsRefused() throws Exception {
        // The constructor refuses an empty name with an exception; any exception type satisfies
        // the test.
        new TextList("");
    }

    // HeaderRecord

    @Test
    public void headerRecordWritesAndReadsItsFields() throws Exception {
        HeaderRecord header = new HeaderRecord(3, 4);
        header.level = 2;
        header.lastValue = 17;
        // This value lies above the int range, so the round trip checks that it is stored as a
        // full long.
        header.lastTime = 123456789012L;
        File file = tmp.newFile("header.bin");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            header.writeTo(raf);
            raf.seek(0);
            HeaderRecord back = new HeaderRecord(raf);
            assertEquals(3, back.rows);
            assertEquals(4, back.cols);
            assertEquals(2, back.level);
            assertEquals(17, back.lastValue);
            assertEquals(123456789012L, back.lastTime);
            assertEquals(raf.length(), raf.getFilePointer());
        }
    }

    @Test
    public void aHeaderWithAWrongMagicOrTypeIsRefused() throws Exception {
        File file = tmp.newFile("badheader.bin");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Two headers are tried, each a pair of ints in the magic and type positions, and the
            // constructor must refuse both.
            raf.writeInt(7);
            raf.writeInt(1000);
            assertHeaderFails(raf);
            raf.seek(0);
            // Seeking back overwrites the same eight bytes instead of appending a second header.
            raf.writeInt(54564565);
            raf.writeInt(1001);
            assertHeaderFails(raf);
        }
    }

    private static void assertHeaderFails(RandomAccessFile raf) throws Exception {
        // Each attempt reads from the start of the file, where the ints under test sit.
        raf.seek(0);
        try {
            new HeaderRecord(raf);
            fail();
        } catch (Exception expected) {
        }
    }

    // LineList

    @Test
    public void hitTestFindsValuesInsideAnyStoredClosedInterval() {
        LineList list = new LineList();
        assertFalse(list.hitTest(0));
        // The bounds are given in reverse order; hits at 10 and 15 show the interval still covers
        // 10..20, and the hit at 40 shows that the ends count.
        list.addLine(20, 10);
        list.addLine(30, 40);
        assertTrue(list.hitTest(10));
        assertTrue(list.hitTest(15));
        assertTrue(list.hitTest(40));
        // 25 falls in the gap between the two intervals, and 9.99 lies just below the first one.
        assertFalse(list.hitTest(25));
        assertFalse(list.hitTest(9.99));
        assertFalse(list.hitTest(Double.NaN));
    }

    // BaseView

    static class CountingView extends BaseView {
        /**
         * Counts calls to refresh, so the test can see how many refreshes a model change caused.
         */
        int refreshes;

        CountingView(Model model) {
            // The title strings and the two sizes play no part in these tests; only the model
            // does.
            super(model, "t", "s", 10, 20);
        }

        @Override
        public JComponent buildView() {
            return new JLabel();
        }

        @Override
        public void refresh() {
            refreshes++;
        }
    }

    @Test
    public void aModelChangeRefreshesTheViewAndNotifiesItsListeners() {
        Model model = new Model();
        CountingView view = new CountingView(model);
        List<Object[]> calls = new ArrayList<Object[]>();
        ViewListener listener = (v, data) -> calls.add(new Object[] { v, data });
        view.addListener(listener);
        // The null listener must not break notification: onChanged still completes and records
        // exactly one call.
        view.addListener(null);

        // onChanged refreshes once and notifies each listener with the view as source and null as
        // data.
        view.onChanged(model);

        assertSame(model, view.getModel());
        assertEquals(1, view.refreshes);
        assertEquals(1, calls.size());
        assertSame(view, calls.get(0)[0]);
        assertNull(calls.get(0)[1]);

        // After clearListeners, a direct notifyListeners reaches no one, so the count stays at
        // one.
        view.clearListeners();
        view.notifyListeners("x");
        assertEquals(1, calls.size());
    }

    @Test
    public void aViewWithoutModelGetsAnEmptyOneAndTheBaseEvaluatorsThrow() {
        // Given a null model, the view makes an empty Model of its own, and the three-argument
        // evaluate inherited from BaseView throws.
        CountingView view = new CountingView(null);
        assertNotNull(view.getModel());
        try {
            view.evaluate(1.0, 2.0, 3.0);
            fail();
        } catch (Exception expected) {
        }
    }
}
