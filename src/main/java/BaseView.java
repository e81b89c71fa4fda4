import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JComponent;

public abstract class BaseView implements Notifiable {

    //// Member data
    protected Model model;
    protected String title;
    protected String subtitle;
    protected int width;
    protected int height;
    protected ArrayList<WeakReference<ViewListener>> listeners = new ArrayList<WeakReference<ViewListener>>();

    //// Public methods

    /*
     * getModel()
     *
     * Return the represented Model.
     */
    public Model getModel() {
        return model;
    }

    /*
     * getTitle()
     *
     * Return the View title.
     *
     * @return The title string.
     */
    public String getTitle() {
        return title;
    }

    /*
     * getSubtitle()
     *
     * Return the View subtitle.
     *
     * @return The subtitle string.
     */
    public String getSubtitle() {
        return subtitle;
    }

    /*
     * getWidth()
     *
     * Return the View width.
     *
     * @return The width value.
     */
    public int getWidth() {
        return width;
    }

    /*
     * getHeight()
     *
     * Return the View height.
     *
     * @return The height value.
     */
    public int getHeight() {
        return height;
    }

    /*
     * getCaption()
     *
     * Return a caption string that describes the represented data for the
     * current view state.
     */
    public String getCaption() throws Exception {
        throw new Exception(messages[0]);
    }

    /*
     * evaluate()
     *
     * Return a double-precision value for the specified row and column.
     *
     * @param row The row to query.
     *
     * @param column The column to query.
     *
     * @return The value at the specified point.
     */
    public double evaluate(double row, double column, double time) throws Exception {
        throw new Exception(messages[0]);
    }

    public int evaluate(int row, int column, int time) throws Exception {
        throw new Exception(messages[0]);
    }

    public ArrayList<String> getNames() throws Exception {
        throw new Exception(messages[0]);
    }

    public String lookupText(String name) throws Exception {
        throw new Exception(messages[0]);
    }

    public double evaluate(String name, double row, double column, double time) throws Exception {
        throw new Exception(messages[0]);
    }

    public int evaluate(String name, int row, int column, int time) throws Exception {
        throw new Exception(messages[0]);
    }

    /*
     * buildView()
     *
     * Return the component that displays the view.
     */
    public abstract JComponent buildView();

    /*
     * refresh()
     *
     * Update the view state from the bound model.
     */
    public abstract void refresh();

    /*
     * Constructor
     *
     * @param model
     *            The bound Model.
     * @param title
     *            The default text to display for the view title.
     * @param width
     *            The width of the view. This may be used instead of the
     *            default size depending upon the view class in use.
     * @param height
     *            The height of the view. This may be used instead of the
     *            default size depending upon the view class in use.
     */
    public BaseView(Model model, String title, String subtitle, int width, int height) {
        try {
            this.width = Math.max(width, 0);
            this.height = Math.max(height, 0);

            this.title = title;
            if (this.title.isEmpty())
                this.title = messages[2];

            this.subtitle = subtitle;
            if (this.subtitle.isEmpty())
                this.subtitle = messages[1];

            this.model = model;
            if (this.model == null)
                this.model = new Model();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    //// Notifiable interface

    /*
     * onChanged()
     *
     * Handler for Model update notifications.
     *
     * @param object
     *            The calling object.
     *
     */
    @Override
    public void onChanged(Object object) {
        try {
            refresh();
            notifyListeners(null);
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    //// Public listener methods

    /*
     * clearListeners()
     *
     * Clear the listener list.
     */
    public void clearListeners() {
        try {
            listeners.clear();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /*
     * addListener()
     *
     * Add the specified listener to the notification list.
     *
     * @param listener
     *            The listener to add.
     */
    public void addListener(ViewListener listener) {
        try {
            if (listener != null)
                listeners.add(new WeakReference<ViewListener>(
                        listener));
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /*
     * notifyListeners()
     *
     * Notify all listeners of a change in the represented Model.
     */
    public void notifyListeners(Object object) {
        try {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ViewListener listener = listeners.get(i).get();

                if (listener != null)
                    listener.viewChanged(this, object);
                else
                    listeners.remove(i);
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    // Messages are stored XOR-encoded and decoded on class load.
    static private final String[] messages = { decode(""), decode(""), decode("") };

    static private String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
