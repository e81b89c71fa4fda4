/**
 * Maps a value to zero inside a band one unit wide around center, and outside it to t²/(1+t²) with
 * t twice the distance past the band edge divided by width, so the result rises toward 1. Each
 * setter only acts while Transform2.counter is zero, ignores changes under 0.01, clamps to at
 * least 0.5 and sets enabled.
 */
public class SoftBand extends Transform2 {

    protected float center = 60.0F;

    protected float width = 4.0F;

    protected float lower = 59.5F;

    protected float upper = 60.5F;

    public SoftBand() {
        // Center already equals 60, so this returns early and the band stays at 59.5 to 60.5; only
        // the width changes, to 3.
        this.setCenter(60.0F);
        this.setWidth(3.0F);
    }

    public void setCenter(float center) {
        float delta = Math.abs(center - this.center);
        if (Transform2.counter == 0) {
            if (delta < 0.01F) {
                return;
            }
            this.center = center;
            this.center = Math.max(0.5F, this.center);
            this.lower = this.center - 0.5F;
            this.upper = this.center + 0.5F;
            this.enabled = true;
        }
    }

    public void setWidth(float width) {
        float delta = Math.abs(width - this.width);
        if (Transform2.counter == 0) {
            if (delta < 0.01F) {
                return;
            }
            this.width = width;
            this.width = Math.max(0.5F, this.width);
            this.enabled = true;
        }
    }

    @Override
    public float scale(float value) {
        float out = 0.0F;
        int cmp = value > this.upper ? 1 : value == this.upper ? 0 : -1;
        if (Transform2.counter == 0) {
            if (cmp >= 0) {
                // Example: width 3, upper 60.5 and value 62 give t = 1 and out = 0.5.
                float t = 2.0F * Math.abs(value - this.upper) / this.width;
                out = t * t / (1.0F + t * t);
            }
            cmp = value < this.lower ? -1 : value == this.lower ? 0 : 1;
        }
        if (cmp <= 0) {
            float t = 2.0F * Math.abs(this.lower - value) / this.width;
            out = t * t / (1.0F + t * t);
        }
        return out;
    }
}
