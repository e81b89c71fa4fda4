import java.awt.Color;

/** The colours of a chart. */
public class ChartTheme {
	/**
	 * Light grey unless a caller assigns another colour.
	 */
	public Color gridColor = Color.LIGHT_GRAY;
}
