/*
 * Label that reads its text live from the title of the tab whose header is its tab component.
 */
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabTitleLabel extends JLabel {
	final TabHeaderPanel tabComponent;
	final JTabbedPane tabbedPane;
	TabTitleLabel(TabHeaderPanel tabComponent,JTabbedPane tabbedPane) {
		super();
		this.tabComponent = tabComponent;
		this.tabbedPane = tabbedPane;
	}
	@Override
	public String getText() {
		// Without a pane or a matching tab, the index is -1, so the text is null.
		int i=tabbedPane == null ? -1 : tabbedPane.indexOfTabComponent(this.tabComponent);
		if (i != -1) {
			return tabbedPane.getTitleAt(i);
		}
		return null;
	}
}
