/*
 * Panel with a speed field, a run button and a display. Pressing the button fills the application
 * grid's value array cell by cell from the ChartBuilder, then clears the display and draws the
 * grid plus two grids loaded at the same cell size. The Config4 mode chosen at construction
 * decides the boolean passed to valueAt for every cell. Failures in construction and in the button
 * handler are logged, not thrown.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

// panel for computing grid values

public class GridComputePanel extends BasePanel implements ActionListener {

	protected Display display = new Display(false);
	protected JTextField speedField = new JTextField(strings[2]);
	protected JButton runButton;
	protected ChartBuilder model = new ChartBuilder();
	protected Config4 mode = Config4.Velocity;

	public GridComputePanel(ChartBuilder model, Config4 mode) {

		super(Orientation.Vertical, 0, null);

		try {

			this.model = model;
			this.mode = mode;

			// add panel elements

			BasePanel panel = addPanel(3, null, 0);
			panel.addComponent(new JLabel(strings[1]),0);

			speedField.setMinimumSize(new Dimension(200, 20));
			speedField.setPreferredSize(new Dimension(200, 20));
			panel.addComponent(speedField, 0);

			runButton = panel.addButton(strings[0], this, 0);
			panel.addSpacing(10);
			addComponent(display, 10);

			display.getCanvas().clear();

		} catch (Exception e) {

			ErrorLog.log(e);
		}
	}

	// returns the database of the application context

	protected Database getDatabase() {

		try {
			return AppContext.getInstance().getDatabase();
		} catch (Exception e) {
			ErrorLog.log(e);
			// Callers receive null when the lookup fails and have to check for it.
			return null;
		}
	}

	// handles action events

	@Override
	public void actionPerformed(ActionEvent event) {

		try {

			// get user inputs

			double velocity = UiUtils.parseDoubleFieldClamped(speedField, 1000.0, 1.0, 30000.0);

			// compute grid values

			Config6 grid = AppContext.getInstance().getGrid();
			float[][] values = grid.getValues();

			for (int i = 0; i < grid.getRowCount(); ++i) {

				// A nonzero DebugFlags.flag returns before this row is written and before the
				// display is redrawn, so the previous picture stays.
				if (DebugFlags.flag != 0) {
					return;
				}

				for (int j = 0; j < grid.getColumnCount(); ++j) {

					double x = grid.getX(i, j);
					double y = grid.getY(i, j);

					// Velocity mode passes false as the last valueAt argument and every other mode
					// passes true; the velocity is narrowed to float in both.
					if (mode == Config4.Velocity) {
						values[i][j] = model.valueAt(x, y, (float) velocity, false);
					} else {
						values[i][j] = model.valueAt(x, y, (float) velocity, true);
					}
				}
			}

			// display grid values

			display.getCanvas().clear();
			// The grid layer is added first, then the grids loaded from strings[3] and strings[4],
			// all with -9999 as second argument; refresh runs last, after the inverted layer
			// setting.
			display.getCanvas().addLayer(grid, -9999);
			display.getCanvas().addLayer(Config8.loadGrid(grid.cellWidth, grid.cellHeight, strings[3], false), -9999);
			display.getCanvas().addLayer(Config8.loadGrid(grid.cellWidth, grid.cellHeight, strings[4], false), -9999);
			display.setLayer(Layer.Inverted);
			display.getCanvas().refresh();

		} catch (Exception e) {

			ErrorLog.log(e);
		}
	}

	// string table, decoded once at class load
	private static final String[] strings;
	static {
		String[] encoded = { "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int key;
				switch (k % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 115;
					break;
				case 2:
					key = 60;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 33;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
}
