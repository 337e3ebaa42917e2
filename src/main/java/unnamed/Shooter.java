package unnamed;

/**
 * The launcher: where it stands, the step of the shot in flight, where a shot starts, and its two
 * balls: ballColors[1] is the loaded one, ballColors[0] the next; -1 is an empty slot.
 */
public final class Shooter
{
    public float x;
    public float y;
    public float dx;
    public float dy;
    public float muzzleX;
    public float muzzleY;
    public int[] ballColors = { -1, -1 };

    /**
     * The muzzle is reset to the launcher's position, so a shot starts there until the muzzle is
     * moved.
     */
    public final void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
        muzzleX = x;
        muzzleY = y;
    }

    /**
     * The next ball moves up into the launcher and the given type becomes the next one.
     */
    public final void load(int type)
    {
        // With colours {3, 5}, load(2) gives {2, 3}: the loaded 5 is dropped and 3 becomes the
        // loaded ball.
        ballColors[1] = ballColors[0];
        ballColors[0] = type;
    }
}
