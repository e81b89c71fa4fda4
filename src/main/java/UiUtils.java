/*
 * Static Swing helpers for setting the main frame's cursor, applying enabled state or background
 * colour to a component and optionally its whole subtree, and parsing text into numbers clamped to
 * a range with a fallback default. The field variants also write a clamped or default result back
 * into the text field so it shows the returned value. Failures are logged or turned into the
 * default; none propagate.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class UiUtils {
    public static boolean disabled;

    /**
     * type is a Cursor constant such as Cursor.WAIT_CURSOR; an unknown value makes
     * getPredefinedCursor throw, which is logged, and a missing main frame makes the call a no-op.
     */
    public static void setCursorType(int type) {
        try {
            JFrame frame = AppContext.instance().mainFrame();
            if (frame == null) return;

            frame.setCursor(Cursor.getPredefinedCursor(type));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * With fromContainers false only component itself changes; with true the walk is depth-first
     * over every descendant, each child recursing with true.
     */
    public static void setEnabledRecursive(Component component, boolean newState, boolean fromContainers) {
        try {
            if (component == null) return;

            component.setEnabled(newState);

            if (!fromContainers) return;
            if (!(component instanceof Container)) return;

            Component[] cs = ((Container) component).getComponents();

            if (cs == null) return;

            for (Component child : cs) {
                setEnabledRecursive(child, newState, true);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public static void setBackgroundRecursive(Component component, Color color, boolean fromContainers) {
        try {
            if (component == null) return;

            component.setBackground(color);

            if (!fromContainers) return;
            if (!(component instanceof Container)) return;

            Component[] cs = ((Container) component).getComponents();

            if (cs == null) return;

            for (Component child : cs) {
                setBackgroundRecursive(child, color, true);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Example: "150" with default 0 and range 0..100 returns 100, while "abc" or null returns 0;
     * the default itself is never clamped.
     */
    public static int parseIntClamped(String text, int defaultValue, int minValue, int maxValue) {
        try {
            int value = Integer.parseInt(text);
            if (value > maxValue) return maxValue;
            if (value < minValue) return minValue;
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseIntFieldClamped(JTextField field, int defaultValue, int minValue, int maxValue) {
        try {
            // Text inside the range is left as typed; only out-of-range or unparsable text is
            // overwritten.
            int value = Integer.parseInt(field.getText());
            if (value > maxValue) {
                field.setText(Integer.toString(maxValue));
                return maxValue;
            }
            if (value >= minValue) return value;

            field.setText(Integer.toString(minValue));
            return minValue;
        } catch (Exception ignored) {
            // A failing setText is swallowed so the default is still returned.
            try {
                field.setText(Integer.toString(defaultValue));
            } catch (Exception ignored2) {
            }
            return defaultValue;
        }
    }

    public static double parseDoubleFieldClamped(JTextField field, double defaultValue, double minValue, double maxValue) {
        try {
            double value = Double.parseDouble(field.getText());
            if (value > maxValue) {
                field.setText(Double.toString(maxValue));
                return maxValue;
            }
            // The negated test lets NaN, which Double.parseDouble accepts from "NaN", through
            // unchanged, since it compares false against both bounds.
            if (!(value < minValue)) return value;

            field.setText(Double.toString(minValue));
            return minValue;
        } catch (Exception ignored) {
            try {
                field.setText(Double.toString(defaultValue));
            } catch (Exception ignored2) {
            }
            return defaultValue;
        }
    }

    public static double parseDoubleClamped(String text, double defaultValue, double minValue, double maxValue) {
        try {
            double value = Double.parseDouble(text);
            if (value > maxValue) return maxValue;
            if (value < minValue) return minValue;
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
