/*
 * Iteratively moves the nodes of two networks so that modelled times between node pairs match
 * observed values. Five passes over the observation rows compute each row's residual from current
 * positions, accumulate per-epoch absolute residuals and displacements on both nodes, then call
 * update on every node. Afterwards each node stores into its network and column-change events fire
 * on both node tables.
 */
import java.util.ArrayList;

public class NetworkAdjustment extends PersistentItem
{
	/**
	 * One entry per row of the first network's node table; list position equals row index, which
	 * observation rows use to look nodes up.
	 */
	protected ArrayList<Node2> firstNodes = new ArrayList<Node2>();
	protected ArrayList<Node2> secondNodes = new ArrayList<Node2>();


	public NetworkAdjustment()
	{
		locked = true;
		label = strings[0];
		loaded = true;
		maxLength = 512;
		active = false;
	}


	protected boolean buildNodes()
	{
		try
		{
			firstNodes.clear();
			secondNodes.clear();
			for (int i = 0; i < Columns.firstNetwork.nodes.getRowCount(); i++)
			{
				final Node2 n = new Node2(this);
				n.index = i;
				// Sized epochCount + 1 so epochs 1..epochCount index directly; slot 0 stays
				// unused.
				n.residualSum = new double[Columns.epochCount + 1];
				n.residualCount = new double[Columns.epochCount + 1];
				n.x0 = Columns.firstNetwork.x[i];
				n.y0 = Columns.firstNetwork.y[i];
				n.x = n.x0;
				n.y = n.y0;
				firstNodes.add(n);
			}
			for (int i = 0; i < Columns.secondNetwork.nodes.getRowCount(); i++)
			{
				final Node2 n = new Node2(this);
				n.index = i;
				n.residualSum = new double[Columns.epochCount + 1];
				n.residualCount = new double[Columns.epochCount + 1];
				n.x0 = Columns.secondNetwork.x[i];
				n.y0 = Columns.secondNetwork.y[i];
				n.x = n.x0;
				n.y = n.y0;
				secondNodes.add(n);
			}
			return true;
		}
		catch (Exception e)
		{
			// Callers see false, with the message copied into description and the item made
			// visible.
			ErrorLog.log(e);
			description = e.getMessage();
			visible = true;
			return false;
		}
	}

