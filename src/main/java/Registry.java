import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/** The program's registry list, shown in a MainTabs tab. */
public class Registry {
    /**
     * Created when the class loads, so every caller shares one list.
     */
    private static final Registry instance = new Registry();

    protected final DefaultListModel<Object> listModel = new DefaultListModel<Object>();

    public static Registry getInstance() {
        return instance;
    }

    /**
     * A ListModel has no methods to change the list.
     */
    public ListModel<Object> getListModel() {
        return listModel;
    }
}
