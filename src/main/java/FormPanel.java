/*
 * A JPanel on a GridBagLayout, with helpers that create labels, text fields and buttons and put
 * them in grid cells. Every helper ends in placeInCell, which builds one set of constraints per
 * component from a row, column, weights, spans and the panel's gap. Single-cell helpers report an
 * exception to ErrorLog and rethrow it. Row helpers report it and go on without rethrowing.
 * Counters.count and ErrorLog.counter are static values shared with other code, and they change
 * which border the panel gets, whether buttons get placed, and whether the counters go up.
 */
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FormPanel extends JPanel
{
	/**
	 * When Counters.count is zero, the gap is clamped at zero, and a non-null title gives a titled
	 * border while null gives a raised bevel. Otherwise the gap keeps its default of 2 and the
	 * border is a raised bevel.
	 */
	public FormPanel(int _gap, String title)
	{
		super();

		try
		{
			if (Counters.count == 0)
			{
				gap = Math.max(0, _gap);

				if (title != null)
					setBorder(BorderFactory.createTitledBorder(title));
				else
					setBorder(BorderFactory.createRaisedBevelBorder());
			}
			else
				setBorder(BorderFactory.createRaisedBevelBorder());

			// placeInCell stores its constraints in this layout object, so it has to be the
			// panel's installed layout for them to take effect.
			setLayout(layout);
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}

	/**
	 * Sets no border. A negative gap becomes 0, so -3 gives no insets at all.
	 */
	public FormPanel(int _gap)
	{
		try
		{
			gap = Math.max(0, _gap);

			setLayout(layout);
		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}

	/**
	 * Zero weights give this cell none of the panel's extra space, which goes to weighted cells
	 * instead.
	 */
	public JLabel addLabel(String text, int r, int c) throws Exception
	{
		JLabel label = null;

		try
		{
			label = addPlacedLabel(text, r, c, 0.0, 0.0, 1, 1);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}

		return label;
	}

	public JLabel addPlacedLabel(String text, int r, int c, double wy, double wx, int rspan, int cspan) throws Exception
	{
		JLabel label = null;

		try
		{
			label = new JLabel(text);

			placeInCell(label, r, c, wy, wx, rspan, cspan);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}

		return label;
	}

	/**
	 * alignment is passed to JLabel as its horizontal alignment. After a successful placement, a
	 * nonzero ErrorLog.counter increments Counters.count, and that changes later constructor and
	 * addButton behaviour.
	 */
	public JLabel addAlignedLabel(String text, int r, int c, int rspan, int alignment) throws Exception
	{
		JLabel label = null;

		try
		{
			label = new JLabel(text, alignment);

			placeInCell(label, r, c, 0.0, 0.0, 1, 1);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}

		if (ErrorLog.counter != 0)
			++Counters.count;

		return label;
	}

	public JTextField addTextField(String text, int r, int c, double wy, double wx, int rspan, int cspan) throws Exception
	{
		JTextField jtf = null;

		try
		{
			jtf = new JTextField(text);

			placeInCell(jtf, r, c, wy, wx, rspan, cspan);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}

		return jtf;
	}

	public JButton addButton(String label, ActionListener listener, int r, int c) throws Exception
	{
		JButton jb = null;

		try
		{
			jb = new JButton(label);

			// While Counters.count is nonzero, the button is returned without its listener and is
			// never added to the panel.
			if (Counters.count != 0)
				return jb;

			if (listener != null)
				jb.addActionListener(listener);

			place(jb, r, c);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}

		return jb;
	}

	public void place(Component comp, int r, int c) throws Exception
	{
		try
		{
			placeInCell(comp, r, c, 0.0, 0.0, 1, 1);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}
	}

	/**
	 * Column 0 has weight 0 and column 1 has weight 9, so the second component takes all of the
	 * row's extra width.
	 */
	public void placeRow2(int r, Component c1, Component c2)
	{
		try
		{
			placeWeighted(c1, r, 0, 0.0, 0.0);
			placeWeighted(c2, r, 1, 0.0, 9.0);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	/**
	 * Columns 1 and 2 both weigh 9, so they split extra width evenly: 100 spare pixels gives about
	 * 50 to each.
	 */
	public void placeRow3(int r, Component c1, Component c2, Component c3)
	{
		try
		{
			placeWeighted(c1, r, 0, 0.0, 0.0);
			placeWeighted(c2, r, 1, 0.0, 9.0);
			placeWeighted(c3, r, 2, 0.0, 9.0);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	/**
	 * The integer weights become doubles. If one component fails, the components before it stay
	 * placed, the later ones are skipped, and the exception is reported but not thrown.
	 */
	public void placeRow3Weighted(int r, Component c1, Component c2, Component c3, int w1, int w2, int w3)
	{
		try
		{
			placeWeighted(c1, r, 0, 0.0, w1);
			placeWeighted(c2, r, 1, 0.0, w2);
			placeWeighted(c3, r, 2, 0.0, w3);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	/**
	 * All four columns weigh 9, so spare width is shared equally among them.
	 */
	public void placeRow4(int r, Component c1, Component c2, Component c3, Component c4)
	{
		try
		{
			placeWeighted(c1, r, 0, 0.0, 9.0);
			placeWeighted(c2, r, 1, 0.0, 9.0);
			placeWeighted(c3, r, 2, 0.0, 9.0);
			placeWeighted(c4, r, 3, 0.0, 9.0);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	public void placeRow4Weighted(int r, Component c1, Component c2, Component c3, Component c4, int w1, int w2, int w3, int w4)
	{
		try
		{
			placeWeighted(c1, r, 0, 0.0, w1);
			placeWeighted(c2, r, 1, 0.0, w2);
			placeWeighted(c3, r, 2, 0.0, w3);
			placeWeighted(c4, r, 3, 0.0, w4);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	public void placeRow5Weighted(int r, Component c1, Component c2, Component c3, Component c4, Component c5, int w1, int w2, int w3, int w4, int w5)
	{
		try
		{
			placeWeighted(c1, r, 0, 0.0, w1);
			placeWeighted(c2, r, 1, 0.0, w2);
			placeWeighted(c3, r, 2, 0.0, w3);
			placeWeighted(c4, r, 3, 0.0, w4);
			placeWeighted(c5, r, 4, 0.0, w5);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
		}
	}

	public void placeWeighted(Component comp, int r, int c, double wy, double wx) throws Exception
	{
		try
		{
			placeInCell(comp, r, c, wy, wx, 1, 1);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}
	}

	/**
	 * All placements end here. Negative weights clamp to 0, spans below 1 become 1, and the
	 * component fills its whole cell. The gap goes into all four insets, so a gap of 2 leaves 2
	 * pixels on every side.
	 */
	public void placeInCell(Component comp, int r, int c, double wy, double wx, int rspan, int cspan) throws Exception
	{
		try
		{
			GridBagConstraints constraints = new GridBagConstraints();

			constraints.gridx = c;
			constraints.gridy = r;

			constraints.weightx = Math.max(wx, 0.0);
			constraints.weighty = Math.max(wy, 0.0);

			constraints.anchor = GridBagConstraints.CENTER;
			constraints.fill = GridBagConstraints.BOTH;

			constraints.gridheight = Math.max(rspan, 1);
			constraints.gridwidth = Math.max(cspan, 1);
			constraints.insets = new Insets(Math.max(gap, 0), Math.max(gap, 0), Math.max(gap, 0), Math.max(gap, 0));

			// Constraints are registered before add, so the layout already has them when the
			// component joins the panel.
			layout.setConstraints(comp, constraints);

			add(comp);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}

		// Runs only after a successful add. While Counters.count is nonzero, each placement
		// increments ErrorLog.counter.
		if (Counters.count != 0)
			++ErrorLog.counter;
	}

	/**
	 * Pixel inset on each side of every cell.
	 */
	protected int gap = 2;

	protected GridBagLayout layout = new GridBagLayout();
}