	@Override
	public boolean accepts(StatusListener status)
	{
		try
		{
			AppContext context = AppContext.getInstance();
			Dataset dataset = Columns.observations;
			boolean azimuthal = properties.getBoolean(strings[1], false);
			boolean autozero = properties.getBoolean(strings[4], false);
			buildNodes();
			// total counts every row of every pass, the same way counter advances, so progress
			// runs from 0 to 100.
			final int iterations = 5;
			double total = (double) iterations * dataset.getRowCount();
			int errors = 0;
			long counter = 0;
			for (int it = 0; it < iterations; it++)
			{

				for (Node2 n : secondNodes)
				{
					n.reset();
				}
				for (Node2 n : firstNodes)
				{
					n.reset();
				}

				errors = 0;

				for (int i = 0; i < dataset.getRowCount(); i++)
				{

					float obs = dataset.getFloat(i, Columns.valueColumn);
					int epoch = dataset.getInt(i, Columns.epochColumn);

					// rows outside the epoch or value range are skipped but still counted for progress
					if (epoch >= 1 && epoch <= Columns.epochCount && obs >= 5.1f && obs < 6000)
					{
						// An index outside either node list throws and ends the whole run through
						// the catch below.
						int firstIndex = dataset.getInt(i, Columns.firstNodeColumn);
						int secondIndex = dataset.getInt(i, Columns.secondNodeColumn);
						Node2 n1 = firstNodes.get(firstIndex);
						Node2 n2 = secondNodes.get(secondIndex);
						double x1 = n1.x;
						double y1 = n1.y;
						double x2 = n2.x;
						double y2 = n2.y;
						double a = x2 - x1;
						double b = y2 - y1;
						// The 1e-10 term keeps distance above zero when the two nodes coincide.
						double distance = Math.sqrt(1e-10 + a * a + b * b);
						double rad = Math.atan2(b, a);
						float scale1 = Columns.firstNetwork.getScale(epoch, firstIndex);
						float scale2 = Columns.secondNetwork.getScale(epoch, secondIndex);
						// Modelled time is 1000 times distance over the mean scale, e.g. distance
						// 3 with scales 2 and 4 gives 1000 * 3 / 3 = 1000.
						float modelTime = 1000f * (float) distance / (0.5f * (scale1 + scale2));
						// Negative biases are clamped to zero before being subtracted.
						float bias1 = Math.max(Columns.firstNetwork.getBias(epoch, firstIndex, rad, azimuthal, autozero), 0);
						float bias2 = Math.max(Columns.secondNetwork.getBias(epoch, secondIndex, rad, azimuthal, autozero), 0);
						float res = obs + Columns.firstNetwork.offsets[firstIndex][epoch] - bias2 - bias1 - modelTime;
						// A residual above 20 marks both nodes as outliers even though it is still
						// used below.
						if (res > 20)
						{
							n1.outliers++;
							n2.outliers++;
						}
						if (Math.abs(res) < 3000)
						{

							n1.residualSum[epoch] += (double) Math.abs(res);
							n1.residualCount[epoch] += 1d;
							n2.residualSum[epoch] += (double) Math.abs(res);
							n2.residualCount[epoch] += 1d;

							// ro turns the residual back into distance with this node's scale,
							// e.g. res 50 at scale 2 gives 0.1. rad points from n1 to n2, so a
							// positive residual pushes n1 back and n2 forward, apart, and a
							// negative one draws them together.
							double ro1 = 0.001 * res * scale1;
							n1.dx -= ro1 * Math.cos(rad);
							n1.dy -= ro1 * Math.sin(rad);
							n1.weight += 1d;

							double ro2 = 0.001 * res * scale2;
							n2.dx += ro2 * Math.cos(rad);
							n2.dy += ro2 * Math.sin(rad);
							n2.weight += 1d;
						}
						else errors++;
					}

					counter++;

					if (counter % 50000 == 0) status.setProgress(100.0 * counter / total);

				}
				for (Node2 n1 : firstNodes)
				{
					n1.update();
				}
				for (Node2 n2 : secondNodes)
				{
					n2.update();
				}

				// Prints a label with the count of rows rejected in this pass for an absolute
				// residual of 3000 or more.
				System.out.println(strings[6] + errors);

			}

			status.setProgress(0.0);
			counter = 0;

			for (Node2 n1 : firstNodes)
			{
				counter += n1.store(Columns.firstNetwork);
			}
			// Listeners hear of the three changed columns only after every first-network node has
			// stored.
			context.getTableEvents().columnChanged(Columns.firstNetwork.nodes, strings[3]);
			context.getTableEvents().columnChanged(Columns.firstNetwork.nodes, strings[2]);
			context.getTableEvents().columnChanged(Columns.firstNetwork.nodes, strings[5]);
			for (Node2 n2 : secondNodes)
			{
				counter += n2.store(Columns.secondNetwork);
			}

			context.getTableEvents().columnChanged(Columns.secondNetwork.nodes, strings[3]);
			context.getTableEvents().columnChanged(Columns.secondNetwork.nodes, strings[2]);
			context.getTableEvents().columnChanged(Columns.secondNetwork.nodes, strings[5]);

			return true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
			description = e.getMessage();
			visible = true;
			return false;
		}
	}


	private static final String[] strings;

	// decodes the string table
	static
	{
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int mask;
				switch (j % 5)
				{
					case 0:
						mask = 122;
						break;
					case 1:
						mask = 43;
						break;
					case 2:
						mask = 43;
						break;
					case 3:
						mask = 17;
						break;
					default:
						mask = 53;
						break;
				}
				chars[j] = (char) (chars[j] ^ mask);
			}
			decoded[i] = new String(chars).intern();
		}
		strings = decoded;
	}
}
