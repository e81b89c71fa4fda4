public class RenderableTask extends BaseRenderer {

    protected ParticleStore renderer;

    public RenderableTask(ParticleStore ren) {
        try {
            renderer = ren;
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    @Override
    public void evaluateRow() throws Exception {
        try {
            if (opacity < 0.0F) return;
            renderer.updateParticleStates(posX, posY, width, height, opacity, (float) currentValue);
        } catch (Exception e) {
            ErrorLog.report(e);
            throw e;
        }
    }

    @Override
    public void recalculate() throws Exception {
        try {
            renderer.tick();
        } catch (Exception e) {
            ErrorLog.report(e);
            throw e;
        }
    }
}
