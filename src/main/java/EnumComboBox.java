/*
 * A combo box whose selected position maps straight onto BoundsRegion.values(), with its three
 * labels added in the order 2, 0, 1 from a decoded table. Position i stands for the i-th enum
 * constant, so the item order fixes which label means which region.
 */
import javax.swing.JComboBox;

public class EnumComboBox extends JComboBox<String> {

  final AppContext2 owner;

  public EnumComboBox(AppContext2 owner) {
    super();
    this.owner=owner;
    addItem(itemLabels[2]);
    addItem(itemLabels[0]);
    addItem(itemLabels[1]);
  }

  public BoundsRegion getSelectedValue() {
    // With nothing selected the index is -1 and this throws ArrayIndexOutOfBoundsException.
    return BoundsRegion.values()[getSelectedIndex()];
  }

  private static final String[] itemLabels;

  static {
    // string table, decoded at class load
    String[] decoded = new String[3];
    for (int n = 0; n < decoded.length; n++) decoded[n] = decode("");
    itemLabels = decoded;
  }

  private static String decode(String s) {
      char[] c = s.toCharArray();
      int k = c.length;
      // Same position-modulo-5 XOR scheme as elsewhere, with a different set of key values.
      for (int j = 0; k > j; j++)
        c[j] ^= (char) (j%5 == 1 ? 28
              : j%5 == 2 ? 68
              : j%5 == 3 ? 109
              : j%5 == 4 ? 1
              : 110);
      return new String(c).intern();
    }
}
