/*
 * Shows a task's progress in a four-row window: header, message, a 0-to-100 bar and a footer.
 * Every StatusListener method queues its update with invokeLater, so a worker thread may call
 * them. The updates run in the order they were queued, so complete() disposes the window after any
 * earlier updates.
 */
import java.awt.GridLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** A window that shows how a running task gets on; it closes when the task is complete. */
public class StatusWindow extends JDialog implements StatusListener {
    protected final JLabel header = new JLabel(" ");
    protected final JLabel message = new JLabel(" ");
    protected final JLabel footer = new JLabel(" ");
    protected final JProgressBar progress = new JProgressBar(0, 100);

    public StatusWindow(String title) {
        super(App.getInstance(), title);
        getContentPane().setLayout(new GridLayout(4, 1, 4, 4));
        getContentPane().add(header);
        getContentPane().add(message);
        getContentPane().add(progress);
        getContentPane().add(footer);
        setSize(420, 160);
        setLocationRelativeTo(App.getInstance());
        SwingUtilities.invokeLater(() -> setVisible(true));
    }

    @Override
    public void setProgress(double value) {
        // The value is cut to an int. For example, 99.9 shows as 99, and values outside 0 to 100
        // are limited by the bar's range.
        SwingUtilities.invokeLater(() -> progress.setValue((int) value));
    }

    @Override
    public void setMessage(String text) {
        SwingUtilities.invokeLater(() -> message.setText(text));
    }

    @Override
    public void setTitle(String text) {
        // super.setTitle is called so that the change reaches JDialog and does not loop back into
        // this override.
        SwingUtilities.invokeLater(() -> super.setTitle(text));
    }

    @Override
    public void setHeader(String text) {
        SwingUtilities.invokeLater(() -> header.setText(text));
    }

    @Override
    public void setFooter(String text) {
        SwingUtilities.invokeLater(() -> footer.setText(text));
    }

    @Override
    public void complete() {
        SwingUtilities.invokeLater(this::dispose);
    }
}
