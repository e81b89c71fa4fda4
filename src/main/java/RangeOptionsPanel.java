/*
 * Adds a range filter to the base options panel: two bound fields, two radio buttons choosing
 * whole-number or decimal comparison, and a check box that turns the filter on, each stored in
 * prefs under a key passed to the constructor. The constructor loads the widgets from prefs, and
 * actionPerformed writes every widget back and then notifies listener. apply reads only prefs,
 * never the widgets, and clears node.selected for nodes whose header value falls outside the
 * bounds. Config4.flowFlag changes several of these branches.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class RangeOptionsPanel
        extends BaseOptionsPanel
        implements ActionListener {
    protected JRadioButton radioFirst;
    protected JRadioButton radioSecond;
    protected ButtonGroup radioGroup;
    protected JTextField firstField;
    protected JTextField secondField;
    protected JCheckBox checkBox;
    protected String selectedKey;
    protected String firstKey;
    protected String secondKey;
    protected String checkKey;

    /**
     * The first four keys go to the base class; the four new rows are placed after its current
     * row, which advances each time.
     */
    public RangeOptionsPanel(String label, int position, Preferences settings, ValueListener valueListener, String firstBaseKey, String secondBaseKey, String thirdBaseKey, String fourthBaseKey, String selectedKey, String firstKey, String secondKey, String checkKey) {
        super(label, position, settings, valueListener, firstBaseKey, secondBaseKey, thirdBaseKey, fourthBaseKey);
        radioFirst = new JRadioButton(strings[2]);
        radioSecond = new JRadioButton(strings[1]);
        radioGroup = new ButtonGroup();
        firstField = new JTextField("");
        secondField = new JTextField("");
        checkBox = new JCheckBox(strings[3]);
        try {
            this.selectedKey = selectedKey;
            this.firstKey = firstKey;
            this.secondKey = secondKey;
            this.checkKey = checkKey;
            radioGroup.add(radioFirst);
            radioGroup.add(radioSecond);
            placeRow2(row++, new JLabel(strings[4]), firstField);
            placeRow2(row++, new JLabel(strings[5]), secondField);
            placeRow2(row++, radioFirst, radioSecond);
            placeRow2(row++, checkBox, new JLabel(" "));
            // Fresh prefs give an unchecked box with the first radio selected, so both fields show
            // "0".
            boolean checked = prefs.getBoolean(this.checkKey, false);
            checkBox.setSelected(checked);
            boolean firstSelected = prefs.getBoolean(this.selectedKey, true);
            // The same stored bound shows as "5" in whole-number mode and as "5.0" in decimal
            // mode. When flowFlag is set, neither radio button is selected here.
            if (!Config4.flowFlag && firstSelected) {
                radioFirst.setSelected(true);
                int firstValue = prefs.getInt(this.firstKey, 0);
                int secondValue = prefs.getInt(this.secondKey, 0);
                firstField.setText(Integer.toString(firstValue));
                secondField.setText(Integer.toString(secondValue));
            } else {
                if (!Config4.flowFlag)
                    radioSecond.setSelected(true);
                double firstValue = prefs.getNumber(this.firstKey, 0.0);
                double secondValue = prefs.getNumber(this.secondKey, 0.0);
                firstField.setText(Double.toString(firstValue));
                secondField.setText(Double.toString(secondValue));
            }
            // Pressing Enter in a field, toggling the box or clicking a radio button saves all
            // values at once.
            firstField.addActionListener(this);
            secondField.addActionListener(this);
            checkBox.addActionListener(this);
            radioFirst.addActionListener(this);
            radioSecond.addActionListener(this);
        } catch (Exception exception) {
            ErrorLog.report(exception);
        }
    }

    // Keeps a node selected only if its header value lies within the configured range.
    public void apply(Model model) {
        try {
            // Nothing changes when the model is null, the box is off, or the schema lacks the
            // header named by the group and name in prefs, which default to strings[0].
            if (model != null) {
                if (prefs.getBoolean(checkKey, false)) {
                    String name = prefs.getString(headerNameKey, strings[0]);
                    String group = prefs.getString(headerGroupKey, strings[0]);
                    // index first records whether the header exists, and is then reused as its
                    // column index.
                    int index = model.getSchema().contains(group, name) ? 1 : 0;
                    if (Config4.flowFlag || index != 0) {
                        if (!Config4.flowFlag)
                            index = model.getSchema().indexOf(group, name);
                        if (!Config4.flowFlag && prefs.getBoolean(selectedKey, true)) {
                            int low = prefs.getInt(firstKey, 0);
                            int high = prefs.getInt(secondKey, 0);
                            for (int nodeIndex = 0; nodeIndex < model.getNodeCount(); nodeIndex++) {
                                Node node = model.getNode(nodeIndex);
                                Row header = node.getAttributes();
                                int value = header.getInt(index);
                                // Both bounds are inclusive: with low 10 and high 20, a value of
                                // 20 stays selected and 21 is deselected. A low greater than high
                                // deselects every node. selected is only ever cleared, so several
                                // such filters combine as AND.
                                boolean inRange = value >= low && value <= high;
                                node.selected = node.selected && inRange;
                            }
                        } else {
                            double low = prefs.getNumber(Config4.flowFlag ? selectedKey : firstKey, 0.0);
                            double high = prefs.getNumber(secondKey, 0.0);
                            for (int nodeIndex = 0; nodeIndex < model.getNodeCount(); nodeIndex++) {
                                Node node = model.getNode(nodeIndex);
                                Row header = node.getAttributes();
                                // In decimal mode, values are compared as doubles, matching the
                                // values saved with putDouble.
                                double value = header.getDouble(index);
                                if (Config4.flowFlag)
                                    return;
                                boolean inRange = value >= low && value <= high;
                                node.selected = node.selected && inRange;
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            ErrorLog.report(exception);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // Clicking a radio button reaches here too, so the bounds are saved again in the new
            // mode's type before apply reads them.
            boolean firstSelected = radioFirst.isSelected();
            prefs.putBoolean(selectedKey, firstSelected);
            boolean checked = checkBox.isSelected();
            if (!Config4.flowFlag)
                prefs.putBoolean(checkKey, checked);
            if (!Config4.flowFlag && firstSelected) {
                // The calls are given 0 and the limits -1,000,000,000 to 1,000,000,000 in
                // whole-number mode, and 0.0 and ±1.0E30 in decimal mode.
                int firstValue = UiUtils.parseIntFieldClamped(firstField, 0, -1000000000, 1000000000);
                int secondValue = UiUtils.parseIntFieldClamped(secondField, 0, -1000000000, 1000000000);
                prefs.put(firstKey, firstValue);
                prefs.put(secondKey, secondValue);
            } else {
                double firstValue = UiUtils.parseDoubleFieldClamped(firstField, 0.0, -1.0E30, 1.0E30);
                double secondValue = UiUtils.parseDoubleFieldClamped(secondField, 0.0, -1.0E30, 1.0E30);
                prefs.putDouble(firstKey, firstValue);
                prefs.putDouble(secondKey, secondValue);
            }
            // Called only after every value is saved, so the listener sees the new settings in
            // prefs.
            listener.onEvent(this, null);
        } catch (Exception exception) {
            ErrorLog.report(exception);
        }
    }

    /**
     * Filled by the static block using the same position-cycled XOR scheme as elsewhere, with its
     * own five keys.
     */
    private static final String[] strings = new String[6];

    static {
        String[] encoded = { "", "", "", "", "", "" };
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 37;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }
}
