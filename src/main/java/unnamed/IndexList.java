package unnamed;

/**
 * Ordered list of piece pool indices with a fixed capacity of 200. Unused slots hold -1, so
 * items[0] of an empty list reads -1.
 */
public final class IndexList
{
    public int size;
    /**
     * add and insert check no capacity; an item past the 200th throws
     * ArrayIndexOutOfBoundsException.
     */
    public int[] items = new int[200];

    public IndexList()
    {
        clear();
    }

    public final int get(int i)
    {
        return items[i];
    }

    public final void add(int id)
    {
        items[size++] = id;
    }

    /**
     * Ahead puts the id at position, pushing the rest back; otherwise it goes right after it.
     */
    public final void insert(int position, int id, boolean ahead)
    {
        // For [a, b, c], insert(1, x, true) gives [a, x, b, c] and insert(1, x, false) gives [a,
        // b, x, c].
        int at = ahead ? position : position + 1;
        // arraycopy handles the overlapping shift as if through a temporary copy.
        System.arraycopy(items, at, items, at + 1, size - at);
        items[at] = id;
        size++;
    }

    public final int last()
    {
        return size > 0 ? items[size - 1] : -1;
    }

    public final void remove(int id)
    {
        // Removes only the first match; an id not present changes nothing.
        for(int i = 0; i < size; i++)
            if(items[i] == id)
            {
                removeAt(i);
                return;
            }
    }

    public final void removeAt(int i)
    {
        System.arraycopy(items, i + 1, items, i, size - i - 1);
        // The freed slot is reset to -1, keeping the rule for unused slots.
        items[--size] = -1;
    }

    public final void clear()
    {
        for(int i = 0; i < items.length; i++)
            items[i] = -1;
        size = 0;
    }
}
