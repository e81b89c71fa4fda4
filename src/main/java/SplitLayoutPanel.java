/*
 * Horizontal split pane with a DetailPanel on the left and a tabbed pane of opened items on the
 * right, registered with EventDispatcher when built. onEvent(Object, Object) reads href and title
 * from the detail panel and formats them into a tab title. It selects an existing tab whose title
 * matches regardless of case, or otherwise adds a new tab with a TabHeaderPanel header, choosing
 * FilterHost2 or Owner3 by the title type. StateHolder.flag changes which path is taken.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public class SplitLayoutPanel extends JSplitPane implements 
	ActionListener, ValueListener, Refreshable, ItemListener,  Labeled
{
	protected JTabbedPane tabs = new JTabbedPane();
	protected DetailPanel detailPanel;

	public SplitLayoutPanel()
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		try
		{
			// createLeftPanel assigns detailPanel, which onEvent reads later.
			setRightComponent(tabs);
			setLeftComponent(createLeftPanel());
			setOneTouchExpandable(true);
			EventDispatcher.register(this);
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected JComponent createLeftPanel()
	{
		try
		{
			BasePanel panel = new BasePanel(Orientation.Vertical, 0, null);
			detailPanel = new DetailPanel(this);
			panel.addComponent(detailPanel, 10);
			return panel;
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
			// On failure the left side is null and detailPanel may be unset, so onEvent would
			// throw and log.
			return null;
		}		
	} 
	
	@Override
	public void itemStateChanged(ItemEvent e) {
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	public void onEvent(AppEvent type, Object sender, Object args)
	{
		
	}
	
	
    @Override
    public String getLabelName() {  return strings[1]; }
    /**
     * getDescription and getUnit return the same string-table entry.
     */
    @Override
    public String getDescription() { return strings[0]; }
    @Override
    public String getUnit() { return strings[0]; }
    @Override
    public boolean isLabelVisible() { return true; }

	public void onEvent(Object sender, Object args)
	{
		// The flag is read once. When true, the tab search stops before comparing any titles, and
		// a filter title gets an Owner3 tab instead of FilterHost2.
		boolean guard = StateHolder.flag;
		try
		{
			String href = detailPanel.href;
			String title = detailPanel.title;
			String fullName = String.format(strings[2], href, title);
			for (int i = 0; i < tabs.getTabCount(); i++)
			{
				String tabTitle = tabs.getTitleAt(i);
				if (guard)
				{
					break;
				}
				// Matching ignores case and returns at once, so an item whose tab is already open
				// is not added twice.
				if (tabTitle.equalsIgnoreCase(fullName))
				{
					tabs.setSelectedIndex(i);
					return;
				}
			}
			if (!guard && title.equalsIgnoreCase(ColumnKeys.FILTER_TYPE))
			{
				tabs.addTab(fullName, new FilterHost2(href));
				// addTab appends, so the last index is the tab just added.
				tabs.setTabComponentAt(tabs.getTabCount()-1, new TabHeaderPanel(tabs));
			}
			// With the flag false, owner titles get an Owner3 tab, and titles of neither type add
			// no tab.
			if (guard ? title.equalsIgnoreCase(ColumnKeys.FILTER_TYPE) : title.equalsIgnoreCase(ColumnKeys.OWNER_TYPE))
			{
				tabs.addTab(fullName, new Owner3(href));
				tabs.setTabComponentAt(tabs.getTabCount()-1, new TabHeaderPanel(tabs));
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
	}
	
	private static final String[] strings;
	
	// decodes the XOR-masked string table
	static
	{
		String[] a = new String[3];
		String[] encoded = { "", "", "" };
		// Each character is XORed with a key cycling by position mod 5, then interned.
		for (int idx = 0; idx < encoded.length; idx++)
		{
			char[] chars = encoded[idx].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
					case 0: key = 46; break;
					case 1: key = 116; break;
					case 2: key = 33; break;
					case 3: key = 6; break;
					default: key = 112; break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			a[idx] = new String(chars).intern();
		}
		strings = a;
	}

}
