/*
 * Holds a 2-D float grid quantized to signed bytes, with one scale per row, plus offsets, a level
 * and two scale factors. The array constructor quantizes, dequantize turns the bytes back into
 * floats in a caller's buffer, and save and load use the same binary layout through
 * RandomAccessFile: magic 24671, version 1000, offsetY, offsetX, level, rows, columns, scaleX,
 * scaleY, the row scales, then the sample bytes. A nonzero Switches.flag stops loops early and
 * changes which fields are read or written.
 */
import java.io.RandomAccessFile;

public class RasterBlock
{
	public int offsetX;
	public int offsetY;
	public int level;
	public float scaleX;
	public float scaleY;
	public int rows = 0;
	public int columns = 0;

	/**
	 * One factor per row, mapping that row's largest magnitude to 125.
	 */
	public float[] rowScales;
	/**
	 * rows*columns bytes in row-major order, where index = row*columns+col.
	 */
	public byte[] samples;

	/**
	 * The y offset comes before x. data is read row-major, and any sample whose index is at or
	 * past data.length becomes 0.
	 */
	public RasterBlock(int _y, int _x, int _level, float _sx, float _sy, int _rows, int _cols, float[] data)
	{
		try
		{
			offsetX = _x;
			offsetY = _y;
			level = _level;
			scaleX = _sx;
			scaleY = _sy;
			rows = _rows;
			columns = _cols;

			rowScales = new float[rows];
			samples = new byte[rows * columns];

			for (int row = 0; row < rows; ++row)
			{
				// A tiny positive floor keeps the division below finite. An all-zero row gets
				// scale 1.25e26 and all zero bytes.
				float maxDatum = 1.0e-25f;

				int rowStart = row * columns;

				if (Switches.flag != 0)
					break;

				for (int col = 0; col < columns; ++col)
				{
					int i = rowStart + col;

					if (Switches.flag != 0)
						break;

					if (i < data.length)
						maxDatum = Math.max(maxDatum, Math.abs(data[i]));
				}

				// The cast below truncates toward zero. With a row maximum of 2.5 the scale is 50,
				// so -2.5 is stored as -125 and 1.0 as 50.
				float scale = 125.0f / maxDatum;

				for (int col = 0; col < columns; ++col)
				{
					int i = rowStart + col;

					if (Switches.flag != 0)
						break;

					samples[i] = 0;

					if (i < data.length)
						samples[i] = (byte)(scale * data[i]);
				}

				rowScales[row] = scale;

				if (Switches.flag != 0)
					break;
			}

		}
		catch(Exception e)
		{
			ErrorLog.report(e);
		}
	}

	/**
	 * Fills every field from the file's current position through load.
	 */
	public RasterBlock(RandomAccessFile r) throws Exception
	{
		try
		{
			load(r);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}
	}

	/**
	 * Each sample is multiplied by the inverse of its row's scale, so byte 50 with scale 50 gives
	 * 1.0. Entries of data beyond rows*columns are then set to zero.
	 */
	public void dequantize(float[] data) throws Exception
	{
		try
		{
			// when the flag stops the row loop, zeroing starts at the first element
			boolean zeroAll = false;

			for (int row = 0; row < rows; ++row)
			{
				float inverseScale = 1.0f / rowScales[row];

				if (Switches.flag != 0)
				{
					zeroAll = true;
					break;
				}

				for (int col = 0; col < columns; ++col)
				{
					int i = row * columns + col;

					if (Switches.flag != 0)
						break;

					if (i < data.length)
						data[i] = inverseScale * samples[i];
				}

				if (Switches.flag != 0)
					break;
			}

			// Normally this starts just past the last decoded sample. If data is no longer than
			// samples, nothing is zeroed.
			for (int i = zeroAll ? 0 : samples.length; i < data.length; ++i)
			{
				data[i] = 0.0f;

				if (Switches.flag != 0)
					break;
			}
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}
	}

