/*
 * Builds a horizontal split with a control form on the left and a multi-slot PreviewPanel on the
 * right. buildControls lays out the controls and one OptionsPanel per row, and loadOptions fills
 * each row's selector and optionsInput with values listed from the database. The refresh button
 * reloads those values. The apply button runs applyAll, which rebuilds the red and blue
 * ModelHolder layers in each slot up to the count chosen in countBox and then refreshes the
 * preview. Changing countBox sets how many slots the preview shows.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class SplitSettingsPanel extends JSplitPane implements ActionListener, ValueListener, ItemListener, Labeled
{
	/**
	 * One OptionsPanel per preview row, in slot order, so updateRow pairs rows.get(i) with
	 * previewPane.getSlot(i).
	 */
	protected ArrayList<OptionsPanel> rows;
	protected ListModel sourceList;
	protected ListModel targetList;
	protected JTextField filterField;
	protected JComboBox<String> countBox;
	protected Debug optionsInput;
	protected JButton refreshButton;
	protected JButton applyButton;
	/**
	 * Number of option rows and preview slots; countBox offers the entries 1 through rowCount.
	 */
	protected int rowCount;
	protected PreviewPanel previewPane;

	public SplitSettingsPanel()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		rows = new ArrayList<OptionsPanel>();
		sourceList = new ListModel();
		targetList = new ListModel();
		filterField = new JTextField("");
		countBox = new JComboBox<String>();
		optionsInput = new Debug();
		rowCount = 5;

		try {
			// previewPane must exist before buildControls runs, because adding items to and
			// selecting in countBox fire itemStateChanged, which calls previewPane.setSlotCount.
			// loadOptions runs last because it needs the filled rows list.
			previewPane = new PreviewPanel(rowCount);
			previewPane.setSlotCount(3);
			previewPane.setInteractive(false);
			super.setLeftComponent(buildControls());
			super.setRightComponent(previewPane);
			loadOptions();
			return;
		} catch(Exception ex) {
			ErrorLog.report(ex);
			return;
		}
	}

	/**
	 * Returns the left-hand panel, or null if any step throws.
	 */
	protected JComponent buildControls()
	{
		int guard = RuntimeFlags.guard;

		try {
			LayoutPanel panel = new LayoutPanel(Orientation.Vertical, 0, null);
			refreshButton = panel.addButton(strings[12], this, 0);
			applyButton = panel.addButton(strings[7], this, 0);

			FormPanel gridBuilder = panel.addGrid(0, strings[10], 0);
			int gridRow = 0;

			gridBuilder.placeRow2(gridRow++, new JLabel(strings[15]), countBox);
			gridBuilder.placeRow2(gridRow++, new JLabel(strings[11]), optionsInput);
			gridBuilder.placeRow2(gridRow++, new JLabel(strings[14]), filterField);
			gridBuilder.placeRow2(gridRow++, new JLabel(strings[13]), sourceList);
			gridBuilder.placeRow2(gridRow++, new JLabel(strings[6]), targetList);

			optionsInput.setCaption(strings[9]);
			optionsInput.getNotifier().addListener(this);
			// The listener is registered before any items are added, so each countBox.addItem
			// below and the later setSelectedIndex reach itemStateChanged.
			countBox.addItemListener(this);

			FormPanel rowsBuilder = panel.addGrid(0, strings[8], 0);
			int rowIndex = 0;

			// Each pass adds the count label for that row to countBox and an OptionsPanel with
			// both check boxes selected. With guard nonzero, only the first row is built and the
			// method returns before the selection and spacing steps.
			while(rowIndex < rowCount)
			{
				countBox.addItem(Integer.toString(rowIndex + 1));
				OptionsPanel optionsRow = new OptionsPanel(this, this, this);

				rowsBuilder.placeRow3Weighted(rowIndex, optionsRow.panel, optionsRow.firstCheckBox, optionsRow.secondCheckBox, 10, 0, 0);
				optionsRow.secondCheckBox.setSelected(true);
				optionsRow.firstCheckBox.setSelected(true);
				rows.add(optionsRow);
				rowIndex++;
				if(guard != 0)
					return panel;
				if(guard == 0)
					continue;
				break;
			}

			// Selecting index 2 (the entry "3") makes three rows the default, and the event sets
			// the preview to 3 slots.
			countBox.setSelectedIndex(2);
			panel.addSpacing(10);

			Flags.configure(panel, -2, null, true);
			return panel;
		} catch(Exception ex) {
			ErrorLog.report(ex);
			return null;
		}
	}

	/**
	 * Updates rows 0 through the countBox selected index, inclusive; for example, selected index 2
	 * updates rows 0, 1 and 2. The preview is refreshed once, after all of them.
	 */
	protected void applyAll()
	{
		int guard = RuntimeFlags.guard;

		try {
			int index = 0;

			while(index <= countBox.getSelectedIndex())
			{
				updateRow(index);
				index++;
				if(guard != 0)
					return;
				if(guard == 0)
					continue;
				break;
			}

			previewPane.refresh();
			return;
		} catch(Exception ex) {
			ErrorLog.report(ex);
			return;
		}
	}

	/**
	 * Clears the slot's canvas, then adds up to two layers for the row, both at -9999. The first
	 * check box adds a red left model built from a strings[3] record, and the second adds a blue
	 * right model built from a strings[2] record. Both records are found with the strings[4]
	 * format filled from the option text and the row's panel text.
	 */
	protected void updateRow(int rowIndex)
	{
		try {
			AppContext context = AppContext.getInstance();
			OptionsPanel optionsRow = rows.get(rowIndex);
			Display slot = previewPane.getSlot(rowIndex);
			slot.setLayer(Layer.Normal);
			// Clearing first means repeated applies replace the slot's layers instead of stacking
			// them.
			slot.getCanvas().clear();

			String optionText = optionsInput.getSelected();
			String panelText = optionsRow.panel.getSelected();
			boolean selected = optionsRow.firstCheckBox.isSelected();

			// With guard nonzero the left layer is skipped, and selected keeps the first check
			// box's value to decide the right layer.
			if(RuntimeFlags.guard == 0)
			{
				if(selected)
				{
					slot.getCanvas().addLayer(new CellState(), -9999);
					String message = String.format(strings[4], optionText, panelText, strings[1], strings[3]);
					DataTable table = context.getDatabase().findRecord(strings[3], message, ColumnKeys.DEFAULT);

					optionsRow.leftModel = new ModelHolder();
					optionsRow.leftModel.active = true;
					optionsRow.leftModel.setTable(table);
					optionsRow.leftModel.setOptionText(optionText);
					optionsRow.leftModel.setPanelText(panelText);
					optionsRow.leftModel.size = UiUtils.parseIntFieldClamped(filterField, 3, 3, 21);
					optionsRow.leftModel.style = targetList.getSelection();
					optionsRow.leftModel.color = Color.RED;
					slot.getCanvas().addLayer(optionsRow.leftModel, -9999);
				}

				// From here selected holds the second check box's state, which gates the right
				// model.
				selected = optionsRow.secondCheckBox.isSelected();
			}

			if(!selected)
				return;

			String message = String.format(strings[4], optionText, panelText, strings[0], strings[2]);
			DataTable table = context.getDatabase().findRecord(strings[2], message, ColumnKeys.DEFAULT);
			optionsRow.rightModel = new ModelHolder();
			optionsRow.rightModel.active = true;
			optionsRow.rightModel.setTable(table);
			optionsRow.rightModel.setOptionText(optionText);
			optionsRow.rightModel.setPanelText(panelText);
			optionsRow.rightModel.size = UiUtils.parseIntFieldClamped(filterField, 3, 3, 21);
			optionsRow.rightModel.style = sourceList.getSelection();
			optionsRow.rightModel.color = Color.BLUE;
			slot.getCanvas().addLayer(optionsRow.rightModel, -9999);
			return;
		} catch(Exception ex) {
			ErrorLog.report(ex);
			return;
		}
	}

	/**
	 * Lists values once and hands the same list to every row's selector and to optionsInput. With
	 * guard nonzero, only the first row gets the values.
	 */
	protected void loadOptions()
	{
		int guard = RuntimeFlags.guard;
		try {
			ArrayList options = AppContext.getInstance().getDatabase().listValues(strings[2], strings[3]);
			for(OptionsPanel row : rows)
			{
				row.panel.setItems(options);
				if(guard != 0)
					return;
				if(guard == 0)
					continue;
				break;
			}

			optionsInput.setItems(options);
			return;
		} catch(Exception ex) {
			ErrorLog.report(ex);
			return;
		}
	}

	public void onEvent(Object sender, Object value)
	{

	}

	@Override
	public void itemStateChanged(ItemEvent event)
	{
		try {
			if(event.getSource() == countBox)
				previewPane.setSlotCount(countBox.getSelectedIndex() + 1);
			return;
		} catch(Exception ex) {
			ErrorLog.report(ex);
			return;
		}
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try {
			AppContext.getInstance();
			Object source;
			JButton button;
			source = event.getSource();
			button = refreshButton;
			// With guard 0, the refresh button reloads options, the apply button runs applyAll,
			// and any other source is ignored. With guard nonzero, only the refresh button is
			// compared, and it runs applyAll.
			if(RuntimeFlags.guard == 0)
			{
				if(source == button)
				{
					loadOptions();
					return;
				}
				source = event.getSource();
				button = applyButton;
			}
			if(source != button)
				return;

			applyAll();
			return;
		} catch(Exception ex) {
			ErrorLog.report(ex);
			return;
		}
	}

	@Override
	public String getDisplayName()
	{
		return strings[16];
	}

	@Override
	public String getDescription()
	{
		// getDescription and getUnit both return strings[5].
		return strings[5];
	}

	@Override
	public String getUnit()
	{
		return strings[5];
	}

	@Override
	public boolean isShown()
	{
		return false;
	}

	/**
	 * Seventeen entries, filled by the static block below in the same way as indices 0 to 16.
	 */
	private static final String[] strings;
	static
	{
		// Same pass as each XOR step: chars are XORed with a five-key cycle by position mod 5 and
		// stored, and step runs from -1 to 15 to fill indices 0 through 16.
		String[] decoded = new String[17];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		decode:
		do
		{
			int current = step;
			String source = encoded;
			char[] original = source.toCharArray();
			int length = original.length;
			char[] chars = original;
			for(int pos = 0; (length = length) > pos; pos++)
			{
				char[] buffer = chars;
				int at = pos;
				char c = buffer[at];
				int key;
				switch(pos % 5)
				{
				case 0:
					key = 10;
					break;

				case 1:
					key = 5;
					break;

				case 2:
					key = 87;
					break;

				case 3:
					key = 43;
					break;

				default:
					key = 55;
					break;
				}
				buffer[at] = (char)(c ^ key);
			}

			String value = (new String(chars)).intern();
			int finalLength = length;
			switch(current)
			{
			case 0:
				target[index] = value;
				target = decoded;
				index = 2;
				encoded = "";
				step = 1;
				break;

			case 1:
				target[index] = value;
				target = decoded;
				index = 3;
				encoded = "";
				step = 2;
				break;

			case 2:
				target[index] = value;
				target = decoded;
				index = 4;
				encoded = "";
				step = 3;
				break;

			case 3:
				target[index] = value;
				target = decoded;
				index = 5;
				encoded = "";
				step = 4;
				break;

			case 4:
				target[index] = value;
				target = decoded;
				index = 6;
				encoded = "";
				step = 5;
				break;

			case 5:
				target[index] = value;
				target = decoded;
				index = 7;
				encoded = "";
				step = 6;
				break;

			case 6:
				target[index] = value;
				target = decoded;
				index = 8;
				encoded = "";
				step = 7;
				break;

			case 7:
				target[index] = value;
				target = decoded;
				index = 9;
				encoded = "";
				step = 8;
				break;

			case 8:
				target[index] = value;
				target = decoded;
				index = 10;
				encoded = "";
				step = 9;
				break;

			case 9:
				target[index] = value;
				target = decoded;
				index = 11;
				encoded = "";
				step = 10;
				break;

			case 10:
				target[index] = value;
				target = decoded;
				index = 12;
				encoded = "";
				step = 11;
				break;

			case 11:
				target[index] = value;
				target = decoded;
				index = 13;
				encoded = "";
				step = 12;
				break;

			case 12:
				target[index] = value;
				target = decoded;
				index = 14;
				encoded = "";
				step = 13;
				break;

			case 13:
				target[index] = value;
				target = decoded;
				index = 15;
				encoded = "";
				step = 14;
				break;

			case 14:
				target[index] = value;
				target = decoded;
				index = 16;
				encoded = "";
				step = 15;
				break;

			case 15:
				target[index] = value;
				break decode;

			default:
				target[index] = value;
				target = decoded;
				index = 1;
				encoded = "";
				step = 0;
				break;
			}
		} while(true);
		strings = decoded;
	}
}
