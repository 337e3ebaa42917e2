package mivevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import unnamed.ChainGame;
import unnamed.Progress;

/** The rules of the chain, on a chain of the game's own that the test steps tick by tick. */
public class ChainGameTest {
    /**
     * The shot always uses this one slot of pieces, kept apart from the slots that lay fills.
     */
    private static final int SHOT = 199;
    private Zumat zumat;
    private ChainGame chain;

    @Before
    public void newChain() throws Exception {
        zumat = Emulator.start();
        zumat.soundOn = false;
        chain = new ChainGame(zumat);
        chain.track.buildLevel(1);
        chain.reset();
        chain.mode = 2;
    }

    /** Pieces of the given types, front first, one spacing (9) apart with the last at offset 50. */
    private void lay(int... types) {
        for (int i = 0; i < types.length; i++) {
            chain.pieces[i].type = types[i];
            chain.pieces[i].state = 1;
            // lay(0, 1, 2) gives offsets 68, 59 and 50, so piece 0 is in front at 68.
            chain.pieces[i].offset = 50 + 9 * (types.length - 1 - i);
            chain.activeList.add(i);
        }
    }

    /** A ball of the given type in flight at (x, y). */
    private void shot(int type, float x, float y) {
        chain.pieces[SHOT].type = type;
        chain.pieces[SHOT].state = 6;
        chain.pieces[SHOT].x = x;
        chain.pieces[SHOT].y = y;
        chain.flyingList.add(SHOT);
    }

    /**
     * Reflection reaches private fields such as forceMerge and piecesLeft.
     */
    private void set(String name, Object value) throws Exception {
        java.lang.reflect.Field field = ChainGame.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(chain, value);
    }

