import javax.swing.JPanel;

/** A project's settings tab in MainTabbedPanel, and the owner type of the files that name it; the code gives it no content. */
public class Owner extends JPanel {
    public Owner(ModelHolder2 project) {
    }
}
