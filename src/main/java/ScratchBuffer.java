/**
 * The layers of a refraction model above its refractors: the thickness of each layer and the velocity of each layer
 * and refractor, and the delay time the layers add to an arrival refracted at a refractor.
 */
public class ScratchBuffer {
    // the number of layers in use
    public int layerCount;
    // the velocities, from the top layer down to the deepest refractor
    public double[] velocities = new double[3];
    // the layer thicknesses, from the top down
    public double[] thicknesses = new double[2];

    // the delay time in ms at the refractor: the sum over the layers above it of thickness * sqrt(1/v^2 - 1/vr^2)
    public double evaluate(int refractor) {
        // A layer as fast as the refractor adds 0, and a faster one makes the root NaN. Example:
        // thickness 10 at velocity 500 over refractor velocity 2000 adds about 19.4 ms. Layers
        // past layerCount are ignored.
        double slowness = 1 / velocities[refractor];
        double time = 0;
        for (int i = 0; i < refractor && i < layerCount; i++) {
            time += thicknesses[i] * Math.sqrt(1 / (velocities[i] * velocities[i]) - slowness * slowness);
        }
        return 1000 * time;
    }
}
