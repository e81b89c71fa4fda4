/*
 * Turns a button's ActionEvent into an editing-stopped call on the given ButtonCellEditor, so
 * pressing the button ends cell editing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditStopListener implements ActionListener {

    final ButtonCellEditor editor;

    EditStopListener(ButtonCellEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        editor.fireEditingStopped();
    }
}
