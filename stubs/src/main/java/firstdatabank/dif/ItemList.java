/*
 * Stand-in for First DataBank's API: answers from a small FDB data set in an embedded, in-memory
 * H2 database.
 * The base of its collections: a list read by count() and item(i).
 */
package firstdatabank.dif;

import java.util.ArrayList;
import java.util.List;

abstract class ItemList<T> {

	private final List<T> items = new ArrayList<T>();

	void add(T item) {
		items.add(item);
	}

	public int count() {
		return items.size();
	}

	public T item(int i) {
		return items.get(i);
	}
}
