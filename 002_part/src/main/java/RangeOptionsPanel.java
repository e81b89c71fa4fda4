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

    public RangeOptionsPanel(String label, int position, Settings settings, ValueListener valueListener, String firstBaseKey, String secondBaseKey, String thirdBaseKey, String fourthBaseKey, String selectedKey, String firstKey, String secondKey, String checkKey) {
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
            addRow(row++, new JLabel(strings[4]), firstField);
            addRow(row++, new JLabel(strings[5]), secondField);
            addRow(row++, radioFirst, radioSecond);
            addRow(row++, checkBox, new JLabel(" "));
            boolean checked = prefs.getBoolean(this.checkKey, false);
            checkBox.setSelected(checked);
            boolean firstSelected = prefs.getBoolean(this.selectedKey, true);
            if (!Config2.flowFlag && firstSelected) {
                radioFirst.setSelected(true);
                int firstValue = prefs.getInt(this.firstKey, 0);
                int secondValue = prefs.getInt(this.secondKey, 0);
                firstField.setText(Integer.toString(firstValue));
                secondField.setText(Integer.toString(secondValue));
            } else {
                if (!Config2.flowFlag)
                    radioSecond.setSelected(true);
                double firstValue = prefs.getDouble(this.firstKey, 0.0);
                double secondValue = prefs.getDouble(this.secondKey, 0.0);
                firstField.setText(Double.toString(firstValue));
                secondField.setText(Double.toString(secondValue));
            }
            firstField.addActionListener(this);
            secondField.addActionListener(this);
            checkBox.addActionListener(this);
            radioFirst.addActionListener(this);
            radioSecond.addActionListener(this);
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

    // Keeps a node selected only if its header value lies within the configured range.
    public void apply(Model model) {
        try {
            if (model != null) {
                if (prefs.getBoolean(checkKey, false)) {
                    String name = prefs.getString(headerNameKey, strings[0]);
                    String group = prefs.getString(headerGroupKey, strings[0]);
                    int index = model.getHeaderIndex().contains(name, group) ? 1 : 0;
                    if (Config2.flowFlag || index != 0) {
                        if (!Config2.flowFlag)
                            index = model.getHeaderIndex().indexOf(name, group);
                        if (!Config2.flowFlag && prefs.getBoolean(selectedKey, true)) {
                            int low = prefs.getInt(firstKey, 0);
                            int high = prefs.getInt(secondKey, 0);
                            for (int nodeIndex = 0; nodeIndex < model.getNodeCount(); nodeIndex++) {
                                Node node = model.getNode(nodeIndex);
                                TraceHeader header = node.getHeader();
                                int value = header.getInt(index);
                                boolean inRange = value >= low && value <= high;
                                node.selected = node.selected && inRange;
                            }
                        } else {
                            double low = prefs.getDouble(Config2.flowFlag ? selectedKey : firstKey, 0.0);
                            double high = prefs.getDouble(secondKey, 0.0);
                            for (int nodeIndex = 0; nodeIndex < model.getNodeCount(); nodeIndex++) {
                                Node node = model.getNode(nodeIndex);
                                TraceHeader header = node.getHeader();
                                double value = header.getDouble(index);
                                if (Config2.flowFlag)
                                    return;
                                boolean inRange = value >= low && value <= high;
                                node.selected = node.selected && inRange;
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        try {
            boolean firstSelected = radioFirst.isSelected();
            prefs.putBoolean(selectedKey, firstSelected);
            boolean checked = checkBox.isSelected();
            if (!Config2.flowFlag)
                prefs.putBoolean(checkKey, checked);
            if (!Config2.flowFlag && firstSelected) {
                int firstValue = TextFieldUtil.parseInt(firstField, 0, -1000000000, 1000000000);
                int secondValue = TextFieldUtil.parseInt(secondField, 0, -1000000000, 1000000000);
                prefs.putInt(firstKey, firstValue);
                prefs.putInt(secondKey, secondValue);
            } else {
                double firstValue = TextFieldUtil.parseDouble(firstField, 0.0, -1.0E30, 1.0E30);
                double secondValue = TextFieldUtil.parseDouble(secondField, 0.0, -1.0E30, 1.0E30);
                prefs.putDouble(firstKey, firstValue);
                prefs.putDouble(secondKey, secondValue);
            }
            listener.valueChanged(this, null);
        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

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
