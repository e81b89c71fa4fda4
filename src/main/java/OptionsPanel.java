/*
 * Builds two check boxes and a Debug panel, wiring the given ActionListener to both boxes and the
 * given ValueListener to the panel's notifier. The box labels come from a string table that the
 * static initializer fills before any constructor runs.
 */
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class OptionsPanel
{

    /**
     * Delegates with all three arguments null, so frame stays null.
     */
    public OptionsPanel()
    {
        this(null, null, null);
    }

    public OptionsPanel( SplitSettingsPanel frame, ActionListener listener, ValueListener notify)
    {
        // Read before any setup. If it is nonzero, the shared AppContext.stateFlag is flipped once
        // at the end of construction.
        int guard = StatsTabbedPane.flowState;

        this.frame = frame;

        firstCheckBox =  new JCheckBox (strings[1]);
        secondCheckBox = new JCheckBox (strings[0]);

        panel = new Debug();

        firstCheckBox.addActionListener (listener);
        secondCheckBox.addActionListener (listener);

        panel.getNotifier().addListener ( notify);
			
        if (guard != 0)
            AppContext.stateFlag = !AppContext.stateFlag;
    }


    final SplitSettingsPanel frame;


    public Debug panel;

    protected ModelHolder leftModel;

    protected ModelHolder rightModel;

    public JCheckBox firstCheckBox;

    public JCheckBox secondCheckBox;

    private static final String[] strings;

    static {
        // Each character of each entry is XORed with a five-character key that repeats by
        // position, and the result is interned.
        final String[] encoded = { "", "" };
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            for (int length = charArray.length, i = 0; i < length; ++i) {
                charArray[i] ^= switch (i % 5) {
                    case 0 -> 'j';
                    case 1 -> '$';
                    case 2 -> 'X';
                    case 3 -> 'p';
                    default -> '^';
                };
            }
            decoded[n] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
