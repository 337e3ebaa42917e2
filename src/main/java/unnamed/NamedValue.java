package unnamed;

import java.util.Hashtable;

public final class NamedValue {

	/**
	 * Registers itself in the list's items on construction; the Hashtable is created and
	 * discarded.
	 */
	public NamedValue(ItemList list) {

		new Hashtable();
		list.items.addElement(this);
	}

	public final String toString() {

		// Falls back to the default Object text unless both name and value are set.
		if (name != null && value != null)
			return (new StringBuffer()).append(name).append(" : ")
					.append(value).toString();
		else
			return super.toString();
	}

	public String name;

	public String value;
}
