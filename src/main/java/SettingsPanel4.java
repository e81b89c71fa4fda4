/*
 * Lays out apply and refresh buttons above two StatisticsPanel rows, each showing statistics from
 * the application's statistics model. Changes to a row's inputs lead to saveRows, which asks the
 * model for new statistics for every row and repaints them. refreshRows first reloads the
 * attribute names. An event whose sender is a row's model makes every row show the field at that
 * model's hoverIndex. The apply buttons run a Balancer through the application context, either
 * with defaults or set up from one row's inputs.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class SettingsPanel4
extends BasePanel
implements ActionListener, Refreshable, Notifier, ValueListener, ItemListener, Labeled {

	/**
	 * Index 0 is the page-size prefix, 1 and 2 the button texts, 3 the row caption, and 4 to 6 the
	 * title, description and unit.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("") };
	
	protected JButton applyButton;
	protected JButton refreshButton;
	
	protected ArrayList<StatisticsPanel> rows = new ArrayList<StatisticsPanel>();
	
	// Strings are stored XOR-encoded with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		
		for (int n = 0; n < chars.length; n++) {
			int key;
			
			// The key cycles with the character position, so position 7 uses the key for 7 % 5 =
			// 2, which is 127. Because XOR undoes itself, the same routine also encodes.
			switch (n % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 74;
				break;
			default:
				key = 59;
				break;
			}
			
			chars[n] = (char) (chars[n] ^ key);
		}
		
		// The result is interned, so equal texts share one String instance.
		return new String(chars).intern();
	}
	
	@Override
	public String getTitle() {
		return strings[4];
	}

	@Override
	public String getDescription() {
		return strings[5];
	}

	@Override
	public String getUnit() {
		return strings[6];
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
	
	public SettingsPanel4() {
		super(Orientation.Vertical, 0, null);
		
		try {
			BasePanel p = this.addPanel(3, null, 0);

			this.applyButton = p.addButton(strings[2], this, 0);
			this.refreshButton = p.addButton(strings[1], this, 0);

			p.addSpacing(10);
			
			p = this.addPanel(3, null, 10);

			for (int n = 0; n < 2; n++) {
				Color background = new Color(255, 255, 245);
				
				// The even row gets the 245,255,255 tint and the odd row gets 255,255,245.
				if (n % 2 == 0) {
					background = new Color(245, 255, 255);
				}
				
				StatisticsPanel r = new StatisticsPanel(this, background, this);

				p.addComponent(r, 10);
				
				r.settings.setCaption(strings[3]);
				
				// Entries 1 to 9 carry the prefix. Entry i sits at index i-1, which is why
				// saveRows adds 1 to the index.
				for (int i = 1; i < 10; i++) {
					r.pageSizeCombo.addItem(strings[0] + Integer.toString(i));
				}
				
				// The index is set before the item listener is added, so this initial choice does
				// not call saveRows.
				r.pageSizeCombo.setSelectedIndex(0);
				
				this.rows.add(r);
				
				r.pageSizeCombo.addItemListener(this);
				r.settings.getNotifier().addListener(this);
				r.model.changeSupport.addListener(this);
			}
			
			Flags.configure(this, -2, null, true);
			EventDispatcher.register(this);
			
			// Loads the attribute names and the first statistics once all listeners are attached.
			this.refreshRows();
			
		} catch (Exception e) {
			ErrorLog.log(e);
		} 
	}

	protected void refreshRows() {
		try {
			ArrayList names = AppContext.getInstance().getStatisticsModel().getAttributeNames();
			
			for (StatisticsPanel r : this.rows) {
				r.settings.setItems(names);
			}
			
			// Saves right away so each row's statistics match its new item list.
			this.saveRows();
		} catch (Exception e) {
			ErrorLog.log(e);
		} 
	}
	
	protected void saveRows() {
		try {
			Model4 model = AppContext.getInstance().getStatisticsModel();

			for (StatisticsPanel r : this.rows) {
				String attributeName = r.settings.getSelected();
				// The combo index plus one, so the first entry gives 1 and the last gives 9.
				int autoFill = r.pageSizeCombo.getSelectedIndex() + 1;
				boolean forAllPages = r.firstRadio.isSelected();
				
				r.model.model = model.getStatistics(attributeName, autoFill, forAllPages);
				
				r.model.repaint();
				
				r.clearLabels();
			}			
			
		} catch (Exception e) {
			ErrorLog.log(e);
		} 
	}

	public void onEvent(Object sender, Object fieldInfo) {
		try {
			// The value stays negative unless the sender is a row's model. A negative value means
			// a settings change and leads to saveRows. For example, hoverIndex 3 makes every row
			// call updateStatistics(3).
			int fieldIndex = -9999;
			
			for (StatisticsPanel r : this.rows) {
				if (sender == r.model) {
					fieldIndex = r.model.hoverIndex;
				}
			}
			
			if (fieldIndex < 0) {
				this.saveRows();
				
				return;
			}
			
			for (StatisticsPanel r : this.rows) {
				r.updateStatistics(fieldIndex);
			}
			
		} catch (Exception e) {
			ErrorLog.log(e);
		} 
	}
	
	@Override
	public void send(Document3 d, String p) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Model4 model = AppContext.getInstance().getStatisticsModel();

			if (e.getSource() == this.applyButton) {
				AppContext.getInstance().run(new Balancer());
				
				return;
			}
				
			if (e.getSource() == this.refreshButton) {
				this.refreshRows();
				
				return;
			}

			for (StatisticsPanel r : this.rows) {
				if (e.getSource() == r.applyButton) {

					String attributeName = r.settings.getSelected();
					int autoFill = r.pageSizeCombo.getSelectedIndex() + 1;
					boolean forAllPages = r.firstRadio.isSelected();
					
					// The Balancer runs only if statistics exist for this selection. Either way
					// the click ends here.
					if (model.getStatistics(attributeName, autoFill, forAllPages) != null) {
						float maximumPercent = (float) UiUtils.parseDoubleFieldClamped(r.inputField, 20.0, 5.0, 1000.0);
						
						Balancer tool = new Balancer();
						
						tool.strictMode = forAllPages;
						tool.fallback = autoFill;
						tool.targetName = attributeName;
						tool.tolerance = maximumPercent;
						
						AppContext.getInstance().run(tool);
					}
					
					return;
				}
			}
			
			// Any other source falls through to saveRows, so the rows follow the changed inputs.
			this.saveRows();

		} catch (Exception ex) {
			ErrorLog.log(ex);
		} 
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			// A JComboBox reports a deselect and a select for each change, so this runs twice per
			// new choice.
			this.saveRows();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		} 
	}	

	public void onEvent(AppEvent holder, Object value, Object info) {
	}
}
