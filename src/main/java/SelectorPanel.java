/*
 * Horizontal bar that reflects one ListEntry through a status label, a combo box listing every
 * ChoiceItem value, and a button. selectEntry writes the entry's 1-based index after a fixed
 * prefix and selects the combo item that is the entry's type. The last entry passed in is kept so
 * update can redisplay it after it changes. Texts come from a static TEXT table filled at class
 * load, and the panel registers itself as listener for the combo box and the button.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SelectorPanel extends BasePanel
    implements DocumentListener, ItemListener, ActionListener
{

    protected JLabel statusLabel;
    protected JComboBox comboBox;
    protected JButton button;
    // the layer shown last
    protected ListEntry entry;

    /**
     * Filled by the static initializer; index 0 is the status prefix, 1 the combo caption, 2 the
     * button caption and 3 the label caption.
     */
    private static final String[] TEXT;

    // strings are stored XOR-encoded and decoded once at class load
    static
    {
        String[] encoded = { "", "", "", "" };
        TEXT = new String[encoded.length];
        for(int i=0; i<encoded.length; i++) {
            TEXT[i] = decode(encoded[i]);
        }
    }


    /**
     * XORs each character with one of five fixed values picked by its position modulo 5, so
     * positions 0, 5, 10 and so on share a value, then interns the result.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for(int i=0; i<chars.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    

    public SelectorPanel()
    {
        // parent constructor
        super(Orientation.Horizontal, 3, (String)null);
        
        try {
            this.statusLabel = new JLabel("");
            
            // configuration instances
            this.statusLabel = this.addLabel(TEXT[3], 0, 10);
            this.comboBox = this.addComboBox(TEXT[1], this);
            this.button = this.addButton(TEXT[2], this, 10);
            
            // set size
            Dimension size = new Dimension();
            // Label and combo box are both capped at 300 by 25 pixels, so the horizontal layout
            // cannot stretch them further.
            size.height = 25;
            size.width = 300;
            this.statusLabel.setMaximumSize(size);
            this.comboBox.setMaximumSize(size);
            
            // combo box entries
            ChoiceItem[] items = ChoiceItem.values();
            for(int i=0; i<items.length; i++) {
                this.comboBox.addItem( items[i] );
            }
            
            this.addSpacing(10);
        } catch (Exception exc) {
            ErrorLog.log(exc);
        }
        
    }  // end constructor


    /**
     * change label text to show corresponding item number for list entry selected
     */
    public void selectEntry(ListEntry entry)
    {
        // entry must not be null, because getIndex is called on it next; it is stored first so
        // update can replay it.
        this.entry = entry;
        int item = entry.getIndex();
        // An entry with index 4 shows as the TEXT[0] prefix followed by "5".
        item += 1;
        String status = TEXT[0];
        status += Integer.toString(item);
        
        this.statusLabel.setText(status);
        
        // need to set the selected item that is in the list displayed
        int index = -1;
        // Compares by identity (==), so only the very same object as a list item matches; the loop
        // does not stop early, so the last match wins, and with no match the current selection is
        // left as it is.
        for(int i=0; i<this.comboBox.getItemCount(); i++) {
            Object choice = this.comboBox.getItemAt(i);
            if( choice == entry.getType() ) {
                index = i;
            }
        }
        if(index >= 0) {
            this.comboBox.setSelectedIndex(index);
        }
    }
   
    
    /**
     * show the layer shown last again, as it is now
     */
    public void update()
    {
        // Does nothing until selectEntry has been called at least once.
        if(this.entry != null) {
            this.selectEntry(this.entry);
        }
    }


    public String getStatusText()
    {
        return this.statusLabel.getText();
    }


    public void setStatusText(String status)
    {
        this.statusLabel.setText(status);
    }
    

    @Override
    public void insertUpdate(DocumentEvent e)
    {
    }
    
    
    @Override
    public void removeUpdate(DocumentEvent e)
    {
        
    }
    
    
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        
    }
    
    
    @Override
    public void itemStateChanged(ItemEvent event)
    {
    }
    
    
    @Override
    public void actionPerformed(ActionEvent event)
    {
    }
    
    
} // end class
