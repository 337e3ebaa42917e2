/*
 * Builds a track for level numbers 1 to 30 as a list of float (x, y) waypoints and hands them out
 * as integer coordinates. buildLevel chains calls to fillSegment: each call writes one straight
 * run of points starting at the write index np, and the next call starts from the last point
 * written, so the runs join end to end. The points array and np are the only shared state; np is
 * the next write index during a build and the point count afterwards. A build with a level from 1
 * to 30 must come before getX or getY, because with np at 0 their clamping reaches index -1.
 */
package unnamed;

// =====================================================================
// TrackLayout
//   Builds the track line for every level.
//   The line is stored as an array of (x, y) waypoints.
//   The track path is defined by direction type and length values per level.
// =====================================================================
public final class TrackLayout {

    /**
     * Capacity of the points array. It is read once per instance, when the field initialiser
     * allocates points, so changing this static value later does not resize an existing array. The
     * largest level total in buildLevel, level 22, is 645 points.
     */
    public static int MAX_POINTS = 2000;

    /**
     * Number of valid points. While buildLevel runs, it is the next free slot and points[np-1] is
     * the end of the run just written. Afterwards it is the value getPointCount returns and the
     * upper clamp for getX and getY. It starts at 0, so nothing can be read until a level has been
     * built.
     */
    private int        np     = 0;
    /**
     * Waypoints stored as [index][0] = x and [index][1] = y. They are floats, so fractional
     * diagonal positions such as 177.85 are kept and truncation to int happens only in the
     * getters. Slots past np can still hold points from an earlier, longer level, but the getters'
     * clamp never reaches them.
     */
    private float[][]  points = new float[MAX_POINTS][2];

