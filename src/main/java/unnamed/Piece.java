/*
 * Holds a piece's type, state, score and animation frame. advanceFrame cycles the frame from 0
 * through 5 unless state is 0, and activate sets state to 1.
 */
package unnamed;

public final class Piece extends Component
{

    public Piece(int type, int count)
    {
        frame = 0;
        state = -1;
        score = 0;
        this.type = type;
    }

    public final void advanceFrame()
    {
        if(state != 0)
        {
            frame++;
            if(frame >= 6)
            {
                frame = 0;
            }
        }
    }

    public final void activate(int type)
    {
        state = 1;
    }

    public int type;
    public int index;
    public int state;
    public int score;
    public int frame;
}
