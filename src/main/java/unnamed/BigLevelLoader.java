package unnamed;

/**
 * Tile maps of levels 16 and up, in the same 19 by 13 layout as LevelLoader: the levels' frame
 * with a second tile in every other cell of it.
 */
public final class BigLevelLoader
{
    public static byte[][] getLevel(int level)
    {
        byte[][] map = LevelLoader.getLevel(level);
        // Border tile runs 1 to 6 from the level number, e.g. level 16 gives 16 % 6 + 1 = 5.
        byte tile = (byte) (level % 6 + 1);
        // Rows 0, 2, ... 18 and columns 0, 2, ... 12, so all four corners get the tile.
        for (int row = 0; row < 19; row += 2)
        {
            map[row][0] = tile;
            map[row][12] = tile;
        }
        for (int col = 0; col < 13; col += 2)
        {
            map[0][col] = tile;
            map[18][col] = tile;
        }
        return map;
    }
}