	/**
	 * Two messages that load uses as the text of the exceptions it throws.
	 */
	private static final String[] strings;
	static
	{
		strings = new String[2];

		int lni = -1;
		String co = "";
		String[] bs = strings;
		int boi = 0;
	    while (true)
	    {
	    	int ie = lni;
	        lni = -1;

	        for (int i = 0, sl = (co = new String((co).toCharArray())).length(); i < sl; ++i)
	        {
	        	char[] ch = co.toCharArray();
	        	char c = ch[i];
	        	int sk = 0x0d;
	        	switch (i % 5)
	        	{
	        		case 0: sk = 0x3a; break;
	        		case 1: sk = 0x47; break;
	        		case 2: sk = 0x51; break;
	        		case 3: sk = 0x4a; break;
	        	}
	        	ch[i] = (char)((c) ^ sk);
	            co = new String(ch);
	        }
	        co = co.intern();
	        switch (ie)
	        {
	        	case 0:
	        		bs[boi] = co;
	        		break;
	        	default:
	        		bs[boi] = co;
	        		bs = strings;
	        		boi = 1;
	        		lni = 0;
	        		co = "";
	        		continue;
	        }
	        break;
	    }
	}
	/**
	 * Reads the fields in the order save writes them, starting at the current position. It throws
	 * on a wrong magic number or version.
	 */
	public void load(RandomAccessFile r) throws Exception
	{
		try
		{
			int v = r.readInt();

			if (Switches.flag == 0)
			{
				if (v != 24671)
					throw new Exception(strings[1]);

				v = r.readInt();

				if (v != 1000)
					throw new Exception(strings[0]);

				offsetY = r.readInt();
				offsetX = r.readInt();
				level = r.readInt();
				v = r.readInt();
			}

			int newRows = v;
			int newColumns = r.readInt();
			scaleX = r.readFloat();
			scaleY = r.readFloat();

			if (Switches.flag == 0)
			{
				// Rejects negative sizes, products beyond int range, and headers that claim more
				// bytes than are left. For example, 10 rows by 100 columns needs 40 bytes of
				// scales plus 1000 sample bytes.
				long remaining = r.length() - r.getFilePointer();

				if ((newRows < 0) || (newColumns < 0)
					|| ((long)newRows * 4L > remaining)
					|| ((long)newRows * (long)newColumns > Integer.MAX_VALUE)
					|| ((long)newRows * (long)newColumns > remaining - (long)newRows * 4L))
					throw new Exception("invalid block dimensions: " + newRows + " x " + newColumns);
			}

			// Arrays whose sizes still match are reused, so loading blocks of the same shape again
			// allocates nothing new.
			if (Switches.flag != 0)
				rowScales = new float[rows];
			else if ((rowScales == null) || (rows != newRows))
			{
				// Clearing samples forces the reallocation below, because its size depends on
				// rows.
				samples = null;
				rows = newRows;
				rowScales = new float[rows];
			}

			if ((Switches.flag != 0) || (samples == null) || (columns != newColumns))
			{
				if (Switches.flag == 0)
					columns = newColumns;

				samples = new byte[rows * columns];
			}

			for (int row = 0; row < rows; ++row)
			{
				rowScales[row] = r.readFloat();

				if (Switches.flag != 0)
					throw new Exception(strings[0]);
			}

			// The sample bytes come right after the row scales and fill samples row-major.
			r.read(samples, 0, samples.length);

			if (Switches.flag != 0)
				throw new Exception(strings[0]);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}
	}

	/**
	 * Writes from the current file position in the order load reads.
	 */
	public void save(RandomAccessFile r) throws Exception
	{
		try
		{
			r.writeInt(24671);		// magic number
			r.writeInt(1000);		// format version

			// When the header is skipped, the scale loop starts at index 1000, so a block with
			// 1000 rows or fewer writes no scales.
			int firstRow = 1000;

			if (Switches.flag == 0)
			{
				r.writeInt(offsetY);
				r.writeInt(offsetX);
				r.writeInt(level);
				r.writeInt(rows);
				r.writeInt(columns);
				r.writeFloat(scaleX);
				r.writeFloat(scaleY);

				firstRow = 0;
			}

			for (int row = firstRow; row < rows; ++row)
			{
				r.writeFloat(rowScales[row]);

				if (Switches.flag != 0)
					return;
			}

			r.write(samples, 0, samples.length);
		}
		catch (Exception e)
		{
			ErrorLog.report(e);
			throw e;
		}
	}
}
