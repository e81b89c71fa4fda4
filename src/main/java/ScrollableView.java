import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * A view of a data model that shows visibleSize of its totalSize rows from position on; its handlers are told each
 * time its height, the visible size, changes.
 */
public class ScrollableView extends JComponent {
    public int totalSize;
    public int visibleSize;
    public int position;
    protected final DataModel model;
    protected final ArrayList<Handler> handlers = new ArrayList<>();

    public ScrollableView(DataModel model) {
        this.model = model;
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Set before the handlers run, so each sees the new height. totalSize and position
                // are not changed here.
                visibleSize = getHeight();
                for (Handler handler : handlers) {
                    handler.handle(ScrollableView.this);
                }
            }
        });
    }

    public void addHandler(Handler handler) {
        // Handlers run in the order added; a handler added twice runs twice.
        handlers.add(handler);
    }
}
