/*
 * Tests small Swing building blocks: a notifier, text inputs that check names against the project
 * folder, settings pages, tab panels and the name rules of NumberFormatter. projectFolder() points
 * the shared AppContext's basePath at a new temporary folder. restore() reopens the base path
 * captured when the test instance was built, so folder checks see only what the test itself
 * created. Tests that set a static flag reset it in a finally block, so a failed assertion cannot
 * leave it set.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Test;

public class UiBasesTest {
    /**
     * Captured per instance, before the test changes the context's base path.
     */
    private final String basePath = AppContext.getInstance().basePath;

    @After
    public void restore() {
        AppContext.getInstance().openProject(basePath, "");
    }

    private static File projectFolder() throws Exception {
        File folder = Files.createTempDirectory("project").toFile();
        // The trailing separator matches the path the text panel shows, folder plus separator plus
        // name.
        AppContext.getInstance().basePath = folder.getPath() + File.separator;
        return folder;
    }

    @Test
    public void notifier2TellsEachListenerOnce() {
        Notifier2 notifier = new Notifier2();
        ArrayList<Object> heard = new ArrayList<>();
        ValueListener listener = (source, value) -> heard.add(value);
        notifier.addListener(listener);
        // The same listener is added twice but is called once.
        notifier.addListener(listener);
        notifier.fireEvent(this, "changed");
        assertEquals(1, heard.size());
        assertEquals("changed", heard.get(0));
    }

    @Test
    public void nameInputPanelAcceptsANameOfThreeOrMoreFittingCharacters() {
        NameInputPanel panel = new NameInputPanel();
        panel.textField.setText("ab");
        assertFalse(panel.validateInput());
        panel.textField.setText("Line 7");
        assertTrue(panel.validateInput());
        panel.textField.setText("7lines");
        assertFalse(panel.validateInput());
        // the application-wide flag leaves the checks as they are
        AppState.flag = 1;
        try {
            panel.textField.setText("Line 7");
            assertTrue(panel.validateInput());
        } finally {
            AppState.flag = 0;
        }
    }

    @Test
    public void textInputPanelRefusesANameThatIsTakenInTheProjectFolder() throws Exception {
        File folder = projectFolder();
        // An existing subfolder makes its name unusable.
        new File(folder, "taken").mkdir();
        TextInputPanel panel = new TextInputPanel(3);
        panel.textField.setText("taken");
        assertFalse(panel.validateInput());
        panel.textField.setText("fresh");
        assertTrue(panel.validateInput());
        assertEquals(folder.getPath() + File.separator + "fresh", panel.valueLabel.getText());
        // "con" is refused even though no such folder exists; it is a reserved device name on
        // Windows.
        panel.textField.setText("con");
        assertFalse(panel.validateInput());
    }

    @Test
    public void validatedTextInputNeedsTheTypeFolderAndAFreeSubfolder() throws Exception {
        File folder = projectFolder();
        // With the Velocity type, a name passes only if a "Velocity" folder exists in the project
        // and has no subfolder of that name yet.
        ValidatedTextInput input = new ValidatedTextInput(3, Config4.Velocity);
        input.setText("model1");
        assertFalse(input.checkInput());
        File velocity = new File(folder, "Velocity");
        velocity.mkdir();
        assertTrue(input.checkInput());
        new File(velocity, "model1").mkdir();
        assertFalse(input.checkInput());
        // A name containing a colon is refused.
        input.setText("a:b");
        assertFalse(input.checkInput());
    }

    @Test
    public void settingsPanel2ClampsTheWidthAndCountsChoicesFromOne() throws Exception {
        projectFolder();
        OutputSettings settings = new OutputSettings();
        SettingsPanel2 page = new SettingsPanel2(settings);
        page.widthField.setText("500");
        page.limitField.setText("-3");
        // A width of 500 is clamped to 200 and a limit of -3 to 0, and the chosen option is stored
        // as 1.
        page.start();
        assertEquals(200f, settings.width, 0);
        assertEquals(0, settings.limit);
        assertEquals(1, settings.choice);
    }

    @Test
    public void settingsPanel3SavesItsValuesAndTellsItsListeners() {
        // every preference key is the hidden string "", so the last value saved, the enable box, is what stays
        Preferences preferences = new Preferences();
        SettingsPanel3 panel = new SettingsPanel3(3, null, preferences);
        ArrayList<Object> heard = new ArrayList<>();
        ValueListener listener = (source, value) -> heard.add(source);
        panel.getNotifier().addListener(listener);
        panel.enabledBox.setSelected(true);
        // Applying saves the values and tells each listener once, with the panel as the source.
        panel.apply();
        assertEquals("true", preferences.get(""));
        assertEquals(1, heard.size());
        assertSame(panel, heard.get(0));
    }

    @Test
    public void settingsPanel3ListsTheTablesOfTheProjectDatabase() throws Exception {
        ProjectTest.open(projectFolder().getPath() + File.separator, ProjectTest.table("traces", "t"),
                ProjectTest.table("lines", "l"));
        // the source type saved under "" is "", the hidden type of the catalog
        SettingsPanel3 panel = new SettingsPanel3(3, null, new Preferences());
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < panel.targetBox.box.getItemCount(); i++) names.add(panel.targetBox.box.getItemAt(i));
        // Tables are listed in name order, not the order they were written.
        assertEquals(List.of("lines", "traces"), names);
    }

    @Test
    public void settingsPanelTellsTheModeOfTheSelectedRadioButton() {
        SettingsPanel panel = new SettingsPanel();
        panel.modeSelector.selectButton(1);
        assertTrue(panel.isFirstMode());
        assertFalse(panel.isSecondMode());
        ArrayList<Object> heard = new ArrayList<>();
        ValueListener listener = (source, value) -> heard.add(source);
        panel.modeSelector.getModel().addListener(listener);
        // Confirming fires one event on the selector's model.
        SettingsPanel.handleConfirmClick(panel, null);
        assertEquals(1, heard.size());
        // with Config3.flag set the second option is the second mode
        Config3.flag = 1;
        try {
            panel.modeSelector.selectButton(2);
            assertFalse(panel.isFirstMode());
            assertTrue(panel.isSecondMode());
        } finally {
            Config3.flag = 0;
        }
    }

    @Test
    public void shotPanelCopiesTheShotSelectorIntoTheModel() {
        Model model = new Model();
        model.getFilter().addColumn("trace", "FFID", ValueType.Int);
        model.getFilter().addColumn("trace", "CDP", ValueType.Int);
        ShotPanel panel = new ShotPanel();
        // The panel takes its choices from the model's filter, which has FFID and CDP trace
        // columns.
        panel.applyFilter(model.getFilter());
        panel.shotSelector.valueField.setText("1042");
        // The typed value and the selector's column name are copied into the model's selection.
        panel.onPacket(model);
        assertArrayEquals(new String[] { "1042", "FFID" }, model.selection);
        // the second mode copies the path selector
        panel.setValues("7", "CDP");
        panel.onPacket(model);
        assertArrayEquals(new String[] { "7", "CDP" }, model.selection);
    }

    @Test
    public void shotPanelResetSelectsTheFirstModeAgain() {
        ShotPanel panel = new ShotPanel();
        panel.secondButton.setSelected(true);
        // reset() returns the panel to the first mode after the second was chosen.
        panel.reset();
        assertTrue(panel.isFirstSelected());
    }

    @Test
    public void cardTabPanelShowsTheFirstCardAfterARemoval() {
        CardTabPanel panel = new CardTabPanel();
        JLabel[] cards = { new JLabel(), new JLabel(), new JLabel() };
        TabIcon icon = new TabIcon();
        icon.Bitmap = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // The three tabs share one 1x1 icon.
        for (int i = 0; i < 3; i++) panel.addTab(icon, cards[i], "t" + i);
        panel.selectTab(cards[2]);
        // Removing a tab sends the selection to index 0 even though tab 2 was selected, showing
        // the first card and hiding the third.
        panel.removeTab(cards[1]);
        assertEquals(0, panel.selectedIndex);
        assertTrue(cards[0].isVisible());
        assertFalse(cards[2].isVisible());
    }

    @Test
    public void componentHolderKeepsItsGridRowFromZeroOn() {
        // Given -1 and 1, the holder ends up with grid row 1, not a negative row.
        assertEquals(1, new ComponentHolder(null, new JLabel(), -1, 1).gridY);
    }

    @Test
    public void tabCloseButtonRemovesItsTab() {
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab("one", new JLabel());
        tabs.addTab("two", new JLabel());
        TabHeaderPanel header = new TabHeaderPanel(tabs);
        tabs.setTabComponentAt(0, header);
        TabCloseButton button = null;
        for (java.awt.Component c : header.getComponents()) {
            if (c instanceof TabCloseButton) {
                button = (TabCloseButton) c;
            }
        }
        // The close button inside the header removes its tab, leaving "two" at index 0.
        button.doClick();
        assertEquals(1, tabs.getTabCount());
        assertEquals("two", tabs.getTitleAt(0));
    }

    @Test
    public void optionsPanel5KeepsTheOptionsOffWhileTheFeatureIsNotEnabled() {
        OptionsPanel5 panel = new OptionsPanel5();
        // On a new panel both options are disabled.
        assertFalse(panel.checkBoxOne.isEnabled());
        assertFalse(panel.checkBoxThree.isEnabled());
    }

    @Test
    public void dialogsStopAtTheHiddenBorderLayoutConstraint() {
        // add(panel, "") on a BorderLayout throws, so neither dialog is laid out or shown
        ProgressDialog dialog = new ProgressDialog(true, true);
        assertFalse(dialog.isVisible());
        OptionPanel option = new OptionPanel();
        assertNull(option.mainBox);
    }

    @Test
    public void nameRulesOfNumberFormatter() {
        // Only LPT1 to LPT9 are reserved device names, so "lpt10" is allowed.
        assertTrue(NumberFormatter.isReservedName("lpt1"));
        assertFalse(NumberFormatter.isReservedName("lpt10"));
        // A trailing dot and a pipe are refused, while a space is allowed.
        assertFalse(NumberFormatter.isValidFolderName("name."));
        assertFalse(NumberFormatter.isValidFolderName("a|b"));
        assertTrue(NumberFormatter.isValidFolderName("Line 7"));
        // With the other arguments unchanged, the third argument alone decides whether "v1.2" is
        // valid.
        assertTrue(NumberFormatter.isValidName("v1.2", false, true));
        assertFalse(NumberFormatter.isValidName("v1.2", false, false));
        // With these flags an underscore is not an accepted character.
        assertFalse(NumberFormatter.hasValidCharacters("a_b", true, true, false));
    }
}
