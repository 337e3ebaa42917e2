/*
 * Runs one round of a chain-shooting puzzle. Pieces spawn at the start of a track and advance as a
 * chain, the player fires pieces at it, and a shot that lands is inserted so that runs of three or
 * more of one type can be removed. All pieces live in a fixed pool and are referred to by pool
 * index from activeList (the chain in order, farthest-travelled piece first), flyingList (shots in
 * the air) and matchList (matched pieces awaiting removal), with state -1 marking a free pool
 * slot. Input arrives through setPointer, and update, called once per tick, does all its work
 * while mode is 2, running its stages in a fixed order: match check, firing, collision, removal,
 * chain advance and spawning, shooter loading, shot movement and gap closing. The round ends
 * through finish, which opens a menu on the app's game object and frees every piece, while bonus
 * effects are coordinated through static flags on GameCanvas2 and levels read from app.progress.
 */
package unnamed;

import mivevan.Zumat;

import java.util.Random;

public final class ChainGame
{
    /**
     * Seeded with the clock, so each run differs; it feeds spawn types, shot types and the random
     * loader used under autoPlay.
     */
    private Random m_random = new Random(System.currentTimeMillis());
    /**
     * Bounds the searches for a replacement shooter type; the per-type count arrays are sized 12
     * separately, so both must change together.
     */
    private int typeCount = 12;
    /**
     * Maps a chain offset to screen coordinates through getX and getY; an offset at or past
     * getPointCount means the piece has reached the end.
     */
    public TrackLayout track = new TrackLayout();
    /**
     * Pool indices of the pieces on the track in chain order; new pieces are appended at offset 0,
     * so index 0 is the piece farthest along the track.
     */
    public IndexList activeList = new IndexList();
    /**
     * Pool indices of shots in flight; a shot is added only when this list is empty, so it holds
     * at most one entry from this class.
     */
    public IndexList flyingList = new IndexList();
    /**
     * Pieces set to state 3 by a match, held here for a few ticks before they leave activeList.
     */
    public IndexList matchList = new IndexList();
    /**
     * ballColors holds two queued types, slot 1 being the one fired and -1 meaning empty; dx and
     * dy hold the step shared by flying shots.
     */
    public Shooter shooter = new Shooter();
    /**
     * Pieces still to spawn this round; spawnPiece decrements it. The win check needs it at zero
     * with an empty chain, and while it is 6 or more the chain advances every tick.
     */
    private int piecesLeft = 12;
    /**
     * Fixed pool of poolSize pieces reused for both chain pieces and shots; findFreePiece hands
     * out the first one with state -1.
     */
    public Piece pieces[] = null;
    private int poolSize = 200;
    /**
     * Offset added per advance tick to each moving piece; 1 normally, raised to 20 once any piece
     * reaches the track end so the remaining chain rushes forward.
     */
    private int dropStep = 1;
    /**
     * Chain position at which the next tick's match check starts, or -1 for none; set by movePiece
     * on insertion and by gap closing when two segments meet.
     */
    private int pendingIndex = -1;
    /**
     * update only works in mode 2; mode 4 does nothing and any other value returns at once.
     */
    public int mode = 4;
    private Zumat app;
    public boolean finished = false;
    /**
     * Ticks since the last match was queued; removal happens when it reaches 5, after which it is
     * set to -1 until the next match resets it to 0.
     */
    public int waitTicks = 0;
    /**
     * Offset difference between the hit piece and a neighbour, used to shift pieces so they end up
     * exactly spacing apart.
     */
    private int gapDelta = 0;
    private boolean firstAdjust = false;
    /**
     * Counts non-matched pieces seen by gap closing across ticks while nothing moves; when it
     * equals activeCount the tail of the chain restarts.
     */
    private int stall = 0;
    private int activeCount = 0;
    /**
     * When false, the match check adds nothing to its candidates; firing and any match set it
     * true, and a tick with no moving piece sets it false.
     */
    private boolean collecting = true;
    /**
     * Makes the loader pick any of the 12 types at random and lets gap closing restart matched
     * pieces; spawnPiece leaves it true only when called with no pieces left.
     */
    public boolean autoPlay;
    // Nothing sells anything, so this stays false.
    public boolean purchased;
    /**
     * Type drawn by the latest spawn attempt, and the type given to the previous spawned piece;
     * spawnPiece rerolls until they differ, so two consecutive spawned pieces never share a type.
     */
    private int currentType;
    private int lastType;
    /**
     * Drives the non-random loader, which yields 1, 2, 3, 4, 5, 0 and then repeats.
     */
    public int cycleIndex = 0;
    /**
     * Set whenever a shot is inserted; freeze, push-back and blast effects act only while it is
     * true.
     */
    private boolean chainPending = false;
    /**
     * True after a shot whose type was rolled because the loaded type equalled
     * GameCanvas2.spriteTypeA; lastSpecialType holds that rolled type for the match check.
     */
    private boolean m_swapped = false;
    /**
     * Set when a shot lands during freeze or push-back; later shots are then inserted directly,
     * and the advance stage clears it when a piece takes a normal step.
     */
    private boolean forceMerge = false;
    private int lastSpecialType = 0;
    /**
     * Ticks the freeze bonus has held the chain; reset once it passes 100 + freezeTime.
     */
    private int freezeTicks = 0;
    /**
     * Ticks the push-back bonus has moved the chain backward; reset whenever a piece takes a
     * normal step.
     */
    private int pushBackTicks = 0;
    private int spawnCount = 0;
    /**
     * Shot distance per tick in pixels; spacing below is derived from it, so it must be
     * initialised first.
     */
    private int shotSpeed = 18;
    /**
     * Shots whose x leaves 0..boardWidth or whose y leaves 0..480 are dropped.
     */
    private int boardWidth = 320;
    /**
     * Offset distance between neighbouring chain pieces, 18 / 2 = 9; it also sets the insertion,
     * packing and spawn thresholds.
     */
    private int spacing = shotSpeed / 2;
    /**
     * Home position of the shooter; it is moved back here before each shot unless the menu list is
     * shown.
     */
    private int shooterX = 104;
    private int shooterY = 170;
    /**
     * Counts loader requests for types 8 and 10; one in every eleven is let through.
     */
    private int specialCount;
    /**
     * Counts ordinary loads and type 7 requests; a type 7 loads once it exceeds 10 -
     * colorChangeLevel.
     */
    private int skipCount;
    /**
     * True while gap closing sees a stopped segment ahead of a moving one; the loader then queues
     * the type of the last chain piece.
     */
    private boolean forceFire;
    /**
     * Must be true, along with a positive blastAllCount, for the loader to queue type 11; using it
     * clears the flag.
     */
    public boolean extraReady;
    /**
     * Round result flags: finish sets won and lastResult, and sets resultReported only for a win.
     */
    public boolean won;
    public boolean winSoundPlayed;
    public boolean resultReported;
    public boolean lastResult;
    /**
     * Pending aim point, with -1 as the no-shot marker; consumed when a shot fires or when the
     * round is finished.
     */
    private float pointerXf;
    private float pointerYf;
    /**
     * Clock time of the last firing check that passed the 700 ms gate.
     */
    private long lastShotTime;
    /**
     * With fewer than 6 pieces left and dropReady false, the chain advances only when idleTicks
     * exceeds idleLimit, which with the limit of 2 is every third tick.
     */
    private int idleTicks;
    private int idleLimit;
    /**
     * Set when a piece leaves the track end, making the chain advance every tick.
     */
    private boolean dropReady;

