/** The item type a ColorSetting gives a colour to; it has no members of its own. */
public class ColorItem {
}
