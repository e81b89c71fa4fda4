import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

/**
 * A scroll bar implementation which maps an adjustment event to a special
 * updater, so that it is scaled by a certain mapping into the current range.
 */
public class ScaledScrollBar extends JScrollBar implements AdjustmentListener {

    public boolean adjusting = true; //ignore adjustment events if this is true

    protected int mode;

    //range of the data displayed
    protected double rangeMin = 0;  //range minimum
    protected double rangeMax = 110; //range maximum

    protected double visibleStart = 0; //first visible value (edge)
    protected double visibleEnd = 110; //last visible value (edge)

    protected double scale = 1; //scale from original values to scrollbar
    protected double offset = 1;    //offset from original values to scrollbar

    public Layer direction = Layer.Normal; //how to scale: Normal or Inverted

    protected WeakReference<Updater> listener; //who to report updates to

    /**
     * Create a new scaled scroll bar.
     * 
     * @param type Either HORIZONTAL or VERTICAL
     * @param toUpdate The updater to update on scroll, may be null.
     */
    public ScaledScrollBar(int type, Updater toUpdate) {
        super(type);

        try {
            if (toUpdate != null) listener = new WeakReference<Updater>(toUpdate);

            addAdjustmentListener(this);

            setEnabled(false);
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Invoked each time the scrollbar has changed in value, either due to
     * manual adjustment or due to a call to fitRange*(), i.e. due to the
     * scrollbar range having changed. The updater will be notified if the
     * scrollbar has been changed due to manual adjustment.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        try {
            if (adjusting) return;

            //check if all data is displayed
            double extent = getVisibleAmount();
            if (extent > 9998) {
                reset(); //reset to initial values
                return;
            }

            //calculate new visible range
            double st = 0;
            double en = 0;
            if (getOrientation() == HORIZONTAL) {
                st = (getValue() - offset) / scale;
                en = (getValue() - offset) / scale + (visibleEnd - visibleStart);
            }
            else {
                if (direction == Layer.Inverted) {
                    st = (getValue() - offset) / scale;
                    en = (getValue() - offset) / scale + (visibleEnd - visibleStart);
                }
                else {
                    st = (getValue() - offset) / scale - (visibleEnd - visibleStart);
                    en = (getValue() - offset) / scale;
                }
            }

            //call updaters update method
            Updater updater = null;
            if (listener != null) updater = listener.get();
            if (updater != null) updater.update(this, this.getOrientation(), st, en);
        } catch (Exception ex) {
            ErrorLog.report(ex);
        }
    }

    /**
     * Reset the scrollbar to disabled, with initial values.
     */
    public void reset() {
        try {
            adjusting = true;
            setValues(0, 10000, 0, 10000);
            setEnabled(false);
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    /**
     * Inform the scrollbar about a change of range. Change scale and offset
     * parameters so that the range [lower..upper] is fit into the range
     * [0..10000]. Set the position and visible ranges of the scrollbar to match
     * the visible range specified by [visibleLower..visibleUpper].
     */
    public void setRange(double lower, double upper, double visibleLower, double visibleUpper) {
        try {
            adjusting = true;

            //total range, including the visible range
            rangeMin = Math.min(visibleLower, lower);
            rangeMax = Math.max(visibleUpper, upper);
            visibleStart = visibleLower;
            visibleEnd = visibleUpper;

            double extent = Math.abs(visibleUpper - visibleLower);
            if (extent >= 0.999 * Math.abs(rangeMax - rangeMin)) {
                reset(); //reset to initial values
                return;
            }

            //horizontal bars scale linearly, vertical ones depend on the direction
            if (getOrientation() == HORIZONTAL) {
                fitRangeLinear();
            }
            else if (direction == Layer.Inverted) fitRangeAscending();
            else fitRangeDescending();

            adjusting = false;
        } catch (Exception e) {
            ErrorLog.report(e);
            setEnabled(false);
        }
    }

    //change scrollbar range
    protected void fitRangeAscending() {
        try {
            adjusting = true;

            double extent = (visibleEnd - visibleStart) * 10000.0 / (rangeMax - rangeMin);
            if (extent > 9999.5) {
                reset(); //reset to initial values
                return;
            }

            //set scaling and offset parameters
            scale = (10000.0 - extent) / (rangeMax - rangeMin - (visibleEnd - visibleStart));
            offset = 0 - scale * rangeMin;
            double position = scale * visibleStart + offset;

            setValues((int) position, (int) extent, 0, 10000);
            if (!isEnabled()) setEnabled(true);

            adjusting = false;
        } catch (Exception e) {
            ErrorLog.report(e);
            setEnabled(false);
        }
    }

    //change scrollbar range
    protected void fitRangeDescending() {
        try {
            adjusting = true;

            double extent = Math.abs(visibleEnd - visibleStart) * 10000.0 / Math.abs(rangeMax - rangeMin);
            if (extent > 9999.5) {
                reset(); //reset to initial values
                return;
            }

            //set scaling and offset parameters
            scale = -(10000.0 - extent) / (rangeMax - rangeMin - (visibleEnd - visibleStart));
            offset = 0.0 - scale * rangeMax;
            double position = scale * visibleEnd + offset;

            setValues((int) position, (int) extent, 0, 10000);
            if (!isEnabled()) setEnabled(true);

            adjusting = false;
        } catch (Exception e) {
            ErrorLog.report(e);
            setEnabled(false);
        }
    }

    //change scrollbar range
    protected void fitRangeLinear() {
        try {
            adjusting = true;

            double extent = (visibleEnd - visibleStart) * 10000.0 / (rangeMax - rangeMin);
            if (extent > 9999.5) {
                reset(); //reset to initial values
                return;
            }

            //set scaling and offset parameters
            scale = (10000.0 - extent) / (rangeMax - rangeMin - (visibleEnd - visibleStart));
            offset = 0.0 - scale * rangeMin;
            double position = scale * visibleStart + offset;

            //set extent (scroll step)

            setValues((int) position, (int) extent, 0, 10000);
            if (!isEnabled()) setEnabled(true);

            adjusting = false;
        } catch (Exception e) {
            ErrorLog.report(e);
            setEnabled(false);
        }
    }
}
