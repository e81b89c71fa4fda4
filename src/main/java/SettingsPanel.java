/*
 * A vertical settings panel: a radio-group mode selector on top, then two blue labels, each
 * followed by an input panel, the lower one first and then the upper. isFirstMode and isSecondMode
 * read the selected index as bit flags when Config3.flag is nonzero. When the flag is 0, only
 * index 1 or 2 counts. handleConfirmClick passes a mouse event on to the selector model's
 * listeners.
 */
import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class SettingsPanel extends BasePanel {
    // XOR-encoded string table
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Same scheme as in the other string tables, with this class's own five masks.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 17; break;
                case 1: mask = 94; break;
                case 2: mask = 116; break;
                case 3: mask = 88; break;
                default: mask = 77; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    protected Node listener;
	
	public void setListener(Node listener) 
    {
		try { this.listener = listener; } 
        catch(Exception e) { ErrorLog.log(e); } 
	}

    /**
     * With Config3.flag nonzero, index 3 gives 3 & 1 = 1, which is true. With the flag 0, index 3
     * becomes 0, which is false, and only index 1 gives true.
     */
    public boolean isFirstMode()
    {
        int v = this.modeSelector.getSelectedIndex();
        if (Config3.flag == 0) v = (v == 1)? 1 : 0;
        return ((v & 1) == 1);
    }

    /**
     * With the flag nonzero, index 2 or 3 gives true because bit 2 is set. With the flag 0, only
     * index 2 gives true.
     */
    public boolean isSecondMode()
    {
        int v = this.modeSelector.getSelectedIndex();
        if (Config3.flag == 0) v = (v == 2)? 2 : 0;
        return ((v & 2) == 2);
    }

	// a confirming click tells the listeners of the mode selector
	public static void handleConfirmClick(SettingsPanel panel, MouseEvent e)
	{
		// A null panel or a failing listener is logged, not thrown.
		try { panel.modeSelector.getModel().fireEvent(panel, e); }
		catch(Exception ex) { ErrorLog.log(ex); }
	}
	protected RadioGroupPanel modeSelector;

	/**
	 * Field initializers run after super returns and before the constructor body, so both input
	 * panels exist when they are added below.
	 */
	protected OwnedPanel lowerInput = new OwnedPanel(this);
	protected OwnedPanel upperInput = new OwnedPanel(this);

	public SettingsPanel() {
		super(Orientation.Vertical, 0, null);

		try {
            {
			    // The selector options are table entries 5, 4, 2 and 0 in that order; entries 1
			    // and 3 are the two label texts.
			    this.modeSelector = new RadioGroupPanel(Orientation.Vertical, 
                                                        strings[5], strings[4], strings[2], strings[0]
                                                        );
			    this.addComponent(this.modeSelector, 0);
            }
		    {
			    JLabel l = new JLabel(strings[1]);
                Flags.apply(l, 3);
			    l.setForeground(Color.blue);
			    this.addComponent(l, 0);
			    this.addComponent(this.lowerInput, 10);
		    }
		    {
			    JLabel l = new JLabel(strings[3]);
                Flags.apply(l, 3);
			    l.setForeground(Color.blue);
			    this.addComponent(l, 0);
			    this.addComponent(this.upperInput, 10);
		    }
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
}
