import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Shows the lines of the calibration's report file, as they are when the viewer is opened. */
public class LogViewer extends JPanel {
    protected final DefaultListModel<String> lines = new DefaultListModel<>();

    public LogViewer() {
        super(new BorderLayout());
        add(new JScrollPane(new JList<>(lines)), BorderLayout.CENTER);
        try {
            // The list is filled once, here. The panel is built first, so it still opens when the
            // read fails and the failure is logged.
            new TextLog(AppContext.getCalibrator().getWriter().path).fillModel(lines);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
