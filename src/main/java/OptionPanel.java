/*
 * Builds a panel that hosts a vertical BasePanel with three checkboxes: one labelled from the
 * static string table and two with empty labels. The static initializer fills S before any
 * constructor runs, so the constructor can read S[0] and S[1]. Item events are received but
 * ignored.
 */
import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class OptionPanel extends JPanel implements ItemListener {

    BasePanel builder;

    JCheckBox mainBox;

    JCheckBox subBox;

    JCheckBox extraBox;

    public OptionPanel() {
        try {
            // BorderLayout is set before the builder is added, because S[1] is passed to add as
            // the layout constraint.
            this.setLayout(new BorderLayout());
            builder = new BasePanel(Orientation.Vertical, 3, null);
            add(builder, S[1]);

            // Each checkbox is created with 5 and a null argument, and the three are stacked in
            // the builder in this order.
            mainBox = builder.addCheckBox(S[0], 5,
                    null);
            subBox = builder.addCheckBox("", 5,
                    null);
            extraBox = builder.addCheckBox("", 5,
                    null);
        } catch (Exception e) {
            // A failure part way through is logged, and the panel keeps whatever was added before
            // it.
            ErrorLog.log(e);
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
    }
    private static final String[] S = new String[2];
    static {
        // Runs two passes. The first, with step still -1, takes the default case, writes slot 0
        // and moves to slot 1. The second, with step 0, writes slot 1 and leaves the loop.
        String[] target = S;
        int step = -1;
        String text = "";
        int slot = 0;
        while (true) {
            // entries are stored XOR-masked with a repeating five-value key
            char[] chars = text.toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int key;
                switch (n % 5) {
                    case 0:
                        key = 64;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 90;
                        break;
                    default:
                        key = 74;
                        break;
                }
                chars[n] = (char) (chars[n] ^ key);
            }
            text = new String(chars).intern();
            switch (step) {
                case 0: {
                    target[slot]=text;
                    break;
                }
                default: {
                    target[slot]=text;
                    target=S;
                    slot=1;
                    step=0;
                    text="";
                    continue;
                }
            }
            break;
        }
    }
}
