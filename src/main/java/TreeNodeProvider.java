/*
 * Lets an object supply a Swing tree node and refresh it.
 */
import javax.swing.tree.DefaultMutableTreeNode;

public interface TreeNodeProvider {

	public DefaultMutableTreeNode getTreeNode();
	
	public void refresh();
}
