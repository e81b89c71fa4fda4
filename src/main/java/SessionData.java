/**
 * Asks in a modal dialog for a static correction: the name of the column to write, the replacement velocity and
 * the datum. confirmed tells whether the user accepted.
 */
public class SessionData {
    public boolean confirmed;

    protected final ParameterDialog dialog =
            new ParameterDialog(App.getInstance(), "Static correction", "Column name", "Replacement velocity", "Datum");

    public SessionData() {
        // The dialog is modal, so open returns only after it closes and confirmed holds the user's
        // answer.
        dialog.open(null);
        confirmed = dialog.accepted;
    }

    public String getName() {
        // Blanks around the column name are cut off.
        return dialog.fields[0].getText().trim();
    }

    public double getVelocity() {
        return dialog.getValue(1, 0.0, -1e30, 1e30);
    }

    public double getDatum() {
        return dialog.getValue(2, 0.0, -1e30, 1e30);
    }
}
