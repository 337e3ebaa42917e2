package unnamed;

/**
 * Tile maps of levels 1 to 15: 19 rows by 13 columns, 0 an empty cell, 1 to 6 a tile of
 * tile1.png. Each level gets a frame of one tile along the screen edges.
 */
public final class LevelLoader
{
    /**
     * The interior is always 0; only the frame is filled. Levels cycle through six tiles: level 1
     * gives tile 1, level 6 gives 6 and level 7 gives 1 again. Java's remainder keeps the sign, so
     * level 0 gives (-1 % 6) + 1 = 0, an empty frame.
     */
    public static byte[][] getLevel(int level)
    {
        byte[][] map = new byte[19][13];
        byte tile = (byte) ((level - 1) % 6 + 1);
        for (int row = 0; row < 19; row++)
        {
            map[row][0] = tile;
            map[row][12] = tile;
        }
        // Corner cells are written twice with the same tile, which is harmless.
        for (int col = 0; col < 13; col++)
        {
            map[0][col] = tile;
            map[18][col] = tile;
        }
        return map;
    }
}
