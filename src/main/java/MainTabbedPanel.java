/*
 * Vertical panel holding a tabbed pane with two tabs. It builds a ModelHolder2 from the
 * application base path. It uses that holder for an Owner settings tab and passes the holder's
 * database to a StatsTabbedPane showing the StackTraceTable category. Tab titles come from a
 * string table decoded in the static initializer.
 */
import javax.swing.JTabbedPane;

public class MainTabbedPanel extends BasePanel {
	protected ModelHolder2 model;
	protected JTabbedPane tabs = new JTabbedPane();
	protected StatsTabbedPane logTab;
	protected Owner settingsTab;

	public MainTabbedPanel() {
		super(Orientation.Vertical, 0, null);
		try {
			String path = AppContext.getInstance().getBasePath();
			this.model = new ModelHolder2(path);
			// The tabbed pane is placed before its tabs are created; tabs added later still show
			// in it.
			addComponent(this.tabs, 10);
			Database database = this.model.getDatabase();
			this.logTab = new StatsTabbedPane(database,
					strings[2], Category.StackTraceTable);
			this.settingsTab = new Owner(this.model);
			// The settings tab is added first, so it is tab index 0 and the log tab is index 1.
			this.tabs.addTab(strings[1], this.settingsTab);
			this.tabs.addTab(strings[0], this.logTab);
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	private static final String[] strings;
	static {
		// Same position-keyed XOR decoding as elsewhere, with this class's own five keys.
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 64;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
	}
}