    /**
     * Rebuilds the track for one level by writing points again from index 0. Every later call
     * passes np as its start index and the last written point as its start, then stores the
     * returned index back into np. A level outside 1 to 30 matches no case, so np and points keep
     * whatever the previous build left.
     */
    public final void buildLevel(int level) {
        switch (level) {
        // Level 1 starts at (190, 0) and runs down 128 points, y growing by 2 per step, to (190,
        // 254). Its run lengths add up to 573, so np is 573 when the case ends.
        case 1:
            // The first run of each case passes start index 0 and a literal start point, because
            // points[np-1] is meaningless before this level has written anything. Starting at slot
            // 0 also makes the new level overwrite the old one.
            np = fillSegment(6, 0,   128, 190f,    0f,    100);
            // This 10-point diagonal starts on (190, 254), the last point of the previous run, so
            // its first point repeats that point; every join along the track has such a duplicated
            // pair. Direction 3 with sign 0 steps -1.35 in x and +1.35 in y, ending at point 137 =
            // (177.85, 266.15).
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            // Runs left 2 px per step for 75 points from (177.85, 266.15) and ends at x = 177.85 -
            // 148 = 29.85. The sign 100 passed here has no effect, because only directions 1 to 4
            // read it.
            np = fillSegment(7, np,  75, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np,  12, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  52, points[np-1][0], points[np-1][1], 100);
            // Sign -1 takes the reversed branch of direction 3, so this turn steps +1.35 in x and
            // -1.35 in y. On the turn runs, the sign value decides which way the corner bends.
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  76, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  29, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  55, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,   6, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np,  60, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 2 starts at (30, 0); 25 points down reach (30, 48). Direction 4 with sign -1 then
        // steps +1.35 in both x and y, ending at (42.15, 60.15), and the 69-point run right ends
        // at x = 42.15 + 136 = 178.15. Total 414 points.
        case 2:
            np = fillSegment(6, 0,   25, 30f,      0f,    100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  69, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,  13, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  68, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  45, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  69, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,   5, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  30, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 3 goes from (190, 0) down 18 points to (190, 34), then down-left to (177.85,
        // 46.15), then left 69 points to x 41.85. Direction 1 with sign -1 then ends at (29.7,
        // 58.3). Total 403 points.
        case 3:
            np = fillSegment(6, 0,   18, 190f,     0f,    100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  69, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  13, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  69, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,  37, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  60, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  27, points[np-1][0], points[np-1][1], 100);
            // No 10-point turn run sits between the 27-point run down and this run right, so the
            // track changes direction at a square corner here.
            np = fillSegment(5, np,  50, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 4 starts at (174, 0) and reaches (174, 34) after 18 points. Total 427 points.
        case 4:
            np = fillSegment(6, 0,   18, 174f,     0f,    100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  60, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  85, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            // A 5-point run covers d from 0 to 4, only 8 px, so the two diagonal turns around it
            // sit almost back to back.
            np = fillSegment(5, np,   5, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  69, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  45, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,  85, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 5 goes down 122 points to (31, 242), then direction 4 with sign -1 to (43.15,
        // 254.15), then 5 points right to (51.15, 254.15). Direction 3 with sign -1 reaches (63.3,
        // 242), and 92 points up end at y = 242 - 182 = 60. Total 399 points.
        case 5:
            np = fillSegment(6, 0,  122, 31f,      0f,    100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,   5, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  92, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  45, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,  95, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 6 starts at (142, 0) and reaches (142, 34). Several straight runs here are only 5
        // points (8 px) long between paired diagonal turns. Total 429 points.
        case 6:
            np = fillSegment(6, 0,   18, 142f,     0f,    100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  30, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   5, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,   5, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  70, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  36, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  69, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,   5, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  30, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   5, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 7 runs down 68 points from (190, 0) to (190, 134). Total 417 points.
        case 7:
            np = fillSegment(6, 0,   68, 190f,     0f,    100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,   5, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np,  31, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  53, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  61, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  69, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,   5, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  30, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  15, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 8 opens like level 5, down 122 points to (31, 242), but follows the first turn
        // with 69 points right instead of 5. Total 573 points.
        case 8:
            np = fillSegment(6, 0,  122,  31f,     0f,    100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  69, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  92, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  53, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  67, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  37, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  45, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  18, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 9 runs down 129 points from (190, 0) to (190, 256). Total 577 points.
        case 9:
            np = fillSegment(6, 0,  129, 190f,     0f,    100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  69, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], 0);
            // A 100-point run up covers d from 0 to 99, moving y by -198.
            np = fillSegment(8, np, 100, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  53, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,   5, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  36, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  68, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  22, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  15, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 10 starts at (61, 0) and reaches (61, 50) after 26 points. Total 441 points.
        case 10:
            np = fillSegment(6, 0,   26, 61f,      0f,    100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  53, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,  61, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  20, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np,  45, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  36, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  68, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  62, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 11 starts at (31, 0) and reaches (31, 30) after 16 points. Total 598 points.
        case 11:
            np = fillSegment(6, 0,   16, 31f,      0f,    100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  69, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(2, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,   6, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  75, points[np-1][0], points[np-1][1], 100);
            // From here on, most turn runs in this case use axis directions, so the sign argument
            // is ignored. This 10-point run and the 8-point run after it both go down and form one
            // straight stretch of 18 + 14 = 32 px, with the join point written twice.
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  80, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  41, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  69, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   7, points[np-1][0], points[np-1][1], 100);
            // Direction 5 does not read sign, so the -1 here gives the same points as 100 would.
            np = fillSegment(5, np,  78, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   7, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  62, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 12 begins exactly like level 11, reaching (31, 30). Total 354 points.
        case 12:
            np = fillSegment(6, 0,   16, 31f,      0f,    100);
            np = fillSegment(4, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  26, points[np-1][0], points[np-1][1], 100);
            // The turn run is direction 6 with sign 0, which is axis-aligned, so it simply extends
            // the vertical travel.
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,  16, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  41, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  39, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  80, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  54, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   4, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 13 runs down 128 points from (190, 0) to (190, 254). Total 604 points.
        case 13:
            np = fillSegment(6, 0,  128, 190f,     0f,    100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  75, points[np-1][0], points[np-1][1], 100);
            // Two runs up in a row, 10 points and then 75, cover 18 + 148 = 166 px of y with one
            // duplicated join point.
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np,  75, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  11, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  65, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  40, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  87, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  53, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 14 runs down 129 points from (190, 0) to (190, 256). Total 615 points.
        case 14:
            np = fillSegment(6, 0,  129, 190f,     0f,    100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  75, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np,  42, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(1, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  11, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  33, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  40, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  88, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  57, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,  14, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  36, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 15 uses only axis directions, so every sign argument in this case is ignored and
        // each turn run is a 10-point straight piece. From (31, 60) the 10 points right end at
        // (49, 60), and the next 72 end at (191, 60). Total 459 points.
        case 15:
            np = fillSegment(6, 0,   31, 31f,      0f,    100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,  95, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  79, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  40, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  74, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 16 also uses only axis directions and shares its first five runs with level 15.
        // Total 448 points.
        case 16:
            np = fillSegment(6, 0,   31, 31f,      0f,    100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,  95, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  31, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  34, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  71, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  54, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 17 uses only axis directions and runs down 128 points from (31, 0) to (31, 254).
        // Total 549 points.
        case 17:
            np = fillSegment(6, 0,  128, 31f,      0f,    100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np,  97, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  95, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  71, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  16, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 18 runs down 97 points from (190, 0) to (190, 192). The direction 3 turn just
        // after is its only diagonal. Total 421 points.
        case 18:
            np = fillSegment(6, 0,   97, 190f,     0f,    100);
            np = fillSegment(3, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  58, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np,  65, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  16, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  96, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  39, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 19 uses only axis directions and runs down 22 points to (190, 42). Total 413
        // points.
        case 19:
            np = fillSegment(6, 0,   22, 190f,     0f,    100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np, 104, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  34, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  38, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  27, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 20 uses only axis directions. It runs down 134 points to (190, 266), and most of
        // its later runs alternate a 10-point run with an 8-point run (14 px), forming a
        // staircase. Total 565 points.
        case 20:
            np = fillSegment(6, 0,  134, 190f,     0f,    100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            // Starts at (172, 266), where the 10-point run left ended, and reaches x = 172 - 14 =
            // 158.
            np = fillSegment(7, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np, 104, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  24, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  26, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  27, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 21 uses only axis directions and runs down 23 points from (190, 0) to (190, 44).
        // Total 588 points.
        case 21:
            np = fillSegment(6, 0,   23, 190f,     0f,    100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  71, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np, 104, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  88, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  71, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  33, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 22 uses only axis directions and starts like level 21. At 645 points it is the
        // longest level in this switch.
        case 22:
            np = fillSegment(6, 0,   23, 190f,     0f,    100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  71, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  71, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  88, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  70, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,   9, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  55, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  55, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  39, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 23 uses only axis directions and starts like levels 21 and 22. Total 578 points.
        case 23:
            np = fillSegment(6, 0,   23, 190f,     0f,    100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  71, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np, 104, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  71, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  55, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  55, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  39, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 24 uses only axis directions and runs down 134 points from (31, 0) to (31, 266).
        // Total 578 points.
        case 24:
            np = fillSegment(6, 0,  134,  31f,     0f,    100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  71, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  87, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  57, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  64, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  31, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 25 uses only axis directions and opens like level 24. Total 587 points.
        case 25:
            np = fillSegment(6, 0,  134,  31f,     0f,    100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np, 103, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  39, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  33, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 26 uses only axis directions and runs down 23 points from (111, 0) to (111, 44).
        // Total 545 points.
        case 26:
            np = fillSegment(6, 0,   23, 111f,     0f,    100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  32, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np, 103, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  87, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  55, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  31, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 27 uses only axis directions and starts like level 26. Total 603 points.
        case 27:
            np = fillSegment(6, 0,   23, 111f,     0f,    100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  32, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  88, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  34, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 28 uses only axis directions and runs down 135 points from (31, 0) to (31, 268).
        // Total 595 points.
        case 28:
            np = fillSegment(6, 0,  135,  31f,     0f,    100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np, 105, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(7, np,  57, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  40, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  72, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  36, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 29 uses only axis directions and opens with the same 135-point run as level 28.
        // Total 521 points.
        case 29:
            np = fillSegment(6, 0,  135,  31f,     0f,    100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(8, np,  24, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  57, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,   7, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  40, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  87, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,   9, points[np-1][0], points[np-1][1], 100);
            break;
        // Level 30 uses only axis directions and runs down 23 points from (31, 0) to (31, 44). Its
        // many 8-point and 24-point runs bring the total to 604 points.
        case 30:
            np = fillSegment(6, 0,   23,  31f,     0f,    100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(6, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], 0);
            np = fillSegment(5, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  56, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  23, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  57, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(8, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(8, np,  87, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,  39, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(5, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(5, np,   9, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  24, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,   8, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(6, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(6, np,  24, points[np-1][0], points[np-1][1], 100);
            np = fillSegment(7, np,  10, points[np-1][0], points[np-1][1], -1);
            np = fillSegment(7, np,  16, points[np-1][0], points[np-1][1], 100);
            break;
        }
    }

    // Fill n track-line points starting at index i, heading in direction j
    // (1-4 = diagonal at 1.35px/step, 5-8 = axis-aligned at 2px/step), starting at (px,py).
    // For the diagonals a non-zero sign reverses the direction.
    // Returns the new write index.
    private int fillSegment(int j, int i, int n, float px, float py, int sign) {
        int k;
        // Each case writes points[k] for k from i to i+n-1, with d = k - i steps from (px, py). d
        // = 0 writes the start point itself, and the last point sits at d = n-1. A direction
        // outside 1 to 8 writes nothing but still returns i+n, and n = 0 writes nothing and
        // returns i. There is no length check: if i+n passes points.length, an
        // ArrayIndexOutOfBoundsException is thrown after the earlier slots have been written.
        switch (j) {
        case 1:                                           // diagonal up-right
            for (k = i; k < i + n; k++) {
                // Each diagonal step moves 1.35 on both axes, about 1.909 px along the line, close
                // to the 2 px of an axis step. For example, d = 9 gives an offset of 12.15.
                float d = k - i;
                // Sign 0 gives +x and -y. Any other value, such as -1 or 100, takes the else
                // branch and gives the exact reverse.
                if (sign == 0) { points[k][0] = px + 1.35f * d; points[k][1] = py - 1.35f * d; }
                else           { points[k][0] = px - 1.35f * d; points[k][1] = py + 1.35f * d; }
            }
            break;
        case 2:                                           // diagonal down-right
            for (k = i; k < i + n; k++) {
                float d = k - i;
                // Sign 0 moves +x and +y. Any non-zero sign moves -x and -y, back along the same
                // line.
                if (sign == 0) { points[k][0] = px + 1.35f * d; points[k][1] = py + 1.35f * d; }
                else           { points[k][0] = px - 1.35f * d; points[k][1] = py - 1.35f * d; }
            }
            break;
        case 3:                                           // diagonal down-left
            for (k = i; k < i + n; k++) {
                float d = k - i;
                // Sign 0 moves -x and +y, as level 1 does from (190, 254) to (177.85, 266.15). A
                // non-zero sign moves +x and -y.
                if (sign == 0) { points[k][0] = px - 1.35f * d; points[k][1] = py + 1.35f * d; }
                else           { points[k][0] = px + 1.35f * d; points[k][1] = py - 1.35f * d; }
            }
            break;
        case 4:                                           // diagonal up-left
            for (k = i; k < i + n; k++) {
                // d is an int here while the other diagonals use a float. It is widened to float
                // before the multiply by 1.35f, so the coordinates are the same as they would be
                // with a float d.
                int d = k - i;
                if (sign == 0) { points[k][0] = px - 1.35f * d; points[k][1] = py - 1.35f * d; }
                else           { points[k][0] = px + 1.35f * d; points[k][1] = py + 1.35f * d; }
            }
            break;
        case 5:                                           // axis right
            // k - i << 1 parses as (k - i) << 1, because shift binds looser than subtraction, so x
            // grows by 2 per step: d = 71 gives px + 142. No axis case reads sign.
            for (k = i; k < i + n; k++) { points[k][0] = px + (k - i << 1); points[k][1] = py; }
            break;
        case 6:                                           // axis down
            // The same doubling through d << 1 makes y grow 2 per step, so a 128-point run from y
            // 0 ends at y 254.
            for (k = i; k < i + n; k++) { int d = k - i; points[k][0] = px; points[k][1] = py + (d << 1); }
            break;
        case 7:                                           // axis left
            // x shrinks 2 per step; 69 points from 177.85 end at 41.85.
            for (k = i; k < i + n; k++) { points[k][0] = px - (k - i << 1); points[k][1] = py; }
            break;
        case 8:                                           // axis up
            // y shrinks 2 per step; 92 points from y 242 end at y 60.
            for (k = i; k < i + n; k++) { int d = k - i; points[k][0] = px; points[k][1] = py - (d << 1); }
            break;
        }
        // One past the last written slot. buildLevel stores it in np, so the next run starts
        // writing at a free slot while reading its start from points[np-1].
        return i + n;
    }

    /**
     * Stays 0 until buildLevel has matched a level. After that it holds the last matched level's
     * total, for example 573 for level 1.
     */
    public final int getPointCount() { return np; }

    /**
     * Clamps an out-of-range index to the nearest end, so -5 reads point 0 and np+3 reads point
     * np-1, then truncates x toward zero: 177.85 becomes 177. When np is 0, the second clamp sets
     * i to -1 and the array access throws ArrayIndexOutOfBoundsException.
     */
    public final int getX(int i) {
        if (i <= 0) i = 0;
        if (i >= np) i = np - 1;
        return (int) points[i][0];
    }

    /**
     * Same clamp and truncation as getX, applied to the y column. For example, level 1 point 137
     * at (177.85, 266.15) reads as y 266.
     */
    public final int getY(int i) {
        if (i <= 0) i = 0;
        if (i >= np) i = np - 1;
        return (int) points[i][1];
    }
}
