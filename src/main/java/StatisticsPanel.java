import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class StatisticsPanel extends 
	BasePanel 
	{
	final SettingsPanel4 owner;
	public GraphPanel model;
	public Debug settings;
	public JComboBox<String> pageSizeCombo;
	public ButtonGroup modeGroup;
	public JRadioButton firstRadio, secondRadio;
	public JButton applyButton;
	public JTextField inputField;
	public JLabel pageLabel, leftCountLabel, rightCountLabel, summaryLabel;
	private static final String[] strings = new String[] {
	              decode(""), decode(""), decode(""), decode(""),
	              decode(""), decode(""), decode(""), decode(""),
	              decode(""), decode(""), decode(""), decode(""),
	              decode("") };
	
	public StatisticsPanel(final SettingsPanel4 owner, Color color, ActionListener listener) {
		super(Orientation.Horizontal,0,null);
		this.owner=owner;
		model = new GraphPanel(owner);
		settings = new Debug();
		pageSizeCombo = new JComboBox<String>();
		modeGroup = new ButtonGroup();
		firstRadio = new JRadioButton(strings[9]);
		secondRadio = new JRadioButton(strings[6]);
		inputField = new JTextField(strings[11]);
		pageLabel = new JLabel(" ");
		leftCountLabel = new JLabel(" ");
		rightCountLabel = new JLabel(" ");
		summaryLabel = new JLabel(" ");

try{
		BasePanel column = this.addPanel(0,null,0);
		// Page size
		BasePanel childPanel = column.addPanel(0,strings[7],0);
		childPanel.addComponent(settings,0);
		childPanel.addComponent(pageSizeCombo,0);
		// Mode selection
		childPanel = column.addPanel(0,strings[5],0);
		childPanel.addComponent(firstRadio,0);
		childPanel.addComponent(secondRadio,0);
		modeGroup.add(firstRadio);
		modeGroup.add(secondRadio);
		secondRadio.setSelected(true);
		firstRadio.addActionListener(listener);
		secondRadio.addActionListener(listener);
		// Construct the statistics labels
		childPanel = column.addPanel(0,strings[4],0);
		childPanel.addComponent(pageLabel,0);
		childPanel.addComponent(leftCountLabel,0);
		childPanel.addComponent(rightCountLabel,0);
		childPanel.addComponent(summaryLabel,0);
		// Construct the button and input field
		childPanel = column.addPanel(0,strings[8],0);		
		this.applyButton=childPanel.addButton(strings[8],listener,0);		
		childPanel.addComponent(new JLabel(strings[10]),0);
		childPanel.addComponent(inputField,0);

		column.addSpacing(10);
		// Add the graph panel
		addComponent(model, 10);
		model.backgroundColor = color;
	}   catch (Exception e){
		ErrorLog.log(e);
	}}

	/**
	 * Updates the statistics labels for the given bin
	 */
	public void updateStatistics(int binNumber)
	{try{
		clearLabels();
		if (model.model == null) {
			return;
		}
		binNumber = Math.max(binNumber, 0);
		binNumber = Math.min(binNumber, model.model.values.length-1);

		// Calculate the new value
		int itemsInLowerRange = 0;
		for ( int i=0; i<=binNumber; ++i) {
			itemsInLowerRange += model.model.values[i];
		}
		int itemsInHigherRange = 0;
		for ( int i=binNumber + 1; i<model.model.values.length; ++i) {
			itemsInHigherRange += model.model.values[i];
		}

		int itemsTotal = itemsInLowerRange + itemsInHigherRange;
		double classificationProportion = 100.0 * itemsInLowerRange / (0.001 + (double)(itemsTotal));
		double nonClassificationProportion = 100.0 * itemsInHigherRange / (0.001 + (double)(itemsTotal));

		String proportionString = NumberFormatter.format(classificationProportion,3);
		// Create all of the strings
		String pageLabelString = strings[1] +
										Integer.toString(binNumber+1);
		String leftCountLabelString = strings[3] +
										Integer.toString(itemsInLowerRange);
		String rightCountLabelString = strings[2] +
										Integer.toString(itemsInHigherRange);
		String summaryLabelString = strings[0]+proportionString;
		pageLabel.setText(pageLabelString);
		leftCountLabel.setText(leftCountLabelString);
		rightCountLabel.setText(rightCountLabelString);
		summaryLabel.setText(summaryLabelString);
}catch(Exception e){ErrorLog.log(e);}
	}

	public void clearLabels() {
		pageLabel.setText(strings[12]);
		leftCountLabel.setText(strings[12]);
		rightCountLabel.setText(strings[12]);
		summaryLabel.setText(strings[12]);
	}

	// Unmasks a string by XOR-ing it with a repeating five-character key
	private static String decode(String maskedValue)
	{
		char[] characters = maskedValue.toCharArray();
		for (int $i=0;$i<characters.length;++$i)
			characters[$i] = (char)((int)characters[$i] ^ 
					":\u0003%J\u001a".charAt($i%5));
		return new String(characters).intern();
	}
}
