/*
 * Contract for choosing which trie matches to keep from a set of candidates.
 */
package app.net;

import java.util.Collection;
import java.util.List;

import org.ahocorasick.trie.Emit;

public interface EntitySelector {
    List<Emit> select(Collection<Emit> candidates);
}
