/*
 * Modal settings dialog that loads values from AppContext into its controls and writes them back
 * when OK is pressed. The constructor builds a vertical box with the flag checkbox, a range grid,
 * an angle grid and a PreviewPanel, then adds an OK row, starts a one-second timer and shows the
 * dialog. On OK, actionPerformed parses and clamps each field, stores the values and disposes the
 * dialog, and dispose stops the timer. Angle and speed are held in radians but shown in degrees.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class SettingsDialog extends JDialog implements ActionListener {
	protected PreviewPanel panel;
	/**
	 * These initializers read labels, which is static and so filled during class initialization
	 * before any instance exists, even though it is declared below.
	 */
	protected JCheckBox enableCheck = new JCheckBox(labels[10]);
	protected JTextField valueField = new JTextField("");
	protected JTextField rangeField = new JTextField(labels[13]);
	protected JCheckBox angleCheck = new JCheckBox(labels[6]);
	protected JTextField angleField = new JTextField(labels[15]);
	protected JTextField speedField = new JTextField(labels[12]);
	protected JCheckBox flagCheck = new JCheckBox(labels[2]);
	protected JButton okButton;
	/**
	 * Once started, this timer delivers an event every 1000 ms to the same actionPerformed that
	 * handles the OK button.
	 */
	protected Timer refreshTimer = new Timer(1000, this);

	private static final String[] labels = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
	};

	// Restores a string stored in encoded form
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for(int i = 0;i < cs.length;i++) {
			int key;
			// The key cycles through five values by position modulo 5. Because XOR with the same
			// key is its own inverse, applying it again gives back the input; the result is
			// interned.
			switch(i % 5) {
			case 0: key = 60; break;
			case 1: key = 119; break;
			case 2: key = 84; break;
			case 3: key = 95; break;
			default: key = 51; break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	public SettingsDialog() {
		try {
			AppContext app = AppContext.getInstance();
			LayoutPanel box1 = new LayoutPanel(Orientation.Vertical,5,null);

			getContentPane().setLayout(new BorderLayout());

			DataModel model = AppContext.getInstance().getDataModel();
			model.reset();

			panel = new PreviewPanel(model);
			model.select(0);

			flagCheck.setSelected(app.isFlagEnabled());
			box1.addComponent(flagCheck,0);

			FormPanel grid1 = box1.addGrid(0,labels[11],0);
			grid1.placeRow2(0,new JLabel(""),enableCheck);
			grid1.placeRow2(1,new JLabel(labels[5]),valueField);
			grid1.placeRow2(2,new JLabel(labels[8]),rangeField);

			enableCheck.setSelected(app.isRangeEnabled());
			valueField.setText(Double.toString(app.getRangeStart()));
			rangeField.setText(Double.toString(app.getRangeEnd()));

			FormPanel grid2 = box1.addGrid(0,labels[1],0);
			grid2.placeRow2(0,new JLabel(""),angleCheck);
			grid2.placeRow2(1,new JLabel(labels[7]),angleField);
			grid2.placeRow2(2,new JLabel(labels[9]),speedField);

			angleCheck.setSelected(app.isAngleEnabled());
			// Stored radians become degrees for display; for example, an angle of PI/4 shows as
			// 45.0.
			angleField.setText(Double.toString(180 * app.getAngle() / Math.PI));
			speedField.setText(Double.toString(180 * app.getSpeed() / Math.PI));

			box1.addComponent(panel,10);

			panel.setBorder(BorderFactory.createLineBorder(Color.black));
			// labels[0] and labels[4] are passed as BorderLayout constraints, so they must name
			// regions that BorderLayout accepts.
			getContentPane().add(box1,labels[0]);

			BasePanel box2 = new BasePanel(Orientation.Horizontal,3,null);
			box2.addSpacing(10);
			okButton = box2.addButton(labels[14],this,0);
			box2.addSpacing(10);
			getContentPane().add(box2,labels[4]);

			setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

			pack();
			setSize(getSize().width + 190,getSize().height + 500);
			setTitle(labels[3]);

			setLocationRelativeTo(null);
			// The timer starts before setVisible because setVisible on an application-modal dialog
			// blocks until the dialog closes; requestFocus runs only after that.
			refreshTimer.start();
			setVisible(true);
			requestFocus();
		}
		catch(Exception ex) {
			ErrorLog.report(ex);
		}
	}

	@Override
	public void dispose() {
		// Stopping the timer here keeps it from firing into a disposed dialog.
		refreshTimer.stop();
		super.dispose();
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			AppContext app = AppContext.getInstance();
			if(ev.getSource() == okButton) {
				app.setFlagEnabled(flagCheck.isSelected());
				app.applyFlag();

				app.setRangeEnabled(enableCheck.isSelected());
				double start = UiUtils.parseDoubleFieldClamped(valueField,0,0,30000);
				// The end field's default and lower bound follow the parsed start; for example, a
				// start of 500 makes the end at least 600.
				double end = UiUtils.parseDoubleFieldClamped(rangeField,start + 100,start + 100,30000);
				app.setRangeStart(start);
				app.setRangeEnd(end);

				// Degrees become radians, so 90 entered gives PI/2. The angle is bounded to ±360,
				// and the speed to 2..90 with a default of 45.
				double angle = Math.PI * UiUtils.parseDoubleFieldClamped(angleField,0,-360,360) / 180;
				double speed = Math.PI * UiUtils.parseDoubleFieldClamped(speedField,45,2,90) / 180;

				app.setAngleEnabled(angleCheck.isSelected());
				app.setAngle(angle);
				app.setSpeed(speed);

				this.dispose();
			}
			else if(ev.getSource() == refreshTimer) {
			}
		}
		catch(Exception ex) {
			ErrorLog.report(ex);
		}
	}
}
