/*
 * Each new instance adds itself to the given hub's observers vector as it is constructed.
 */
package unnamed;

public final class ObserverRegistration
{
    public ObserverRegistration(ObserverHub notifier)
    {
        notifier.observers.addElement(this);
    }
}
