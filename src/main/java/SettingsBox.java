/*
 * Shows a modal settings dialog whose check boxes start from the constructor's flags. OK sets
 * confirmed through the callback passed to ParameterDialog.addButtons. Call showDialog() and then
 * read the getters. showDialog() blocks until the dialog closes, because the dialog is modal. The
 * getters read the widgets live, so they return whatever the user left, even after Cancel. Check
 * confirmed first.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A modal dialog with the settings of the processing tasks: the forced, verbose and decompose switches (checked as
 * the constructor's flags say), the scale ratio, the iteration budget and the starting temperature.
 */
public class SettingsBox extends JDialog {
    /**
     * This is true only when OK was pressed during the latest showDialog(). Cancel or closing the
     * window leaves it false.
     */
    public boolean confirmed;

    protected final JCheckBox forcedBox = new JCheckBox("Forced");
    protected final JCheckBox verboseBox = new JCheckBox("Verbose");
    protected final JCheckBox decomposeBox = new JCheckBox("Decompose");
    protected final JTextField ratioField = new JTextField("100", 10);
    protected final JTextField budgetField = new JTextField("10", 10);
    protected final JTextField temperatureField = new JTextField("10", 10);

    public SettingsBox(boolean forced, boolean verbose, boolean decompose) {
        super(App.getInstance(), "Settings", true);
        forcedBox.setSelected(forced);
        verboseBox.setSelected(verbose);
        decomposeBox.setSelected(decompose);
        // Six rows of two cells. Each check box is paired with an empty label, so the three number
        // fields line up in the right-hand column.
        JPanel grid = new JPanel(new GridLayout(6, 2, 4, 4));
        grid.add(forcedBox);
        grid.add(new JLabel());
        grid.add(verboseBox);
        grid.add(new JLabel());
        grid.add(decomposeBox);
        grid.add(new JLabel());
        grid.add(new JLabel("Ratio (%)"));
        grid.add(ratioField);
        grid.add(new JLabel("Budget"));
        grid.add(budgetField);
        grid.add(new JLabel("Temperature"));
        grid.add(temperatureField);
        // The returned OK button becomes the default, so pressing Enter confirms.
        JButton ok = ParameterDialog.addButtons(this, () -> confirmed = true);
        getContentPane().add(grid, BorderLayout.CENTER);
        getRootPane().setDefaultButton(ok);
    }

    // shows the dialog until OK or Cancel
    public void showDialog() {
        // Resetting here keeps an OK from an earlier showing from counting again.
        confirmed = false;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public boolean isForced() {
        return forcedBox.isSelected();
    }

    public boolean isVerbose() {
        return verboseBox.isSelected();
    }

    public boolean isDecompose() {
        return decomposeBox.isSelected();
    }

    public double getRatio() {
        // The limits passed along are 1 to 1000, with 100 as the fallback, the same as the field's
        // starting text.
        return UiUtils.parseDoubleFieldClamped(ratioField, 100.0, 1.0, 1000.0);
    }

    // the number of passes a task makes
    public int getBudget() {
        return UiUtils.parseIntFieldClamped(budgetField, 10, 1, 10000);
    }

    public double getTemperature() {
        // The lower limit of 0 allows a zero temperature, unlike the ratio and the budget, whose
        // lower limit is 1.
        return UiUtils.parseDoubleFieldClamped(temperatureField, 10.0, 0.0, 1000.0);
    }
}
