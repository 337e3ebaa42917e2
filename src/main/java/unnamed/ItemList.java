/*
 * An App42Response subclass that carries its results in a public, untyped Vector, which starts
 * empty.
 */
package unnamed;

import java.util.Vector;

public final class ItemList
    extends App42Response
{
    public Vector items = new Vector();
}
