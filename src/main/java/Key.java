/** The values a layer of the refraction model holds at each station: its velocity and the elevation of its base. */
public enum Key {
    Velocity, Elevation
}
