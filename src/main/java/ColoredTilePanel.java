/*
 * Builds a panel of stacked colour-coded Display cells, one per requested count, each carrying a
 * Defaults layer and a CellState layer on its canvas. The cells sit in three parallel lists
 * indexed by cell number, and the panel uses no layout manager. layoutCells positions the first
 * `columns` cells top to bottom, splitting the panel height equally, and hides the rest. It runs
 * after construction, on every resize and on setColumns. setAllEnabled flips the enabled flag of
 * every CellState and refreshes each canvas.
 */
import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ColoredTilePanel extends JPanel implements ComponentListener {
	/**
	 * Requested number of visible cells; layoutCells clamps it to between 1 and the number of
	 * cells, so setColumns can store any value.
	 */
	public int columns = 1;
	/**
	 * pointList, panelList and states are parallel: entry i of each belongs to cell i.
	 */
	public ArrayList<Defaults> pointList = new ArrayList<>();
	public ArrayList<Display> panelList = new ArrayList<>();
	public ArrayList<CellState> states = new ArrayList<>();

	public ColoredTilePanel(int count) {
		super();
		boolean flag = DebugFlags.bypass;

		try {
			// With a null layout, children appear only where layoutCells places them with
			// setBounds.
			this.setLayout(null);
			int index = 0;

			while (index < count) {
				Defaults point = new Defaults();
				point.invalidIndex = index;
				Display panel = new Display(false);
				// The state is added to the list before the canvas call below reads it back by
				// index.
				this.states.add(new CellState());
				panel.getCanvas().addLayer(point, Defaults.FIRST_MODE);
				panel.getCanvas().addLayer(this.states.get(index), -9999);
				Color color = Color.BLACK;
				if (flag) {
					return;
				}

				// Only the first five cells get distinct colours; cell 5 and later stay black.
				if (index == 0) {
					color = Color.RED;
				}
				if (index == 1) {
					color = Color.BLUE;
				}
				if (index == 2) {
					color = Color.MAGENTA;
				}
				if (index == 3) {
					color = Color.YELLOW;
				}
				if (index == 4) {
					color = Color.CYAN;
				}

				point.color = color;
				panel.setBackground(StrokeStyles.lighten(color));
				this.panelList.add(panel);
				this.pointList.add(point);
				this.add(panel);
				++index;
				if (flag) {
					break;
				}
			}

			// Registered only after all cells exist, so a resize-driven layout always sees the
			// full lists.
			this.addComponentListener(this);
			this.layoutCells();
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	public void setAllEnabled(boolean enabled) {
		boolean flag = DebugFlags.bypass;

		try {
			int index = 0;

			// Indexes panelList with the same counter, relying on the lists being the same length.
			while (index < this.states.size()) {
				this.states.get(index).enabled = enabled;
				this.panelList.get(index).getCanvas().refresh();
				++index;
				if (flag) {
					return;
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void componentHidden(ComponentEvent event) {
	}

	@Override
	public void componentMoved(ComponentEvent event) {
	}

	@Override
	public void componentResized(ComponentEvent event) {
		try {
			this.layoutCells();
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	@Override
	public void componentShown(ComponentEvent event) {
	}

	public void layoutCells() {
		boolean flag = DebugFlags.bypass;

		try {
			int width = this.getSize().width;
			int height = this.getSize().height;
			this.columns = Math.max(1, this.columns);
			// Example: 5 cells and columns 10 gives 5 visible; with zero cells columns becomes 0
			// and the division below throws, which the catch logs.
			this.columns = Math.min(this.columns, this.panelList.size());
			// Integer division: height 301 over 3 cells gives 100 each, leaving a 1-pixel strip
			// unused at the bottom.
			int cellHeight = height / this.columns;
			int index = 0;

			while (index < this.panelList.size()) {
				if (flag) {
					break;
				}
				this.panelList.get(index).setVisible(index < this.columns);
				++index;
			}

			int top = 0;
			int cell = 0;
			while (cell < this.columns) {
				// Each cell spans the full width; tops advance 0, 100, 200 for cellHeight 100.
				this.panelList.get(cell).setBounds(0, top, width, cellHeight);
				top += cellHeight;
				++cell;
				if (flag) {
					return;
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}

	public void setColumns(int columns) {
		try {
			this.columns = columns;
			this.layoutCells();
		} catch (Exception e) {
			ErrorLog.log(e);
		}

	}
}
