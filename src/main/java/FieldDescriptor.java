/**
 * Describes one field of a record layout: number, value type, justification, length, name, label
 * and output settings. writeRecord lays the field out as fixed-width text in a byte array: it
 * blanks 40 bytes from fieldStart, writes the name (four names are swapped for substitutes from
 * the decoded table), then the label from offset 4, the one-based number from offset 26, and a
 * type code from offset 31 chosen for Int, Float, Short or FloatIBM, falling back to the number
 * text. Offsets 3 and 25 are reset to spaces. Errors such as a too-short array are only printed.
 */
public class FieldDescriptor	
{
    public int number = 0;

    public ValueType type = ValueType.Int;

    public Justification justification = Justification.None;

    public int length = 0;

    public String name = STRINGS[12];
	
    public String label = STRINGS[12];
	
    public ValueType format = ValueType.Int;

    public int precision = 0;

    public ValueType outputType = ValueType.Int;

    public boolean flagged = false;

    public boolean enabled = true;

    public double weight;

    protected String description = "";

    protected String notes = "";

    private static final String[] STRINGS;

    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

        STRINGS = new String[encoded.length];

        for (int i = 0; i < encoded.length; i++)
        {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR masking applied to the stored strings
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            switch (i % 5)
            {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 49;
                    break;
                default:
                    mask = 40;
                    break;
            }

            chars[i] = (char) (chars[i] ^ mask);
        }

        return new String(chars).intern();
    }

    public void writeRecord(byte[] arr, int fieldStart) 
    {
        try
        {
            for (int i = 0; i < 40; i++)
            {
                arr[fieldStart + i] = 32;
            }

            String s = this.name;

            if (this.name.equalsIgnoreCase(STRINGS[5])) s = STRINGS[6];
            if (this.name.equalsIgnoreCase(STRINGS[9])) s = STRINGS[8];
            if (this.name.equalsIgnoreCase(STRINGS[11])) s = STRINGS[4];
            if (this.name.equalsIgnoreCase(STRINGS[1])) s = STRINGS[7];

            byte[] b = s.getBytes();

            for (int i = 0; i < b.length; i++)
            {
                arr[fieldStart + i] = b[i];
            }

            fieldStart += 4;

            arr[fieldStart - 1] = 32;

            b = this.label.getBytes();

            for (int i = 0; i < b.length; i++)
            {
                arr[fieldStart + i] = b[i];
            }

            fieldStart += 22;

            arr[fieldStart - 1] = 32;

            String sNumber = Integer.toString(this.number + 1);

            b = sNumber.getBytes();

            for (int i = 0; i < b.length; i++)
            {
                arr[fieldStart + i] = b[i];
            }

            fieldStart += 5;

            s = sNumber;

            if (this.type == ValueType.Int) s = STRINGS[2];
            if (this.type == ValueType.Float) s = STRINGS[3];
            if (this.type == ValueType.Short) s = STRINGS[10];
            if (this.type == ValueType.FloatIBM) s = STRINGS[0];

            b = s.getBytes();

            for (int i = 0; i < b.length; i++)
            {
                arr[fieldStart + i] = b[i];
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        try
        {
            return String.format(STRINGS[13], this.name, this.label);
        }
        catch (Exception exc)
        {
            return STRINGS[12];
        }
    }
}
