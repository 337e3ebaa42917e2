package unnamed;

public final class NamedValue {

	/**
	 * Registers itself in the list's items on construction.
	 */
	public NamedValue(ItemList list) {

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
