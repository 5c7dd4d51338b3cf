/*
 * Holds two values in final fields and compares pairs by their components, so equal pairs hash
 * equally and can serve as map or set keys.
 */
package app.net;

public final class TuplePair<A, B> {

    public final A first;
    public final B second;

    public TuplePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> TuplePair<A, B> of(A first, B second) {
        return new TuplePair<A, B>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Type arguments are erased, so any two pairs with equal components are equal whatever
        // their declared parameters.
        if (getClass() != obj.getClass())
            return false;
        TuplePair other = (TuplePair) obj;
        // A null component equals only a null component; otherwise the component's own equals
        // decides.
        if (first == null) {
            if (other.first != null)
                return false;
        } else if (!first.equals(other.first))
            return false;
        if (second == null) {
            if (other.second != null)
                return false;
        } else if (!second.equals(other.second))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null component counts as 0. For component hashes 1 and 2: result becomes 31*1+1 = 32,
        // then 31*32+2 = 994.
        result = prime * result + ((first == null) ? 0 : first.hashCode());
        result = prime * result + ((second == null) ? 0 : second.hashCode());
        return result;
    }
}
