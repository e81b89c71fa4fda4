/*
 * Swing text field that re-runs the subclass's validateInput on every document edit and on Enter,
 * then reports to registered listeners. Edits notify each live listener through onDeselected;
 * Enter notifies through onSelected, but only when active is true after validation. Listeners are
 * held through weak references, so the field does not keep them reachable, and cleared references
 * are skipped rather than removed. While suppressed is true, document events do nothing, neither
 * validating nor notifying.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class ListeningTextField extends JTextField implements ActionListener, DocumentListener {
    protected ArrayList<WeakReference<ToggleListener>> listeners = new ArrayList<>();
    protected boolean active = false;
    protected String text = "";
    protected boolean suppressed = false;
    protected ValueType valueType;

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Null is ignored and there is no duplicate check, so adding one listener twice notifies it
     * twice per event.
     */
    public void addListener(ToggleListener listener) {
        try {
            if (listener != null) {
                listeners.add(new WeakReference<ToggleListener>(listener));
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    protected void notifyChanged() {
        try {
            for (WeakReference<ToggleListener> r : listeners) {
                ToggleListener l = r.get();
                if (l != null) l.onDeselected(this, active);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    protected void notifyCommitted() {
        try {
            for (WeakReference<ToggleListener> r : listeners) {
                ToggleListener l = r.get();
                if (l != null) l.onSelected(this, active);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Registers the field as its own action and document listener, so typing and Enter reach the
     * handlers below.
     */
    public ListeningTextField(ValueType valueType) {
        try {
            addActionListener(this);
            getDocument().addDocumentListener(this);

            // Float and Short are edited as Double and Int
            this.valueType = valueType;
            if (this.valueType == ValueType.Float) this.valueType = ValueType.Double;
            if (this.valueType == ValueType.Short) this.valueType = ValueType.Int;

            boolean supportedType = valueType == ValueType.Double
                    || valueType == ValueType.Int
                    || valueType == ValueType.Text;
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public boolean isActive() {
        return active;
    }

    public abstract boolean validateInput();

    /**
     * Returns the cached text member, not the document's contents from getText(); a null is
     * replaced by, and stored as, an empty string.
     */
    public String readText() {
        if (text == null) text = "";
        return text;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            // The return value is ignored; whether the commit is reported depends only on active
            // as validateInput leaves it.
            validateInput();
            if (!active) return;
            notifyCommitted();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        try {
            if (suppressed) return;
            validateInput();
            notifyChanged();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        try {
            if (suppressed) return;
            validateInput();
            notifyChanged();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    /**
     * Attribute changes are handled exactly like text insertions and removals.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        try {
            if (suppressed) return;
            validateInput();
            notifyChanged();
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
