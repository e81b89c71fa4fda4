/*
 * Builds a horizontal split pane with a workspace tree on the left and, on the right, a panel
 * holding a blue label and a data source component. The data source created in the constructor
 * supplies the model the tree is built from, and texts come from a string table filled when the
 * class loads.
 */
import java.awt.Color;

import javax.swing.JSplitPane;

public class WorkspaceSplitPane extends JSplitPane
{

	protected TreeView treePanel = new TreeView();
	protected DataSource2 session;
	protected ModelHolder2 project;
	protected DataModel model;

	public WorkspaceSplitPane(ModelHolder2 project)
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		try
		{
			this.project = project;
			session = new DataSource2(strings[1], InteractionMode.Interactive);
			model = session.getModel();
			WorkspaceTree workspaceTree = new WorkspaceTree(project, model);
			treePanel.addItem(strings[2], workspaceTree);
			BasePanel notesPanel = new BasePanel(Orientation.Vertical, 3, null);
			notesPanel.addLabel(strings[0], 0, 0).setForeground(Color.blue);
			notesPanel.addComponent(session, 10);
			setRightComponent(notesPanel);
			setLeftComponent(treePanel);
			// A resize weight of 1 gives all extra width to the left tree when the pane grows.
			setResizeWeight(1d);

		}
		catch (Exception e)
		{
			// Failures are only logged, so the pane can be left with only some components added.
			ErrorLog.log(e);
		}

	}

	public static int instances = 0;


	private static final String[] strings;

	// decodes the string table
	static
	{
		String[] encoded = { "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int mask;
				switch (j % 5)
				{
					case 0:
						mask = 30;
						break;
					case 1:
						mask = 60;
						break;
					case 2:
						mask = 104;
						break;
					case 3:
						mask = 62;
						break;
					default:
						mask = 39;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			decoded[i] = new String(chars).intern();
		}
		strings = decoded;
	}
}
