import javax.swing.JPanel;

/** One cell of a GridPanel2; active while the grid shows it. */
public class Cell2 extends JPanel {
	/**
	 * The owner and index are fixed for the life of the cell.
	 */
	final DataModel2 owner;
	final int index;

	public boolean active;

	public Cell2(DataModel2 owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	public void refresh() {
		repaint();
	}
}
