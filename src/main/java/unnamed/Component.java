package unnamed;

/**
 * Base of the pieces: where a piece is drawn, its index on the track and how many ticks it has
 * flown since it was shot.
 */
public class Component
{
    /**
     * Drawing position only; the place on the track is kept in offset.
     */
    public float x;
    public float y;
    public int offset;
    public int flightTicks;
}