    /**
     * Clears result and input state, fills the piece pool and places the shooter at its home
     * position.
     */
    public ChainGame(Zumat app)
    {
        new Size(160, 183);
        new Size(115, 67);
        won = false;
        winSoundPlayed = false;
        resultReported = false;
        lastResult = false;
        pointerXf = -1F;
        pointerYf = -1F;
        idleTicks = 0;
        idleLimit = 2;
        dropReady = false;
        this.app = app;
        createPieces();
        shooter.setPosition(shooterX, shooterY);
    }

    /**
     * Allocates poolSize new pieces, each given a type from nextSpawnType and -1 as the second
     * constructor argument; any earlier pool is dropped.
     */
    private void createPieces()
    {
        if(pieces != null)
            pieces = null;
        pieces = new Piece[poolSize];
        for(int i = 0; i < poolSize; i++)
            pieces[i] = new Piece(nextSpawnType(), -1);

    }

    /**
     * Stores an aim point for update's firing stage, which fires at most once per 700 ms and only
     * with no shot in flight; the point stays pending until then.
     */
    public final void setPointer(float x, float y)
    {
        pointerXf = x;
        pointerYf = y;
    }

    /**
     * Prepares a new round: empties the chain, refills piecesLeft to 12, stops both bonus timers,
     * restores the normal step and clears the end-of-round flags. Mode, shooter slots, flyingList
     * and matchList are left as they are.
     */
    public final void reset()
    {
        clearPieces();
        piecesLeft = 12;
        for(int i = 0; i < activeList.size; i++)
        {
            int id = activeList.get(i);
            pieces[id].offset = -1;
        }

        freezeTicks = 0;
        pushBackTicks = 0;
        dropStep = 1;
        dropReady = false;
        finished = false;
        won = false;
        resultReported = false;
    }

    /**
     * Empties activeList and marks every pool piece free with offset 0; flyingList and matchList
     * keep their entries.
     */
    private void clearPieces()
    {
        activeList.clear();
        for(int i = 0; i < pieces.length; i++)
        {
            pieces[i].state = -1;
            pieces[i].offset = 0;
        }

    }

