import javax.swing.JPanel;

/** A project's settings tab in MainTabbedPanel, and the owner type of the files that name it; the code gives it no content. */
public class Owner extends JPanel {
    /**
     * flag is static, so every instance shares it.
     */
    public static int flag;
    // its index, which the data sets it owns record
    public int index;

    /**
     * The project argument is neither stored nor used.
     */
    public Owner(ModelHolder2 project) {
    }
}
