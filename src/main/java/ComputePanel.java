/*
 * Lets the user enter a step and, when the button is pressed, fills every cell of the
 * application's grid with the trend chart's value at that cell's coordinates, then redraws the
 * display. The constructor puts a label, the step field and the button in a sub-panel above the
 * display, and registers the panel itself as the button's listener, so actionPerformed runs the
 * computation. Errors here are logged rather than thrown.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel that computes a value for every cell of the coverage and displays the result.
 */
public class ComputePanel extends BasePanel implements ActionListener
{
	protected Display plot = new Display(false);
	protected JTextField stepField = new JTextField(strings[2]);
	protected JButton runButton;


    private static final String[] strings;

	 static {
		 String[] out = new String[5];
		 for (int index = 0; index < out.length; index++) {
		  String s = "";
		  char[] chars = s.toCharArray(); int count = chars.length;
		  for (int i = 0; i < count; i++) {
		   int key;
		   switch (i % 5) {
		    case 0: key = 66; break;
		    case 1: key = 111; break;
		    case 2: key = 83; break;
		    case 3: key = 89; break;
		    default: key = 112; break; }
		   chars[i] ^= key; }
		  out[index] = new String(chars).intern(); }
		 strings = out; }

	// -----------------------------------------------------------------------------
	// Constructor - creates and positions the components on the panel.
	// -----------------------------------------------------------------------------
	public ComputePanel()
	{
		super( Orientation.Vertical, 0, null );

		try
		{

			BasePanel pane1 = addPanel(3, null, 0);
			pane1.addComponent(new JLabel(strings[3]), 0);
			stepField.setMinimumSize(new Dimension(200, 20));
			stepField.setPreferredSize(new Dimension(200, 20));
			pane1.addComponent(stepField, 0);

			runButton = pane1.addButton(strings[4], this, 0);
			pane1.addSpacing(10);
			addComponent(plot, 10);

			plot.getCanvas().clear();
		}
		catch (Exception ex)
		{
			// A failure partway through leaves the panel with only the components added so far.
			ErrorLog.log( ex );
		}
	}

	/**
	 * @return the database of the application context, or null on error
	 */
	protected Database getModel()
	{

		try
		{
			return AppContext.getInstance().getDatabase();
		}
		catch (Exception ex)
		{
			ErrorLog.log( ex );
		}
		// Reached only after an exception is logged, so callers must be ready for null.
		return null;
	}

	/**
	 * Computes every coverage cell with the entered step and shows the result.
	 */
	public void actionPerformed(ActionEvent e)
	{
		boolean flag = Config4.flowFlag;
		try
		{
			double step = UiUtils.parseDoubleFieldClamped(stepField, 1000, 1, 30000);
			AppContext app = AppContext.getInstance();
			Config6 coverage = app.getGrid();
			float[][] data = coverage.getValues();
			for (int i = 0; i < coverage.getRowCount(); i++)
			{
				// The flag is read once before the loop, so when it is set and the grid has rows,
				// the method returns without writing cells or redrawing; with zero rows the redraw
				// still runs.
				if (flag) return;
				for (int j = 0; j < coverage.getColumnCount(); j++)
				{
					double x = coverage.getX(i, j);
					double y = coverage.getY(i, j);
					data[i][j] = 
						app.getTrendChart().valueAt(x, y, (float)step, true);
				}

			}
			// Clearing first means a repeated run starts from an empty canvas instead of stacking
			// new layers over earlier ones.
			plot.getCanvas().clear();								// clear up
			plot.getCanvas().addLayer(coverage, -9999);
			plot.getCanvas().addLayer(Config8.loadGrid(coverage.cellWidth, coverage.cellHeight, strings[1], false), -9999);
			plot.getCanvas().addLayer(Config8.loadGrid(coverage.cellWidth, coverage.cellHeight, strings[0], false), -9999);
			plot.setLayer(Layer.Inverted);
			plot.getCanvas().refresh();
		}
		catch (Exception ex)
		{
			ErrorLog.log( ex );
		}
	}


}
