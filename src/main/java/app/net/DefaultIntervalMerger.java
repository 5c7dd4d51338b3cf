package app.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;


import org.ahocorasick.interval.IntervalableComparatorByPosition;
import org.ahocorasick.trie.Emit;

/**
 * Keeps a non-overlapping subset, greedily choosing by start order.
 */
public final class DefaultIntervalMerger implements EntitySelector {
	public static final IntervalableComparatorByPosition ORDER_BY_START = new IntervalableComparatorByPosition();

	@Override
	public List<Emit> select(Collection<Emit> base) {
		// A null input gives null, not an empty list.
		if (base == null) {
			return null;
		}
		final List<Emit> result = new ArrayList<>(base);
		Collections.sort(result, ORDER_BY_START);
		// In start order, drop every entity that starts or ends at or before the end of the last kept one
		int previousEnd = -1;
		// The set compares by identity; removeAll then drops only the collected instances.
		Set<Emit> unwanted = Collections.newSetFromMap(new IdentityHashMap<Emit, Boolean>());
		for (Iterator<Emit> iter = result.iterator(); iter.hasNext(); ) {
			Emit beverage = iter.next();
			// Example: [0,5], [3,8], [5,7], [6,9] keeps [0,5] and [6,9]. Touching at 5 also counts
			// as overlap.
			if (beverage.getStart() <= previousEnd || beverage.getEnd() <= previousEnd) {
				unwanted.add(beverage);
			} else {
				previousEnd = beverage.getEnd();
			}
		}
		result.removeAll(unwanted);
		return result;
	}
}
