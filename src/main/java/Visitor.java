import javax.swing.tree.TreeNode;

/**
 * visitor class interface
 */
public interface Visitor
{
	public void visit(TreeNode node, int level, boolean debugLayer);
}
