/*
 * Puts one menu of six items on a menu bar and registers itself as the listener of each item.
 * actionPerformed then dispatches by event source, either to dialogs or to computations over the
 * primary and secondary data tables. runAll runs computeLocalVols on both tables, which derives
 * per-layer interval velocities for keyed rows and fills unkeyed rows with weighted averages.
 * recalculate asks for session settings first and, only if they are confirmed, runs
 * applyCorrection on both tables to write a correction column. The working and column-index arrays
 * are instance state shared by these methods and rewritten on every call.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class PricingMenuController
    implements ActionListener
{

    /**
     *  Adds the menu and its items to the given menu bar.
     */

    public PricingMenuController (JMenuBar menuBar)
    {
        try
        {
            // Any exception is reported and ends setup early, so items not yet created stay null
            // and will match no event source.
            menuBar.add (menu);
            calibrateItem = createMenuItem (menu, strings[18]);
            pickItem = createMenuItem (menu, strings[15]);
            resetItem = createMenuItem (menu, strings[14]);
            recalcItem = createMenuItem (menu, strings[17]);
            startItem = createMenuItem (menu, strings[13]);
            menu.addSeparator();
            helpItem = createMenuItem ( menu, strings[16]);
        }
        catch (Exception e)
        {
            ErrorLog.report (e);
        }
    }

    /**
     * Static initialization, including the string table, finishes before any instance exists, so
     * this label is ready even though the table is declared further down.
     */
    protected JMenu menu = new JMenu (strings[12]);

    protected JMenuItem calibrateItem;
    protected JMenuItem pickItem;
    protected JMenuItem resetItem;
    protected JMenuItem recalcItem;
    protected JMenuItem startItem;
    protected JMenuItem helpItem;

    public static boolean busy;


    //--------------------------------------------------
    // Options Panel Viewer Display
    //--------------------------------------------------

    protected OptionsDialog viewer = null;

    //--------------------------------------------------
    // Session Data
    //--------------------------------------------------

    protected SessionData session;

    //--------------------------------------------------
    // Per-row Working Values
    //--------------------------------------------------

    protected double[] elevations  = new double [20];
    /**
     * Scratch arrays reused for every row of every table. Index k runs up to the level count, so a
     * count above 19 overflows them, and ErrorLog then reports the exception.
     */
    protected double[] delays      = new double [20];
    protected double[] thicknesses = new double [20];

    protected double[] velocities = new double [20];
    protected double[] intervalVelocities = new double [20];

    //--------------------------------------------------
    // Table Column Indexes
    //--------------------------------------------------

    protected int[] elevationCols        = new int [20];
    /**
     * Column indexes into the table currently being processed, recomputed at the start of each
     * computeLocalVols and applyCorrection call.
     */
    protected int[] delayCols            = new int [20];
    protected int[] velocityCols         = new int [20];
    protected int[] intervalVelocityCols = new int [20];

    /**
     * Adds a named item to the menu with this controller as its listener. On failure it reports
     * the exception and returns null.
     */
    protected JMenuItem createMenuItem (JMenu menu, String name)
    {
        try
        {
            JMenuItem item = new JMenuItem (name);
            menu.add (item);
            item.addActionListener (this);
            return item;
        }
        catch (Exception ex)
        {
            ErrorLog.report (ex);
        }
        return null;
    }

    /**
     * Shows an information message, clears the application's item list, adds one configured entry
     * with fixed limit, ratio, flags and properties, and then calls execute.
     */
    protected void runCalibration()
    {
        try
        {
            JOptionPane.showMessageDialog (null, strings[6], "", JOptionPane.INFORMATION_MESSAGE);

            AppContext appInstance = AppContext.getInstance();

            AppContext.getCalibrator().getModel().getLevelCount();

            ObserverList items = appInstance.getItemList();

            items.clearItems();
            Config config = new Config();
            config.enabled = true;
            config.active = false;
            config.limit  = 200.0;
            config.properties.put (strings[10], strings[8]);
            config.properties.put ( strings[9], 12);
            config.properties.put ( strings[4],  false);
            config.properties.put ( strings[7], false);
            config.hidden = false;
            config.sorted = false;
            config.ratio  = 100.0;
            config.visible = true;
            config.cached = false;
            config.properties.put ( strings[5], false);
            items.addItem( config);

            appInstance.execute();
        }
        catch (Exception ex)
        {
            ErrorLog.report (ex);
        }
    }

    /**
     * Works in two passes over the rows and then saves each interval velocity column. The second
     * pass reads the values the first pass wrote, so the passes must stay in this order.
     */
    protected void computeLocalVols (DataTable table)
    {
        try
        {
            AppContext appInstance = AppContext.getInstance();

            int count = AppContext.getCalibrator().getModel().getLevelCount();

            int k, keyColumn = 0;

            // Index 0 is the top surface and needs only velocity and elevation; delay columns
            // exist only for levels 1 through count.
            velocityCols[0]  = table.getColumnIndex (ColumnKeys.widthColumn (0));
            elevationCols[0] = table.getColumnIndex (ColumnKeys.elevationKey (0));
            for (k = 1; k<=count; k++)
            {
                velocityCols[k]  = table.getColumnIndex (ColumnKeys.widthColumn (k));
                elevationCols[k] = table.getColumnIndex (ColumnKeys.elevationKey (k));
                delayCols[k]     = table.getColumnIndex (ColumnKeys.baseColumn (k));
            }

            // One interval velocity column per layer, 0 through count-1, is added and also
            // registered in the database as a double.
            for (k = 0; k<count; k++)
            {
                intervalVelocityCols[k] = table.addColumn (ColumnKeys.intervalVelocityKey (k), ValueType.Double);
                appInstance.getDatabase().addDataType (table.getName(), ColumnKeys.intervalVelocityKey (k), ValueType.Double);
            }

            keyColumn = table.getColumnIndex (strings[3]);

            int levelCol   = table.getColumnIndex (strings[1]);
            int sigmaCol   = table.getColumnIndex (strings[2]);

            // First pass: only rows with a value in the key column are solved.
            for (int row = 0; row<table.getRowCount(); row++)
            {
                if (!table.isNull (row, keyColumn))
                {
                    elevations[0] = table.getDouble (row, elevationCols[0]);
                    velocities[0] = table.getDouble (row, velocityCols[0]);

                    for (k = 1; k <=count; k++)
                    {
                        elevations[k] = table.getDouble (row, elevationCols[k]);
                        // Table delays are scaled by 0.001, so a stored 800 becomes 0.8.
                        delays[k] = 0.001 * table.getDouble (row, delayCols[k]);
                        velocities[k] = table.getDouble (row, velocityCols[k]);
                        // Layer k-1 is the elevation drop from level k-1 to level k, for example
                        // 10 minus 7 gives a thickness of 3.
                        thicknesses[k-1] = elevations[k-1] - elevations[k];
                    }

                    // intervalVelocities[i] is solved against the velocity of layer i+1
                    for (int i = 0; i<count; i++)
                    {
                        double sum = 0.0;
                        double velocity = velocities[i+1];

                        // Only layers above i are subtracted, and their interval velocities were
                        // already solved earlier in this same row, so values left from earlier
                        // rows are never read.
                        for (int j = 0; j<=i - 1; j++)
                        {
                            // Needs velocity at least as large as each earlier interval velocity;
                            // otherwise Math.sqrt returns NaN, and the NaN carries into the
                            // result.
                            sum += thicknesses[j] * Math.sqrt (velocity * velocity - intervalVelocities[j] * intervalVelocities[j]) / (velocity * intervalVelocities[j]);
                        }
                        // The remaining delay is floored at 0.001, so it never reaches zero or
                        // goes negative when the upper layers use up the whole delay.
                        double delay = Math.max (0.001, delays[i+1] - sum);
                        // With thickness 3, velocity 5 and delay 0.8, the result is
                        // 3*5/sqrt(9+25*0.64) = 15/5 = 3.
                        intervalVelocities[i] = thicknesses[i] * velocity / Math.sqrt (thicknesses[i] * thicknesses[i] + velocity * velocity * delay * delay);
                    }

                    for (k = 0; k<count; k++)
                    {
                        table.setDouble (row, intervalVelocityCols[k], intervalVelocities[k]);
                    }
                }
            }

            // rows without a key value get a distance-weighted average of the rows that have one
            for (int row = 0; row<table.getRowCount(); row++)
            {
                if (table.isNull (row, keyColumn))
                {
                    double mkLevel = table.getDouble (row, levelCol);
                    double mkSigma = table.getDouble (row, sigmaCol);

                    for (int i = 0; i<count; i++)
                    {
                        // D starts at 1e-20 instead of zero, so when no row has a key the result
                        // is 0/1e-20 = 0 rather than NaN.
                        double N = 0.0, D = 1e-20;

                        for (int j = 0; j<table.getRowCount(); j++)
                        {
                            if (!table.isNull (j, keyColumn))
                            {
                                double levDiff = mkLevel - table.getDouble (j, levelCol);
                                double volDiff = mkSigma - table.getDouble (j, sigmaCol);
                                double velocity = table.getDouble (j, intervalVelocityCols[i]);
                                // Nearby rows weigh more. Identical level and sigma give a weight
                                // of 1, and squared differences summing to 100 give 0.5.
                                double weight   = 100.0 / (100.0 + levDiff * levDiff + volDiff * volDiff);
                                N += weight * velocity;
                                D += weight;
                            }
                        }

                        // Each unkeyed row gets the weighted mean of the keyed rows' interval
                        // velocities for layer i.
                        table.setDouble (row, intervalVelocityCols[i], N / D);
                    }
                }
            }

            for (k = 0; k<count; k++)
            {
                appInstance.getDatabase().saveColumn (table, ColumnKeys.intervalVelocityKey (k));
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report (ex);
        }
    }

    /**
     * Shows an information message, then runs computeLocalVols on the primary table and then the
     * secondary table. Each call overwrites the shared working arrays.
     */
    protected void runAll ()
    {
        try
        {
            JOptionPane.showMessageDialog (null, strings[11], "", JOptionPane.INFORMATION_MESSAGE);

            AppContext appInstance = AppContext.getInstance();
            AppContext.getCalibrator().getModel().getLevelCount();

            DataTable table = appInstance.getPrimaryTable();
            computeLocalVols (table);
            table = appInstance.getSecondaryTable();
            computeLocalVols (table);
        }
        catch (Exception ex)
        {
            ErrorLog.report (ex);
        }
    }

    protected void reset ()
    {
    }
	
	/**
	 * Reads its settings from the session field, so it needs recalculate to have set that field
	 * first. It writes into every row, keyed or not, using the same interval velocity keys that
	 * computeLocalVols fills.
	 */
	protected void applyCorrection (DataTable table)
	{
		try
		{
			AppContext appInstance = AppContext.getInstance();

			String name = session.getName();
			double replacementVelocity = session.getVelocity();
			double datum = session.getDatum();

			int k, count = AppContext.getCalibrator().getModel().getLevelCount();
                
            velocityCols[0]  = table.getColumnIndex (ColumnKeys.widthColumn (0));
            elevationCols[0] = table.getColumnIndex (ColumnKeys.elevationKey (0));
            for (k = 1; k<=count; k++)
            {
                velocityCols[k]  = table.getColumnIndex (ColumnKeys.widthColumn (k));
                elevationCols[k] = table.getColumnIndex (ColumnKeys.elevationKey (k));
                delayCols[k]     = table.getColumnIndex (ColumnKeys.baseColumn (k));
            }

            // Takes the interval velocity column indexes from addColumn on the same keys, and the
            // loop below reads those columns.
            for (k = 0; k<count; k++)
            {
                intervalVelocityCols[k] = table.addColumn (ColumnKeys.intervalVelocityKey (k), ValueType.Double);
            }

 			// The correction column is named by the session's name setting.
 			int corrCol = table.addColumn (name, ValueType.Double);
 			
			for (int row = 0; row<table.getRowCount(); row++)
			{
				double layerTime = 0.0;
            
				for (int j = 0; j<count; j++)
				{
					// Elevation differences are scaled by 1000. Elevations 10 and 7 with velocity
					// 3 give a thickness of 3000 and a time of 1000.
					double thickness = 1000.0 * (table.getDouble (row, elevationCols[j]) - table.getDouble (row, elevationCols[j+1]));
					double velocity = table.getDouble (row, intervalVelocityCols[j]);
					layerTime += thickness / velocity;
				}

				// Measured from the deepest level, index count, up to the session datum.
				double datumHeight = 1000.0 * (datum - table.getDouble (row, elevationCols[count]));
  
				double datumTime = datumHeight / replacementVelocity;
				// Datum 12, base 7 and replacement velocity 2 give 5000/2 = 2500; minus a layer
				// time of 1000, the row stores 1500.
				table.setDouble (row, corrCol,  datumTime - layerTime);

			}                

			// The column is registered and saved only after every row has been filled.
			appInstance.getDatabase().addDataType (table.getName(), name, ValueType.Double);
			appInstance.getDatabase().saveColumn (table, name);
		}
		catch (Exception ex)
        {
            ErrorLog.report (ex);
        }
	}

    protected void recalculate ()
    {
        try
        {
            // A new SessionData is created on each call and replaces the previous one, so
            // applyCorrection always sees the latest settings.
            session = new SessionData();

			// If the settings are not confirmed, it returns before touching either table or
			// refreshing.
			if (!session.confirmed)
			    return;

            AppContext appInstance = AppContext.getInstance();

            DataTable table = appInstance.getPrimaryTable();
			applyCorrection (table);
            table = appInstance.getSecondaryTable();
			applyCorrection (table);
            // The display is refreshed once, after both tables are corrected.
            appInstance.refresh (null, false, true);
        }
        catch (Exception ex)
        {
            ErrorLog.report (ex);
        }
    }

    @Override
    public void actionPerformed (ActionEvent event)
    {
        try
        {
            // This local session is separate from the session field that recalculate and
            // applyCorrection use.
            Session session = App.getInstance().getSession();

            // Items are matched by identity, and each branch returns, so one event triggers at
            // most one action.
            if (event.getSource() == helpItem) {
                session.open( LogViewer.class.getName(), strings[0], strings[0], true);
                return;
            }
            if (event.getSource() == startItem)
            {
                recalculate ();
                return;
            }
            if (event.getSource() == recalcItem)
            {
                runAll ();
                return;
            }
            if (event.getSource() == resetItem)
            {
                runCalibration ();
                return;
            }
            if (event.getSource() == pickItem)
            {
                // A new ListDialog is created on every click.
                new ListDialog (ListType.Picks, true);
                return;
            }
            if (event.getSource() == calibrateItem)
            {
                // The dialog is created on first use and reused after that.
                if (viewer == null)
                    viewer = new OptionsDialog (false);

                viewer.display();
                return;
            }
        }
        catch (Exception ex)
        {
            ErrorLog.report (ex);
        }
    }

    private static final String[] strings;

    static {
        // Holds 19 entries, indexes 0 through 18, decoded once when the class loads. They serve as
        // menu labels, messages, column names and property keys.
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            for (int length = charArray.length, i = 0; i < length; ++i) {
                // Same scheme as elsewhere: the XOR key cycles through five characters by position
                // in the entry.
                charArray[i] ^= switch (i % 5) {
                    case 0 -> 'w';
                    case 1 -> '+';
                    case 2 -> '=';
                    case 3 -> 'S';
                    default -> '[';
                };
            }
            decoded[n] = new String(charArray).intern();
        }
        strings = decoded;
    }
}
