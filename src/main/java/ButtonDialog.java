/*
 * Shows a modal dialog with one button per given label, laid out in a BasePanel, and reports which
 * button was clicked. The constructor builds the buttons and registers the dialog itself as their
 * listener. showDialog resets the choice to 0 and then blocks, because the dialog is modal. A
 * click stores that button's position in selectedIndex and disposes the dialog, which releases
 * showDialog.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ButtonDialog extends JDialog implements ActionListener {
	protected BasePanel buttonPanel;
	protected ArrayList<JButton> buttons;
	/**
	 * Keeps 0 when the dialog is closed without a click, because showDialog resets it before
	 * showing.
	 */
	public int selectedIndex;
	private static final String panelConstraint;

	// decodes the XOR-masked layout constraint
	static {
		char[] chars = "".toCharArray();
		int len = chars.length;

		for (int charIndex = 0; len > charIndex; ++charIndex) {
			char current = chars[charIndex];
			char key;

			switch (charIndex % 5) {
				case 0:
					key = 104;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 69;
			}

			chars[charIndex] = (char) (current ^ key);
		}

		panelConstraint = new String(chars).intern();
	}

	public ButtonDialog(Orientation orientation, Frame owner, String title, String... labels) {
		// The true flag makes the dialog modal, so setVisible in showDialog does not return until
		// dispose runs.
		super(owner, title, true);
		this.buttons = new ArrayList<>();
		this.selectedIndex = 0;
		boolean debug = Debug.active;

		try {
			this.getContentPane().setLayout(new BorderLayout());
			this.buttonPanel = new BasePanel(orientation, 3, null);
			int count = labels.length;
			int index = 0;

			while (true) {
				if (index < count) {
					String label = labels[index];
					JButton button = new JButton(label);

					button.addActionListener(this);
					this.buttons.add(button);
					this.buttonPanel.addButton(button, 0);
					++index;
					if (debug) {
						return;
					}
					continue;
				}

				this.getContentPane().add(this.buttonPanel, panelConstraint);
				// 2 is DISPOSE_ON_CLOSE, so closing the window also ends the modal wait.
				this.setDefaultCloseOperation(2);
				// pack sizes the dialog to the buttons, so it has to run after the panel is added.
				this.pack();
				this.setLocationRelativeTo(null);
				break;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	public void showDialog() {
		try {
			this.selectedIndex = 0;
			this.setVisible(true);
			this.requestFocus();
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void actionPerformed(ActionEvent event) {
		boolean debug = Debug.active;

		try {
			int index = 0;

			while (index < this.buttons.size() && !debug) {
				// Sources are matched by identity, and list order follows label order; with labels
				// "Yes", "No", clicking "No" sets 1.
				if (event.getSource() == this.buttons.get(index)) {
					this.selectedIndex = index;
					this.dispose();
					return;
				}
				++index;
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}
}