    private void assertChain(int... ids) {
        assertEquals(ids.length, chain.activeList.size);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], chain.activeList.get(i));
        }
    }

    // Level 1's track runs straight down x = 190 at first: offset n is at y = 2n.
    @Test
    public void aShotGoesAheadOrBehindTheHitPieceByItsNearerNeighbour() throws Exception {
        lay(0, 1, 2);
        shot(3, 190, 120);   // piece 1 sits at y 118; the point ahead of it (y 136) is nearer
        chain.update();
        assertEquals(0, chain.flyingList.size);
        assertEquals(SHOT, chain.activeList.get(1));
        assertEquals(0, chain.activeList.get(0));
        // Each tick moves the chain one step. The shot takes piece 0's place, 68 + 1 = 69, and
        // piece 0 is pushed one spacing ahead to 78.
        assertEquals(78, chain.pieces[0].offset);
        assertEquals(69, chain.pieces[SHOT].offset);

        newChainAgain();
        lay(0, 1, 2);
        shot(3, 190, 116);   // the point behind piece 1 (y 100) is nearer
        chain.update();
        assertEquals(1, chain.activeList.get(1));
        assertEquals(SHOT, chain.activeList.get(2));
        assertEquals(2, chain.activeList.get(3));
        // Here the shot takes piece 1's place at 59 + 1 = 60, and piece 1 moves up to 69.
        assertEquals(69, chain.pieces[1].offset);
        assertEquals(60, chain.pieces[SHOT].offset);

        // a shot that lands while forceMerge is still set after a bonus goes in once
        newChainAgain();
        set("forceMerge", true);
        lay(0, 1, 2);
        shot(3, 190, 120);
        chain.update();
        assertEquals(SHOT, chain.activeList.get(1));
        assertEquals(1, chain.activeList.get(2));
    }

    private void newChainAgain() {
        chain = new ChainGame(zumat);
        chain.track.buildLevel(1);
        chain.reset();
        chain.mode = 2;
    }

    @Test
    public void threeOfATypeAreRemovedAfterTheDelayAndScoreTen() {
        lay(0, 1, 1);
        shot(1, 190, 116);
        int score = zumat.game.scores.currentScore;
        // The first tick inserts the shot and the second finds the match.
        chain.update();
        chain.update();
        assertEquals(score + 10, zumat.game.scores.currentScore);
        assertEquals(3, chain.matchList.size);
        // State 3 marks the matched pieces while they wait to be removed.
        assertEquals(3, chain.pieces[SHOT].state);
        for (int i = 0; i < 3; i++) {
            chain.update();
        }
        // The match is still there three ticks after it was found and is gone within six.
        assertEquals(3, chain.matchList.size);
        for (int i = 0; i < 3; i++) {
            chain.update();
        }
        assertEquals(0, chain.matchList.size);
        assertEquals(0, chain.activeList.get(0));
        assertFalse(chain.activeList.size > 2);
    }

    @Test
    public void twoOfATypeStay() {
        lay(0, 1, 2);
        shot(1, 190, 116);
        chain.update();
        chain.update();
        assertEquals(0, chain.matchList.size);
        assertEquals(1, chain.pieces[SHOT].state);
    }

    @Test
    public void clearingTheWholeChainAfterTheLastSpawnWins() throws Exception {
        // Up to 400 ticks are run until the chain has spawned all its pieces.
        for (int i = 0; i < 400 && (Integer) Emulator.field(chain, "piecesLeft") > 0; i++) {
            chain.update();
        }
        assertEquals(0, Emulator.field(chain, "piecesLeft"));
        int front = chain.pieces[chain.activeList.get(0)].offset;
        // The loaded slot is emptied before the final shot lands on the front piece.
        chain.shooter.ballColors[1] = -1;
        shot(11, chain.track.getX(front), chain.track.getY(front));
        for (int i = 0; i < 8 && !chain.finished; i++) {
            chain.update();
        }
        assertTrue(chain.finished);
        assertTrue(chain.won);
        assertEquals(0, chain.activeList.size);

        // the last match wins while the shooter's next slot is empty
        newChainAgain();
        set("piecesLeft", 0);
        lay(1, 1);
        chain.shooter.ballColors[0] = -1;
        chain.shooter.ballColors[1] = 2;
        shot(1, 190, 116);
        for (int i = 0; i < 8 && !chain.finished; i++) {
            chain.update();
        }
        assertTrue(chain.finished);
        assertTrue(chain.won);
    }

    @Test
    public void theLastPieceReachingTheEndLoses() {
        lay(0, 1);
        // Piece 0 is already past the end and marked -1, so piece 1 is the last piece, one point
        // before the end.
        chain.pieces[0].offset = chain.track.getPointCount() + 5;
        chain.pieces[0].state = -1;
        chain.pieces[1].offset = chain.track.getPointCount() - 1;
        chain.update();
        assertTrue(chain.finished);
        assertFalse(chain.won);
    }

    @Test
    public void aFrontPieceAtTheEndLeavesTheChainAndTheRushEndsWithTheLevel() {
        lay(0, 1, 2);
        // Piece 0 is moved to the last point of the track.
        chain.pieces[0].offset = chain.track.getPointCount() - 1;
        chain.update();
        assertFalse(chain.finished);
        // its slot is free again: the next spawn takes it, and it stands in the chain once
        assertChain(1, 2, 0);
        chain.reset();
        lay(0);
        chain.update();
        // After reset a lone piece at 50 moves one step in a tick, to 51.
        assertEquals(51, chain.pieces[0].offset);
    }

    /** The types the shooter takes in over many loads once the chain is out of new pieces. */
    private Set<Integer> loadedTypes() throws Exception {
        for (int i = 0; i < 400 && (Integer) Emulator.field(chain, "piecesLeft") > 0; i++) {
            chain.update();
        }
        Set<Integer> types = new HashSet<Integer>();
        for (int i = 0; i < 300; i++) {
            // Emptying both slots every tick forces a new load each time, and ballColors[0] holds
            // the type just loaded.
            chain.shooter.ballColors[0] = -1;
            chain.shooter.ballColors[1] = -1;
            chain.update();
            types.add(chain.shooter.ballColors[0]);
        }
        return types;
    }

    @Test
    public void specialBallsFollowTheUpgradesBought() throws Exception {
        Progress bought = zumat.progress;
        bought.colorChangeLevel = 0;
        bought.freezeTime = 0;
        bought.blastLevel = 0;
        bought.pushBackTime = 0;
        bought.blastAllCount = 0;
        for (int type : loadedTypes()) {
            assertTrue("type " + type, type < 7);
        }
        newChainAgain();
        bought.blastLevel = 1;
        bought.blastAllCount = 1;
        // Types 9 and 11 show up only once the upgrades are bought and extraReady is set, and 7
        // never does.
        chain.extraReady = true;
        Set<Integer> types = loadedTypes();
        assertTrue(types.contains(9));
        assertTrue(types.contains(11));
        assertFalse(types.contains(7));
        assertEquals(0, bought.blastAllCount);
        // Using blastAllCount up is written to the record store, as a fresh Progress reads 0
        // there.
        Progress saved = new Progress();
        saved.load();
        assertEquals(0, saved.blastAllCount);
    }
}
