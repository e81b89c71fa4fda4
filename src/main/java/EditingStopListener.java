/*
 * Ends editing in the TaskButtonEditor passed to its constructor, by calling fireEditingStopped on
 * every action event it receives.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditingStopListener implements ActionListener {
    /**
     * Instantiates a new editing stop listener.
     */
    EditingStopListener(TaskButtonEditor editor) {
        this.editor = editor;
    }

    /* (non-Javadoc)
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        editor.fireEditingStopped();
    }

    final TaskButtonEditor editor;
};
