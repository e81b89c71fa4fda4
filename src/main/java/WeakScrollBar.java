/*
 * Maps a double range minValue..maxValue onto a scroll bar with a fixed 0..10000 integer scale.
 * setRange turns a visible interval into a value and an extent, and adjustmentValueChanged turns
 * the bar's position back into low and high doubles for a PointVisitor. The visitor is held only
 * through a WeakReference. resetPending makes adjustment events raised by setValues inside
 * setRange or reset be ignored, and reset shows the full range with the bar disabled.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.ref.WeakReference;

import javax.swing.JScrollBar;

public class WeakScrollBar extends JScrollBar implements AdjustmentListener
{
    public boolean resetPending;
    protected int orientation;
    protected double minValue;
    protected double maxValue;
    protected double visibleLow;
    protected double visibleHigh;
    protected WeakReference<PointVisitor> listenerRef;

    /**
     * Starts disabled and pending, with a default range of 0..110. The listener is stored only
     * when it is non-null.
     */
    public WeakScrollBar(int orient, PointVisitor listener)
    {
        super(orient);
        resetPending = true;
        minValue = 0.0D;
        maxValue = 110D;
        visibleLow = 0.0D;
        visibleHigh = 110D;

        try {
            if(ScrollFlags.mode == 0)
            {
                if(listener != null)
                    listenerRef = new WeakReference<PointVisitor>(listener);
                addAdjustmentListener(this);
                setEnabled(false);
            }
        } catch(Exception ex) {
            ErrorLog.report(ex);
        }
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        int mode = ScrollFlags.mode;
        try {
            int amount = resetPending ? 1 : 0;
            if(mode == 0)
            {
                // While resetPending is true, the event came from setValues inside setRange or
                // reset, so it is dropped.
                if(amount != 0)
                    return;
                amount = getVisibleAmount();
            }

            double span = amount;
            double visible;

            if(mode == 0)
            {
                // the scroll bar covers the whole range
                if(span > 99998D)
                {
                    reset();
                    return;
                }

                // Converts the extent from 0..10000 units into range units; for example, extent
                // 2500 on range 0..100 gives 25.
                span *= maxValue - minValue;
                visible = span / 10000D;
            }
            else
                visible = span / 99998D;

            // low is the scrollable distance (range minus visible width) per unit of free track
            // (10000 minus extent), times the value. For example, range 0..100, visible 25, extent
            // 2500 and value 3750 give 75 / 7500 = 0.01, so low = 37.5 and high = 62.5.
            double remaining = maxValue - minValue - (visibleHigh - visibleLow);
            double highDivisor = 10000D - (double)amount;
            double remainingRatio = remaining / highDivisor;
            double low = minValue + remainingRatio * (double)getValue();
            double high = low + visible;

            Object target = listenerRef;
            if(mode == 0)
            {
                // Stops when no listener was given or its referent has been collected.
                if(target == null)
                    return;
                target = listenerRef.get();
            }
            PointVisitor listener = (PointVisitor)target;
            if(mode == 0 && listener == null)
                return;
            listener.accept(this, getOrientation(), low, high);

        } catch(Exception ex) {
            ErrorLog.report(ex);
            return;
        }
    }

    /**
     * Shows the full 0..10000 extent and disables the bar. resetPending stays true, so later
     * adjustment events are dropped until setRange succeeds.
     */
    public void reset()
    {
        try {
            resetPending = true;
            super.setValues(0, 10000, 0, 10000);
            super.setEnabled(false);
            return;
        } catch(Exception ex) {
            ErrorLog.report(ex);
            return;
        }
    }

    /**
     * Clips low and high into min..max and stores all four. The extent is 10000 × visible / range,
     * and the value is (low − min) × (10000 − extent) / (range − visible). For example, window
     * 37.5..62.5 on range 0..100 gives extent 2500, scale 100 and value 3750, the inverse of
     * adjustmentValueChanged.
     */
    public void setRange(double min, double max, double low, double high)
    {
        int mode = ScrollFlags.mode;
        try
        {
            resetPending = true;
            low = Math.max(low, min);
            high = Math.min(high, max);
            minValue = min;
            maxValue = max;
            visibleLow = low;
            visibleHigh = high;

            double x1 = visibleHigh - visibleLow;
            double x2 = maxValue - minValue;
            if(mode == 0)
            {
                // the visible part already spans the whole range
                if(x1 >= x2)
                {
                    reset();
                    return;
                }
                x1 = 10000D * (visibleHigh - visibleLow);
                x2 = maxValue - minValue;
            }

            double amount = x1 / x2;
            double scale = (10000D - amount) / (maxValue - minValue - (visibleHigh - visibleLow));
            int value = (int)(0.0D + scale * low + (-scale) * min);

            super.setValues(value, (int)amount, 0, 10000);
            if(mode == 0 && !isEnabled())
                super.setEnabled(true);
            // resetPending is cleared only after setValues, so the events fired by this update are
            // ignored.
            resetPending = false;
        } catch(Exception ex) {
            ErrorLog.report(ex);
            // After a failure the bar is disabled, and resetPending stays true.
            super.setEnabled(false);
        }
    }
}
