package unnamed;

/**
 * One row of a GameMenu2 list.
 */
public final class MenuItem
{
    public String label;

    /**
     * The menu argument is not used, and label stays null until a caller sets it.
     */
    public MenuItem(GameMenu2 menu)
    {
    }
}
