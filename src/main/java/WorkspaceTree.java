import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/** The project's folder as a tree of the files in it; picking a file selects the entry of its place in the data model. */
public class WorkspaceTree extends JTree {
    /**
     * Builds a one-level tree: the root shows project.path and each entry in that folder becomes a
     * direct child named by its file name, without descending into subfolders.
     */
    public WorkspaceTree(ModelHolder2 project, DataModel model) {
        super(new DefaultMutableTreeNode(project.path));
        try {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
            File[] files = new File(project.path).listFiles();
            // listFiles gives null when the path is not a readable directory, and the tree then
            // holds only the root.
            if (files != null) {
                for (File file : files) {
                    root.add(new DefaultMutableTreeNode(file.getName()));
                }
            }
            ((DefaultTreeModel) getModel()).reload();
            addTreeSelectionListener(e -> {
                TreePath path = e.getNewLeadSelectionPath();
                // No selection, or the root itself (path length 1), clears the model's selection.
                if (path == null || path.getPathCount() < 2) {
                    model.reset();
                } else {
                    // The child's index under the root is the file's position in the listFiles
                    // array, which is the position passed to the model.
                    model.select(root.getIndex((DefaultMutableTreeNode) path.getLastPathComponent()));
                }
            });
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }
}