    /**
     * Straight-line distance between two points, used for the 15 px hit test and for the
     * ahead-or-behind choice.
     */
    private static float distance(float x1, float y1, float x2, float y2)
    {
        return (float)Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Ends the round: setting finished stops firing and chain advance, the result is recorded, the
     * level-complete or game-over menu is opened through app.game, and every piece is freed.
     */
    private void finish(boolean success)
    {
        finished = true;
        won = success;
        if(won)
        {
            winSoundPlayed = true;
            app.game.buildLevelCompleteMenu();
        } else
        {
            app.game.buildGameOverMenu();
        }
        lastResult = success;
        // resultReported mirrors success, so it is true only after a win.
        resultReported = success;
        clearPieces();
    }

    // Inserts a flying piece into the chain next to the piece at the given position.
    private void movePiece(int pieceId, int position, boolean ahead)
    {
        try
        {
            // ahead inserts on the target's front side (larger offset), otherwise on its back
            // side; the new piece copies the target's state so it moves or waits together with it.
            Piece piece = pieces[pieceId];
            Piece target = pieces[activeList.get(position)];
            int targetOffset = target.offset;
            piece.state = target.state;
            if(ahead)
            {
                // pendingIndex is the position the new piece takes in front of the target.
                pendingIndex = position;
                if(position == 0)
                {
                    // At the front there is nothing to push, so the piece goes one spacing beyond
                    // the first piece.
                    piece.offset = pieces[activeList.get(0)].offset + spacing;
                    activeList.insert(position, pieceId, ahead);
                    return;
                }
                piece.offset = targetOffset + spacing;
                // Pieces in front are pushed forward one spacing while they are packed; the first
                // one already more than (position - k) * spacing ahead of the target stops the
                // push and keeps its gap. With spacing 9 and the target at 50, a neighbour at 59
                // moves to 68 and one at 68 moves to 77.
                for(int k = position - 1; k >= 0;)
                {
                    Piece other = pieces[activeList.get(k)];
                    if(other.offset - targetOffset > (position - k) * spacing)
                        break;
                    other.offset += spacing;
                    k--;
                }

                activeList.insert(position, pieceId, ahead);
                return;
            }
            pendingIndex = position + 1;
            int nextId;
            // nextId is the piece behind the target, or -1 when the target is last in the chain.
            if((nextId = position >= activeList.size - 1 ? -1 : activeList.items[position + 1]) == -1)
            {
                // Behind the last piece the new one is placed one spacing further back.
                piece.offset = pieces[activeList.last()].offset - spacing;
                activeList.insert(position, pieceId, ahead);
                return;
            }
            Piece next;
            // When the piece behind is more than spacing + 1 back, there is room: target 50 with
            // next at 38 puts the new piece at 41. Otherwise the new piece takes the target's
            // offset, and the target and the packed pieces ahead move forward one spacing, so a
            // target at 50 moves to 59.
            if((next = pieces[nextId]).offset < targetOffset - (spacing + 1))
                piece.offset = targetOffset - spacing;
            else
            {
                piece.offset = targetOffset;
                for(int k = position; k >= 0;)
                {
                    Piece other = pieces[activeList.get(k)];
                    if(other.offset > targetOffset + (position + 1 - k) * spacing)
                        break;
                    other.offset += spacing;
                    k--;
                }

            }
            activeList.insert(position, pieceId, ahead);
            return;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan for the first free pool piece; returns -1 when every piece is in use.
     */
    private int findFreePiece()
    {
        for(int i = 0; i < pieces.length; i++)
            if(pieces[i].state == -1)
                return i;

        return -1;
    }

    /**
     * One game tick. In mode 2 each stage runs in its own try block, so an exception skips only
     * the rest of that stage. Order matters: the match check uses the pendingIndex left by the
     * previous tick's collision or gap stage, and firing uses the shooter slot the loader filled
     * on an earlier tick.
     */
    public final void update()
    {
        try
        {
            switch(mode)
            {
            case 2:
                // Look for a run of matching pieces around the last inserted piece.
                try
                {
                    if(pendingIndex >= 0 && !finished)
                    {
                        int index = pendingIndex;
                        try
                        {
                            // Candidates are gathered afresh on each check; the hit piece seeds
                            // them only while collecting is true.
                            IndexList matches = new IndexList();
                            Piece hit = pieces[activeList.get(index)];
                            int hitType = pieces[activeList.get(index)].type;
                            int hitState = hit.state;
                            int hitOffset = hit.offset;
                            if(collecting)
                                matches.add(activeList.get(index));
                            // Type 11 takes the whole chain, and hitType ends as the last piece's
                            // type, so the scans below can only extend it.
                            if(hitType == 11)
                            {
                                for(int i = 0; i < activeList.size; i++)
                                {
                                    matches.add(activeList.get(i));
                                    hitType = pieces[activeList.get(i)].type;
                                }

                            }
                            // Scans backward along the track, to pieces behind the hit that have
                            // smaller offsets.
                            for(int i = index + 1; i < activeList.size; i++)
                            {
                                int type = pieces[activeList.get(i)].type;
                                int state = pieces[activeList.get(i)].state;
                                int offset = pieces[activeList.get(i)].offset;
                                // A neighbour overlapping ahead of the hit pulls the hit and
                                // everything behind it back: hit 50 and neighbour 55 give gapDelta
                                // -5, so those pieces move back by 9 - 5 = 4.
                                if(hitOffset - offset < 0 && hitOffset - offset > -spacing)
                                {
                                    gapDelta = hitOffset - offset;
                                    for(int j = index; j < activeList.size; j++)
                                        pieces[activeList.get(j)].offset -= spacing + gapDelta;

                                } else
                                if(hitOffset - offset < spacing && hitOffset - offset > 0)
                                {
                                    // A neighbour closer than one spacing behind moves back
                                    // together with everything after it: hit 50 and neighbour 45
                                    // give gapDelta 5, shifting them by 4 so the neighbour sits at
                                    // 41.
                                    gapDelta = hitOffset - offset;
                                    for(int j = index + 1; j < activeList.size; j++)
                                        pieces[activeList.get(j)].offset -= spacing - gapDelta;

                                }
                                // The colour-change bonus lets a spriteTypeB shot take the type of
                                // the first neighbour it meets, once per activation.
                                if(hitType == GameCanvas2.spriteTypeB && GameCanvas2.colorChangeActive)
                                {
                                    hitType = type;
                                    hit.type = hitType;
                                    GameCanvas2.colorChangeActive = false;
                                }
                                // With the blast bonus and a pending chain, a type mismatch near the start
                                // still collects up to blastLevel following pieces, clamped at the
                                // end of the list. For example, with blastLevel 2 it collects
                                // index+1 and index+2. Any other case clears the blast bonus.
                                if(hitType != type && GameCanvas2.blastActive && chainPending)
                                {
                                    if(matches.size < 2)
                                    {
                                        hitType = type;
                                        if(index + (1 + app.progress.blastLevel) <= activeList.size)
                                        {
                                            for(int j = index + 1; j < index + (1 + app.progress.blastLevel); j++)
                                                matches.add(activeList.get(j));

                                        } else
                                        {
                                            for(int j = index + 1; j < activeList.size; j++)
                                                matches.add(activeList.get(j));

                                        }
                                        chainPending = false;
                                    }
                                } else
                                {
                                    GameCanvas2.blastActive = false;
                                }
                                // The run ends at the first piece that is not packed against the
                                // previous ones, is of another type, or is in another state.
                                if(hitOffset - offset > (i - index) * spacing || hitType != type || state != hitState)
                                    break;
                                // Matching pieces are added only while collecting, so the scan can
                                // still shift offsets without gathering.
                                if(collecting)
                                    matches.add(activeList.get(i));
                            }

                            // Scans forward along the track, to pieces ahead of the hit that have
                            // larger offsets.
                            for(int i = index - 1; i >= 0; i--)
                            {
                                // For a rolled shot, if the first free pool piece has a type from
                                // 0 to 5, the adjacent piece ahead takes lastSpecialType; the flag
                                // clears after this first step.
                                if(m_swapped)
                                {
                                    if(pieces[findFreePiece()].type == 0 || pieces[findFreePiece()].type == 1 || pieces[findFreePiece()].type == 2 || pieces[findFreePiece()].type == 3 || pieces[findFreePiece()].type == 4 || pieces[findFreePiece()].type == 5)
                                        pieces[activeList.get(i)].type = lastSpecialType;
                                    m_swapped = false;
                                }
                                int type = pieces[activeList.get(i)].type;
                                int state = pieces[activeList.get(i)].state;
                                int offset = pieces[activeList.get(i)].offset;
                                // As in the backward scan, an overlapping neighbour pulls the hit
                                // and everything behind it back by spacing + gapDelta.
                                if(hitOffset - offset < 0 && hitOffset - offset > -spacing)
                                {
                                    gapDelta = hitOffset - offset;
                                    for(int j = index; j < activeList.size; j++)
                                        pieces[activeList.get(j)].offset -= spacing + gapDelta;

                                } else
                                if(hitOffset - offset < spacing && hitOffset - offset > 0)
                                {
                                    // A gap shorter than one spacing is closed by moving all
                                    // pieces ahead of the hit forward by spacing - gapDelta.
                                    gapDelta = hitOffset - offset;
                                    for(int j = 0; j < index; j++)
                                        pieces[activeList.get(j)].offset += spacing - gapDelta;

                                } else
                                if(hitOffset - offset == 0)
                                {
                                    // When a neighbour shares the hit's offset, the first piece
                                    // moves by 0 and the rest ahead of the hit move by the first
                                    // piece's distance from the hit modulo spacing; a first piece
                                    // at 97 with the hit at 50 gives 47 % 9 = 2.
                                    firstAdjust = true;
                                    gapDelta = hitOffset - offset;
                                    gapDelta %= spacing;
                                    for(int j = 0; j < index; j++)
                                    {
                                        pieces[activeList.get(j)].offset += gapDelta;
                                        if(firstAdjust)
                                        {
                                            gapDelta = (pieces[activeList.get(j)].offset - hitOffset) % spacing;
                                            firstAdjust = false;
                                        }
                                    }

                                }
                                if(hitType == GameCanvas2.spriteTypeB && GameCanvas2.colorChangeActive)
                                {
                                    hitType = type;
                                    hit.type = hitType;
                                    GameCanvas2.colorChangeActive = false;
                                }
                                if(hitType != type && GameCanvas2.blastActive && chainPending)
                                {
                                    if(matches.size < 2)
                                    {
                                        hitType = type;
                                        if(index - (1 + app.progress.blastLevel) >= 0)
                                        {
                                            // This mirrors the forward case, taking the pieces
                                            // before index. The stop condition is strict, so it
                                            // collects one fewer piece than the forward loop for
                                            // the same blastLevel.
                                            for(int j = index - 1; j > index - (1 + app.progress.blastLevel); j--)
                                                matches.add(activeList.get(j));

                                        } else
                                        {
                                            for(int j = index - 1; j >= 0; j--)
                                                matches.add(activeList.get(j));

                                        }
                                        chainPending = false;
                                    }
                                } else
                                {
                                    GameCanvas2.blastActive = false;
                                }
                                // The stop rule mirrors the backward scan, measuring the allowed
                                // distance by index - i.
                                if(hitOffset - offset > (index - i) * spacing || hitType != type || hitState != state)
                                    break;
                                if(collecting)
                                    matches.add(activeList.get(i));
                            }

                            // Fewer than three gathered pieces do not count as a match.
                            if(matches.size < 3)
                            {
                                matches.clear();
                            } else
                            {
                                // Score rises by 10 per match whatever its length; the matched
                                // pieces get state 3 and join matchList, and waitTicks restarts
                                // the removal delay.
                                app.game.scores.currentScore += 10;
                                waitTicks = 0;
                                for(int i = 0; i < matches.size; i++)
                                {
                                    int id = matches.get(i);
                                    matchList.add(id);
                                    pieces[id].state = 3;
                                    collecting = true;
                                }

                                // Pieces before the first matched one in chain order are set to
                                // state 0, which the advance stage does not move, so the front
                                // segment waits while the pieces behind close the gap.
                                Piece piece;
                                for(int i = 0; i < activeList.size && (piece = pieces[activeList.get(i)]).state != 3; i++)
                                    piece.state = 0;

                            }
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        // Cleared even if the scan threw, so the same index is not checked again
                        // next tick.
                        pendingIndex = -1;
                    }
                }
                catch(Exception e) { }
                // Fire a piece towards the pointer.
                try
                {
                    if(pointerXf != -1F)
                    {
                        float targetX = pointerXf;
                        float targetY = pointerYf;
                        // lastShotTime is refreshed whenever 700 ms have passed, even if no shot
                        // fires, so a shot requested while another is in flight can wait up to 700
                        // ms more after that one ends.
                        if(System.currentTimeMillis() - lastShotTime >= 700L)
                        {
                            lastShotTime = System.currentTimeMillis();
                            if(finished)
                            {
                                // After the round has ended, a click is discarded.
                                pointerXf = -1F;
                                pointerYf = -1F;
                            } else
                            if(flyingList.size <= 0)
                            {
                                float originX = shooter.x;
                                float originY = shooter.y;
                                // The step vector is the aim direction scaled to shotSpeed: aiming
                                // 30 right and 40 up gives length 50 and step (10.8, -14.4). It is
                                // stored on the shooter and shared by every flying piece.
                                double length = Math.sqrt((targetX - originX) * (targetX - originX) + (targetY - originY) * (targetY - originY));
                                double dx = targetX - originX;
                                double dy = targetY - originY;
                                double stepX = shotSpeed / length * dx;
                                double stepY = shotSpeed / length * dy;
                                shooter.dx = (float)stepX;
                                shooter.dy = (float)stepY;
                                collecting = true;
                                spawnCount++;
                                // The shot takes the first free pool piece and starts from the
                                // shooter's muzzle.
                                int id = findFreePiece();
                                flyingList.add(id);
                                pieces[id].flightTicks = 0;
                                if(!app.menuList.isShown())
                                    shooter.setPosition(shooterX, shooterY);
                                pieces[id].x = shooter.muzzleX;
                                pieces[id].y = shooter.muzzleY;
                                pieces[id].offset = 0;
                                // A loaded spriteTypeA becomes a type from nextShotType and sets
                                // m_swapped; any other loaded type is fired as is. The slot is
                                // then emptied for the loader.
                                if(shooter.ballColors[1] == GameCanvas2.spriteTypeA)
                                {
                                    m_swapped = true;
                                    pieces[id].type = nextShotType();
                                    lastSpecialType = pieces[id].type;
                                } else
                                {
                                    m_swapped = false;
                                    pieces[id].type = shooter.ballColors[1];
                                }
                                shooter.ballColors[1] = -1;
                                // State 6 marks a shot in flight, and the aim point is consumed.
                                pieces[id].state = 6;
                                pointerXf = -1F;
                                pointerYf = -1F;
                            }
                        }
                    }
                }
                catch(Exception e) { }
                // Check whether a flying piece has reached the chain.
                try
                {
                    int flying;
                    if((flying = flyingList.size) > 0)
                    {
                        // Each shot is tested against every chain piece's track position; the
                        // first piece within 15 px takes the hit and the labelled break ends the
                        // search, so at most one shot lands per tick.
                        int count = activeList.size;
                        search:
                        for(int i = 0; i < flying; i++)
                        {
                            Piece shot;
                            float shotX = (shot = pieces[flyingList.get(i)]).x;
                            float shotY = shot.y;
                            for(int j = 0; j < count; j++)
                            {
                                Piece piece = pieces[activeList.get(j)];
                                if(distance(shotX, shotY, track.getX(piece.offset), track.getY(piece.offset)) > 15F)
                                    continue;
                                // The shot goes ahead of or behind the hit piece according to
                                // which of the two neighbouring slots, one spacing either way, is
                                // nearer to it.
                                float aheadX = track.getX(piece.offset + spacing);
                                float aheadY = track.getY(piece.offset + spacing);
                                float behindX = track.getX(piece.offset - spacing);
                                float behindY = track.getY(piece.offset - spacing);
                                if(distance(shotX, shotY, aheadX, aheadY) < distance(shotX, shotY, behindX, behindY))
                                {
                                    // While forceMerge is set, the shot is inserted, once. When
                                    // the freeze or push-back bonus is active, insertion is deferred by turning on
                                    // forceMerge instead, so a shot during that first frame is
                                    // only removed from flight.
                                    if(forceMerge)
                                    {
                                        chainPending = true;
                                        movePiece(flyingList.get(i), j, true);
                                    }
                                    if(GameCanvas2.freezeActive || GameCanvas2.pushBackActive)
                                    {
                                        chainPending = true;
                                        forceMerge = true;
                                    } else
                                    if(!forceMerge)
                                    {
                                        chainPending = true;
                                        movePiece(flyingList.get(i), j, true);
                                    }
                                } else
                                {
                                    if(forceMerge)
                                    {
                                        chainPending = true;
                                        movePiece(flyingList.get(i), j, false);
                                    }
                                    if(GameCanvas2.freezeActive || GameCanvas2.pushBackActive)
                                    {
                                        chainPending = true;
                                        forceMerge = true;
                                    } else
                                    if(!forceMerge)
                                    {
                                        chainPending = true;
                                        movePiece(flyingList.get(i), j, false);
                                    }
                                }
                                // The shot leaves flight whether or not it was inserted.
                                flyingList.removeAt(i);
                                break search;
                            }

                        }

                    }
                }
                catch(Exception e) { }
                // Remove matched pieces after a short delay.
                try
                {
                    if(matchList.size > 0)
                    {
                        waitTicks++;
                        // Five ticks after the match reset waitTicks, the matched pieces leave the
                        // chain and return to the pool.
                        if(waitTicks >= 5)
                        {
                            for(int i = 0; i < matchList.size; i++)
                            {
                                int id = matchList.get(i);
                                activeList.remove(id);
                                pieces[id].state = -1;
                            }

                            matchList.clear();
                            // Surviving types are counted so the shooter's queue keeps only types
                            // still present in the chain.
                            int nextType = shooter.ballColors[1];
                            int queuedType = shooter.ballColors[0];
                            int counts[] = new int[12];
                            for(int i = 0; i < activeList.size; i++)
                                counts[pieces[activeList.get(i)].type]++;

                            // If a queued type no longer exists in the chain, it is replaced by
                            // the lowest type still present. An empty slot (-1) is left for the
                            // loader.
                            if(nextType >= 0 && counts[nextType] <= 0)
                            {
                                for(int i = 0; i < typeCount; i++)
                                    if(counts[i] > 0)
                                    {
                                        shooter.ballColors[1] = i;
                                        break;
                                    }

                            }
                            if(queuedType >= 0 && counts[queuedType] <= 0)
                            {
                                for(int i = 0; i < typeCount; i++)
                                    if(counts[i] > 0)
                                    {
                                        shooter.ballColors[0] = i;
                                        break;
                                    }

                            }
                            // Win: nothing is left to spawn and the chain is empty.
                            if(piecesLeft <= 0 && activeList.size <= 0)
                            {
                                shooter.ballColors[0] = -1;
                                shooter.ballColors[1] = -1;
                                finish(true);
                            }
                            waitTicks = -1;
                        }
                    }
                }
                catch(Exception e) { }
                // Advance the chain along the track.
                try
                {
                    // With 6 or more pieces still to spawn, or after a piece has left the track,
                    // the chain moves every tick; otherwise every third tick.
                    idleTicks++;
                    if((piecesLeft >= 6 || idleTicks > idleLimit || dropReady) && !finished)
                    {
                        idleTicks = 0;
                        // Every piece gets advanceFrame, but only pieces in state 1 are moved.
                        for(int i = 0; i < activeList.size; i++)
                        {
                            int id = activeList.get(i);
                            pieces[id].advanceFrame();
                            switch(pieces[id].state)
                            {
                            case 1:
                                // The freeze bonus stops the moving chain for 100 + freezeTime ticks.
                                // The push-back bonus instead moves it backward by dropStep for 100 +
                                // pushBackTime ticks, and the two bonuses cancel each other.
                                if(freezeTicks <= 100 + app.progress.freezeTime && GameCanvas2.freezeActive && chainPending)
                                {
                                    freezeTicks++;
                                    GameCanvas2.pushBackActive = false;
                                    if(freezeTicks > 100 + app.progress.freezeTime)
                                    {
                                        GameCanvas2.freezeActive = false;
                                        chainPending = false;
                                        freezeTicks = 0;
                                    }
                                } else
                                if(pushBackTicks <= 100 + app.progress.pushBackTime && GameCanvas2.pushBackActive && chainPending)
                                {
                                    pieces[id].offset -= dropStep;
                                    pushBackTicks++;
                                    GameCanvas2.freezeActive = false;
                                } else
                                {
                                    // When push-back has just expired, this piece and all after it
                                    // step back by dropStep, the first by one extra, and i reaches
                                    // the list end, so this tick's loop stops after the current
                                    // piece; that piece then steps forward again, netting -1.
                                    if(pushBackTicks > 100 + app.progress.pushBackTime)
                                    {
                                        chainPending = false;
                                        boolean first = true;
                                        for(; i < activeList.size; i++)
                                            if(first)
                                            {
                                                pieces[activeList.get(i)].offset -= dropStep + 1;
                                                first = false;
                                            } else
                                            {
                                                pieces[activeList.get(i)].offset -= dropStep;
                                            }

                                        GameCanvas2.pushBackActive = false;
                                    }
                                    // Normal movement: both bonuses and forceMerge end,
                                    // chainPending survives only while blast is active, and the
                                    // piece steps forward by dropStep.
                                    GameCanvas2.pushBackActive = false;
                                    GameCanvas2.freezeActive = false;
                                    forceMerge = false;
                                    if(!GameCanvas2.blastActive)
                                        chainPending = false;
                                    pieces[id].offset += dropStep;
                                    pushBackTicks = 0;
                                }
                                // A piece at the end of the track is freed and leaves the chain,
                                // and dropStep becomes 20 so the rest rushes in. The game is lost
                                // once the last listed piece gets there.
                                if(pieces[id].offset >= track.getPointCount())
                                {
                                    pieces[id].state = -1;
                                    pieces[id].offset = 0;
                                    dropReady = true;
                                    dropStep = 20;
                                    if(i == activeList.size - 1)
                                    {
                                        dropReady = false;
                                        autoPlay = false;
                                        cycleIndex = 0;
                                        dropStep = 1;
                                        finish(false);
                                    }
                                    // i is stepped back because the removal shifts the next piece
                                    // into this position.
                                    activeList.remove(id);
                                    i--;
                                }
                                break;
                            }
                        }

                        int last;
                        // && binds tighter than ||: a piece spawns when the newest piece is at
                        // least one spacing along, or when the chain is empty but pieces remain.
                        if((last = activeList.last()) >= 0 && pieces[last].offset >= spacing || activeList.size <= 0 && piecesLeft > 0)
                            spawnPiece();
                        int first;
                        // A front piece beyond TrackLayout.MAX_POINTS is freed and dropped from
                        // the chain.
                        if((first = activeList.items[0]) >= 0 && pieces[first].offset > TrackLayout.MAX_POINTS)
                        {
                            int id = activeList.get(0);
                            pieces[id].state = -1;
                            activeList.removeAt(0);
                        }
                    }
                }
                catch(Exception e) { }
                // Load the next piece into the shooter.
                try
                {
                    // Runs while the fired slot is empty. An empty chain gives -1. Without
                    // autoPlay the cycle yields only types 0 to 5, so types 7 to 11 come only from
                    // the random autoPlay pick.
                    if(shooter.ballColors[1] < 0)
                    {
                        int nextType;
                        if(activeList.size <= 0)
                        {
                            nextType = -1;
                        } else
                        {
                            int counts[] = new int[12];
                            for(int i = 0; i < activeList.size; i++)
                                counts[pieces[activeList.get(i)].type]++;

                            if(autoPlay)
                            {
                                nextType = Math.abs(m_random.nextInt()) % 12;
                            } else
                            {
                                if(cycleIndex < 5)
                                    cycleIndex++;
                                else
                                    cycleIndex = 0;
                                nextType = cycleIndex;
                            }
                        }
                        // While a gap is being closed, the type of the last chain piece is loaded.
                        if(forceFire)
                        {
                            for(int i = 0; i < activeList.size; i++)
                            {
                                int type = pieces[activeList.get(i)].type;
                                nextType = type;
                            }

                            shooter.load(nextType);
                        } else
                        if(nextType == 8 || nextType == 10)
                        {
                            // Types 8 and 10 load on every eleventh request and only if push-back
                            // or freeze has been earned; a refused request calls nextShotType
                            // without using the result, leaving the slot empty, so the loader asks
                            // again next tick.
                            specialCount++;
                            if(specialCount > 10)
                            {
                                specialCount = 0;
                                if(app.progress.pushBackTime > 0)
                                    shooter.load(nextType);
                                else
                                if(app.progress.freezeTime > 0)
                                    shooter.load(nextType);
                                else
                                    nextShotType();
                            } else
                            {
                                nextShotType();
                            }
                        } else
                        if(nextType == 7)
                        {
                            // Type 7 loads once skipCount exceeds 10 - colorChangeLevel and the
                            // level is above 0; with level 3 that takes a count of 8. Ordinary
                            // loads also raise skipCount.
                            skipCount++;
                            if(skipCount > 10 - app.progress.colorChangeLevel)
                            {
                                skipCount = 0;
                                if(app.progress.colorChangeLevel > 0)
                                    shooter.load(nextType);
                            } else
                            {
                                nextShotType();
                            }
                        } else
                        if(nextType == 11)
                        {
                            // Type 11 spends one blastAllCount, saved at once, and also needs
                            // extraReady.
                            if(app.progress.blastAllCount > 0 && extraReady)
                            {
                                app.progress.blastAllCount--;
                                app.progress.save();
                                shooter.load(nextType);
                                extraReady = false;
                            } else
                            {
                                nextShotType();
                            }
                        } else
                        if(nextType == 9)
                        {
                            // Type 9 needs a blast level above 0.
                            if(app.progress.blastLevel > 0)
                                shooter.load(nextType);
                            else
                                nextShotType();
                        } else
                        {
                            // Any other type, including -1 from an empty chain, is loaded
                            // directly.
                            skipCount++;
                            shooter.load(nextType);
                        }
                    }
                }
                catch(Exception e) { }
                // Move flying pieces and drop those that leave the board.
                try
                {
                    int flying;
                    if((flying = flyingList.size) > 0)
                    {
                        for(int i = 0; i < flying; i++)
                        {
                            int id = Math.abs(flyingList.get(i));
                            pieces[id].flightTicks++;
                            // Every shot moves by the shooter's single step vector, and
                            // flightTicks counts its ticks in the air.
                            pieces[id].x += shooter.dx;
                            pieces[id].y += shooter.dy;
                            if(pieces[id].x < 0.0F || pieces[id].x > boardWidth || pieces[id].y < 0.0F || pieces[id].y > 480F)
                            {
                                flyingList.removeAt(i);
                                pieces[id].state = -1;
                            }
                        }

                    }
                }
                catch(Exception e) { }
                // Pull a separated chain segment back together.
                try
                {
                    // Finds the first moving piece, state 1, in chain order.
                    int moving = -1;
                    for(int i = 0; i < activeList.size; i++)
                    {
                        int id;
                        if((id = activeList.get(i)) >= 0 && pieces[id].state == 1)
                        {
                            moving = i;
                            break;
                        }
                    }

                    // With nothing moving, stall counts non-matched pieces across ticks and resets
                    // on a matched one; once it equals the chain length, the piece where that
                    // happens and all after it are set moving. Under autoPlay, matched pieces
                    // restart at once. A stopped chain of 4 with stall at 0 restarts only its last
                    // piece on this tick.
                    if(moving == -1)
                    {
                        activeCount = activeList.size;
                        for(int i = 0; i < activeList.size; i++)
                        {
                            int id = activeList.get(i);
                            if(pieces[id].state == 3)
                            {
                                if(autoPlay)
                                    pieces[id].state = 1;
                                stall = 0;
                            } else
                            {
                                stall++;
                                if(stall == activeCount)
                                {
                                    for(; i < activeList.size; i++)
                                    {
                                        int other = activeList.get(i);
                                        pieces[other].state = 1;
                                    }

                                }
                            }
                        }

                        // collecting stays off until the next shot or match.
                        collecting = false;
                        return;
                    }
                    // Nearest stopped piece, state 0, ahead of the moving one.
                    int stopped = -1;
                    for(int i = moving - 1; i >= 0; i--)
                    {
                        int id = activeList.get(i);
                        if(pieces[id].state == 0)
                        {
                            stopped = i;
                            break;
                        }
                    }

                    if(moving > 0 && stopped >= 0)
                    {
                        forceFire = true;
                        int movingId = activeList.get(moving);
                        int stoppedId = activeList.get(stopped);
                        int movingOffset = pieces[movingId].offset;
                        int stoppedOffset = pieces[stoppedId].offset;
                        int target = -1;
                        // The moving segment has reached the stopped one once the gap is at most
                        // one spacing: moving at 40 and stopped at 49 qualify. The stopped piece
                        // and the packed pieces ahead of it start moving, and pendingIndex is set
                        // to the moving piece so the next tick checks for a match at the joint.
                        if(movingOffset + spacing >= stoppedOffset)
                        {
                            for(int i = stopped; i >= 0; i--)
                            {
                                int steps = stopped - i;
                                int id = activeList.get(i);
                                if(pieces[id].offset > movingOffset + spacing * (steps + 1))
                                    break;
                                if(target == -1)
                                    target = moving;
                                pieces[id].state = 1;
                            }

                            if(target != -1)
                                pendingIndex = target;
                            return;
                        }
                        return;
                    }
                    // No stopped segment lies ahead, so forceFire ends and update leaves the
                    // switch.
                    forceFire = false;
                    break;
                }
                catch(Exception e)
                {
                    return;
                }

            // Mode 4 is idle.
            case 4:
                break;

            default:
                return;
            }
        }
        catch(Exception e)
        {
            e.toString();
            e.printStackTrace();
        }
    }

    /**
     * Adds one piece to the back of the chain at offset 0, rerolling its type until it differs
     * from the previous spawn. autoPlay is set true only when no pieces are left to spawn, in
     * which case nothing is added or counted; a full pool ends the attempt without adding, yet
     * piecesLeft is still decremented.
     */
    private void spawnPiece()
    {
        while(true)
        {
            autoPlay = true;
            if(piecesLeft <= 0)
                return;
            autoPlay = false;
            int id;
            if((id = findFreePiece()) < 0)
                break;
            currentType = nextSpawnType();
            if(lastType == currentType)
                continue;
            lastType = currentType;
            pieces[id].type = lastType;
            pieces[id].x = 268F;
            pieces[id].y = 0.0F;
            pieces[id].offset = 0;
            pieces[id].activate(1);
            activeList.add(id);
            break;
        }
        piecesLeft--;
    }

    /**
     * Spawn type: absolute value of a random int, modulo 6.
     */
    private int nextSpawnType()
    {
        return Math.abs(m_random.nextInt()) % 6;
    }

    /**
     * Shot type by the same rule, used for spriteTypeA shots and for refused loader requests.
     */
    private int nextShotType()
    {
        return Math.abs(m_random.nextInt()) % 6;
    }
}
