import java.io.BufferedWriter;

public class ReportWriter extends BaseRenderer
{

	protected int channelId;
	protected BufferedWriter writer;
	protected boolean hasMinimum;
	protected boolean hasMaximum;
	protected boolean writeIndex;
	protected boolean formatValue;
	protected int cachedFirstIndex = -9999;
	protected int cachedSecondIndex = -9999;
	private static final String[] stringTable;

	// decodes the string table with a repeating five-character XOR key
	static
	{
		String decoded[] = new String[4];
		String target[] = decoded;
		int i = 0;
		String s = "";
		byte state = -1;
		decode:
		do
		{
			byte current = state;
			char chars[] = s.toCharArray();
			int j = chars.length;
			char work[] = chars;
			for (int k = 0; j > k; k++)
			{
				work[k] = (char) (work[k] ^ "\u006b\u007f\u0064\u001e\u0006".charAt(k % 5));
			}

			String plain = (new String(work)).intern();
			j = current;
			switch (j)
			{
			default:
				target[i] = plain;
				target = decoded;
				i = 1;
				s = "";
				state = 0;
				break;

			case 0:
				target[i] = plain;
				target = decoded;
				i = 2;
				s = "";
				state = 1;
				break;

			case 1:
				target[i] = plain;
				target = decoded;
				i = 3;
				s = "";
				state = 2;
				break;

			case 2:
				target[i] = plain;
				stringTable = decoded;
				break decode;
			}
		}
		while (true);
	}

	public ReportWriter(Host host, Table table, BufferedWriter writer, String columnName, boolean hasMinimum, boolean hasMaximum,
			boolean formatValue, boolean writeIndex)
	{
		try
		{
			this.formatValue = formatValue;
			this.writeIndex = writeIndex;
			this.hasMinimum = hasMinimum;
			this.hasMaximum = hasMaximum;
			this.host = host;
			this.writer = writer;
			channelId = table.columnIndex(columnName);
		}
		catch (Exception exception)
		{
			ErrorLog.log(exception);
		}
	}

	@Override
	public void recalculate() throws Exception
	{

	}

	@Override
	public void evaluateRow() throws Exception
	{
		try
		{
			float value = data.getFloat(row, channelId);
			if (invalid || masked)
			{
				if (hasMinimum)
				{
					value = -9999F;
				}
				if (hasMaximum)
				{
					return;
				}
			}
			if (value < 0.0F && hasMaximum)
			{
				return;
			}
			String line = "";
			if (formatValue)
			{
				line = String.format(stringTable[1], new Object[] {
					Integer.valueOf((int) gridX), Integer.valueOf((int) gridY), Integer.valueOf((int) posX), Integer.valueOf((int) posY), Float.valueOf(value)
				});
			}
			if (writeIndex)
			{
				if (cachedFirstIndex < 0)
				{
					cachedFirstIndex = points.getColumnIndex(stringTable[3]);
				}
				if (cachedSecondIndex < 0)
				{
					cachedSecondIndex = data.columnIndex(stringTable[0]);
				}
				int pointValue = points.getInt(pointIndex, cachedFirstIndex);
				int rowValue = data.getInt(row, cachedSecondIndex);
				line = String.format(stringTable[2], new Object[] {
					Integer.valueOf(pointValue), Integer.valueOf(rowValue), Float.valueOf(value)
				});
			}
			writer.write(line);
			writer.newLine();
		}
		catch (Exception exception)
		{
			ErrorLog.log(exception);
			throw exception;
		}
	}
}
