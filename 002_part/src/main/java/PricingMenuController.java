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

    public PricingMenuController (JMenuBar jbar)
    {
        try
        {
            jbar.add (menu);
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

    protected double[] spots    = new double [20];
    protected double[] yields   = new double [20];
    protected double[] forwards = new double [20];

    protected double[] levels = new double [20];
    protected double[] sigmas = new double [20];

    //--------------------------------------------------
    // Table Column Indexes
    //--------------------------------------------------

    protected int[] spotCols     = new int [20];
    protected int[] rateCols     = new int [20];
    protected int[] maturityCols = new int [20];
    protected int[] priceCols    = new int [20];

    protected JMenuItem createMenuItem (JMenu menu, String name)
    {
        try
        {
            JMenuItem item = new JMenuItem (name);
            menu.add (item);
            item.addActionListener (this);
            return item;
        }
        catch (Exception x)
        {
            ErrorLog.report (x);
        }
        return null;
    }

    protected void runCalibration()
    {
        try
        {
            JOptionPane.showMessageDialog (null, strings[6], "", JOptionPane.INFORMATION_MESSAGE);

            AppContext appInstance = AppContext.getInstance();

            AppContext.getCalibrator().getModel().getLevelCount();

            ObserverList cliq = appInstance.getItemList();

            cliq.clearItems();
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
            cliq.addItem( config);

            appInstance.execute();
        }
        catch (Exception x)
        {
            ErrorLog.report (x);
        }
    }

    protected void computeLocalVols (DataTable table)
    {
        try
        {
            AppContext appInstance = AppContext.getInstance();

            int count = AppContext.getCalibrator().getModel().getLevelCount();

            int k, pos = 0;

            maturityCols[0] = table.getColumnIndex (ColumnKeys.widthColumn (0));
            spotCols[0]     = table.getColumnIndex (ColumnKeys.spotKey (0));
            for (k = 1; k<=count; k++)
            {
                maturityCols[k] = table.getColumnIndex (ColumnKeys.widthColumn (k));
                spotCols[k]     = table.getColumnIndex (ColumnKeys.spotKey (k));
                rateCols[k]     = table.getColumnIndex (ColumnKeys.baseColumn (k));
            }

            for (k = 0; k<count; k++)
            {
                priceCols[k] = table.addColumn (ColumnKeys.priceKey (k), ValueType.Double);
                appInstance.getDatabase().addDataType (table.getName(), ColumnKeys.priceKey (k), ValueType.Double);
            }

            pos = table.getColumnIndex (strings[3]);

            int levelCol   = table.getColumnIndex (strings[1]);
            int sigmaCol   = table.getColumnIndex (strings[2]);

            for (int row = 0; row<table.getRowCount(); row++)
            {
                if (!table.isNull (row, pos))
                {
                    spots[0] = table.getDouble (row, spotCols[0]);
                    levels[0] = table.getDouble (row, maturityCols[0]);

                    for (k = 1; k <=count; k++)
                    {
                        spots[k] = table.getDouble (row, spotCols[k]);
                        yields[k] = 0.001 * table.getDouble (row, rateCols[k]);
                        levels[k] = table.getDouble (row, maturityCols[k]);
                        forwards[k-1] = spots[k-1] - spots[k];
                    }

                    // sigmas[i] is solved against the level of term i+1
                    for (int i = 0; i<count; i++)
                    {
                        double sum = 0.0;
                        double M   = levels[i+1];

                        for (int j = 0; j<=i - 1; j++)
                        {
                            sum += forwards[j] * Math.sqrt (M * M - sigmas[j] * sigmas[j]) / (M * sigmas[j]);
                        }
                        double R = Math.max (0.001, yields[i+1] - sum);
                        sigmas[i] = forwards[i] * M / Math.sqrt (forwards[i] * forwards[i] + M * M * R * R);
                    }

                    for (k = 0; k<count; k++)
                    {
                        table.setDouble (row, priceCols[k], sigmas[k]);
                    }
                }
            }

            // rows without a key value get a distance-weighted average of the rows that have one
            for (int row = 0; row<table.getRowCount(); row++)
            {
                if (table.isNull (row, pos))
                {
                    double mkLevel = table.getDouble (row, levelCol);
                    double mkSigma = table.getDouble (row, sigmaCol);

                    for (int i = 0; i<count; i++)
                    {
                        double N = 0.0, D = 1e-20;

                        for (int j = 0; j<table.getRowCount(); j++)
                        {
                            if (!table.isNull (j, pos))
                            {
                                double levDiff = mkLevel - table.getDouble (j, levelCol);
                                double volDiff = mkSigma - table.getDouble (j, sigmaCol);
                                double lambda  = table.getDouble (j, priceCols[i]);
                                double beta    = 100.0 / (100.0 + levDiff * levDiff + volDiff * volDiff);
                                N += beta * lambda;
                                D += beta;
                            }
                        }

                        table.setDouble (row, priceCols[i], N / D);
                    }
                }
            }

            for (k = 0; k<count; k++)
            {
                appInstance.getDatabase().saveColumn (table, ColumnKeys.priceKey (k));
            }
        }
        catch (Exception x)
        {
            ErrorLog.report (x);
        }
    }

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
        catch (Exception x)
        {
            ErrorLog.report (x);
        }
    }

    protected void reset ()
    {
    }
	
	protected void applyCorrection (DataTable table)
	{
		try
		{
			AppContext appInstance = AppContext.getInstance();

			String name = session.getName();
			double coupon = session.getCoupon();
			double price  = session.getPrice();

			int k, count = AppContext.getCalibrator().getModel().getLevelCount();
                
            maturityCols[0] = table.getColumnIndex (ColumnKeys.widthColumn (0));
            spotCols[0]     = table.getColumnIndex (ColumnKeys.spotKey (0));
            for (k = 1; k<=count; k++)
            {
                maturityCols[k] = table.getColumnIndex (ColumnKeys.widthColumn (k));
                spotCols[k]     = table.getColumnIndex (ColumnKeys.spotKey (k));
                rateCols[k]     = table.getColumnIndex (ColumnKeys.baseColumn (k));
            }

            for (k = 0; k<count; k++)
            {
                priceCols[k] = table.addColumn (ColumnKeys.priceKey (k), ValueType.Double);
            }

 			int corrCol = table.addColumn (name, ValueType.Double);
 			
			for (int row = 0; row<table.getRowCount(); row++)
			{
				double betaTerm  = 0.0;
            
				for (int j = 0; j<count; j++)
				{
					double deltaSpot = 1000.0 * (table.getDouble (row, spotCols[j]) - table.getDouble (row, spotCols[j+1]));
					double futuresVolPV = table.getDouble (row, priceCols[j]);
					betaTerm  += deltaSpot / futuresVolPV;
				}

				double deltaCoupon = 1000.0 * (price - table.getDouble (row, spotCols[count]));
  
				double alphaTerm = deltaCoupon / coupon;
				table.setDouble (row, corrCol,  alphaTerm - betaTerm);

			}                

			appInstance.getDatabase().addDataType (table.getName(), name, ValueType.Double);
			appInstance.getDatabase().saveColumn (table, name);
		}
		catch (Exception x)
        {
            ErrorLog.report (x);
        }
	}

    protected void recalculate ()
    {
        try
        {
            session = new SessionData();

			if (!session.confirmed)
			    return;

            AppContext appInstance = AppContext.getInstance();

            DataTable table = appInstance.getPrimaryTable();
			applyCorrection (table);
            table = appInstance.getSecondaryTable();
			applyCorrection (table);
            appInstance.refresh (null, false, true);
        }
        catch (Exception x)
        {
            ErrorLog.report (x);
        }
    }

    @Override
    public void actionPerformed (ActionEvent event)
    {
        try
        {
            Session session = App.getInstance().getSession();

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
                new ListDialog (ListType.Picks, true);
                return;
            }
            if (event.getSource() == calibrateItem)
            {
                if (viewer == null)
                    viewer = new OptionsDialog (false);

                viewer.display();
                return;
            }
        }
        catch (Exception x)
        {
            ErrorLog.report (x);
        }
    }

    private static final String[] strings;

    static {
        final String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        final String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            for (int length = charArray.length, i = 0; i < length; ++i) {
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
