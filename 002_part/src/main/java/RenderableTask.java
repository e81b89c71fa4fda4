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
    public void render() throws Exception {
        try {
            if (opacity < 0.0F) return;
            renderer.updateParticleStates(posX, posY, width, height, opacity, (float) elapsed);
        } catch (Exception e) {
            ErrorLog.report(e);
            throw e;
        }
    }

    @Override
    public void advance() throws Exception {
        try {
            renderer.tick();
        } catch (Exception e) {
            ErrorLog.report(e);
            throw e;
        }
    }
}
