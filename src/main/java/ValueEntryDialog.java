/*
 * Modal dialog with one row per database table column, each row holding a label, a text field and
 * a button. Pressing a row's button clamps that row's number and runs two formatted database
 * updates for the column's key. It then refreshes the application context and writes a report
 * entry, while the OK button closes the dialog. Rows are matched to their fields through the
 * parallel valueButtons and valueFields lists. All visible text and update statements come from
 * the strings table filled by the static block.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ValueEntryDialog extends JDialog implements ActionListener, ValueListener
{
    /**
     * Filled by the static block, which runs before any instance is built, so field initializers
     * such as okButton can already index it.
     */
    private static final String[] strings;
    protected JButton okButton = new JButton(strings[9]);
    /**
     * Parallel lists: the button and the field at the same index belong to the same row, and that
     * index plus one is the column number.
     */
    protected ArrayList<JButton> valueButtons = new ArrayList<JButton>();
    protected ArrayList<JTextField> valueFields = new ArrayList<JTextField>();

	public ValueEntryDialog()
	{
		super();

		try
		{
		    getContentPane().setLayout(new BorderLayout());

        // Create a label/field/button row for each column

            AppContext.getInstance();
            
            int columnCount = AppContext.getInstance().db().getTable().getColumnCount();

			FormPanel grid = new FormPanel(3);

            int y = 0;

            // Columns are counted from 1 here, matching the + 1 that actionPerformed applies when
            // it builds the key.
            for (int column = 1; column <= columnCount; ++column)
            {
           	    String text = String.format(strings[7], column);

           	    JTextField field = new JTextField(strings[10]);
           	    JButton button = new JButton(strings[5]);

                button.addActionListener(this);

                valueButtons.add(button);
                valueFields.add(field);

                grid.placeWeighted(new JLabel(text),  y, 0, 1.0, 0.0);
                grid.placeWeighted(field, y, 1, 1.0, 2.0);
                grid.placeWeighted(button, y, 2, 1.0, 0.0);

                ++y;
            }

        // Set up the buttons
            
            BasePanel buttons = new BasePanel(Orientation.Horizontal, 3, null);

            buttons.addSpacing(10);
            okButton.addActionListener(this);
            buttons.addComponent(okButton, 0);
            buttons.addSpacing(10);
            
        // Lay out the dialog
            
            getContentPane().add(grid, strings[6]);
            getContentPane().add(buttons, strings[4]);
            
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();
            setSize(getSize().width + 100, getSize().height);
            setTitle(strings[8]);
            setLocationRelativeTo(null);
            // Because the dialog is application-modal, setVisible(true) blocks until it is
            // disposed, so the constructor returns only after the user closes it.
            setVisible(true);
            requestFocus();
		}

		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

    /**
     * Required by ValueListener; it does nothing.
     */
    public void onEvent(Object oldValue, Object newValue)
    {
    }

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
            AppContext context = AppContext.getInstance();

	        // Each row's button is compared with the event source; row 0 maps to the key of column
	        // 1.
	        for (int column = 0; column < valueButtons.size(); ++column)
            {
                if (event.getSource() == valueButtons.get(column))
                {
                    JTextField valueField = valueFields.get(column);

                    double value = UiUtils.parseDoubleFieldClamped(
                        valueField, 2000.0, 10.0, 50000.0);

                    String key = ColumnKeys.keyFor(column + 1);

                    context.getDatabase().executeUpdate(
                        String.format(strings[3], key, value), getClass().getName());

        			// Both updates use the same key and clamped value, and the context refresh
        			// runs only after both of them.
        			context.getDatabase().executeUpdate(
        			    String.format(strings[0], key, value), getClass().getName());
     				
     				context.refresh(null, false, true);
     				
     				Report report = context.getReports().create();
                    report.setHeading(strings[1]);
                    report.addLine(key + strings[2] + Double.toString(value));
                }
            }

      		// This is checked separately because the OK button is not in valueButtons.
      		if (event.getSource() == okButton)
     			dispose();
		}

		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	// Strings are stored XOR-encoded and decoded once when the class loads
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };

		strings = new String[encoded.length];

		for (int index = 0; index < encoded.length; ++index)
			strings[index] = decode(encoded[index]);
	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, so positions
	 * 0 and 5 share a key, and applying decode twice returns the input. The result is interned, so
	 * equal decoded strings share one instance.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; ++i)
		{
			int key;

			switch (i % 5)
			{
				case 0: key = 102; break;
				case 1: key = 30; break;
				case 2: key = 21; break;
				case 3: key = 118; break;
				default: key = 25; break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
