import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A window that writes the trace table as text to a file the user names; the export mode set in App when the window
 * was opened is the file name's suffix.
 */
public class ExportPanel extends JPanel {
    /**
     * The mode is read once, when the panel is built. A later change to App's export mode does not
     * reach this panel.
     */
    protected final String mode = App.getInstance().exportMode;

    public ExportPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        JButton export = new JButton("Export");
        export.addActionListener(e -> {
            try {
                String path = FileDialogs.chooseSaveFile(mode);
                // A null path ends the export without writing anything.
                if (path == null) return;
                AppContext.getInstance().db().getTable().saveAs(path);
            } catch (Exception ex) {
                ErrorLog.log(ex);
            }
        });
        add(export);
    }
}
