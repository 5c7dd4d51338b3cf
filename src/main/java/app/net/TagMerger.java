/*
 * Gathers keys from all stores into one sorted, duplicate-free set and builds an Aho-Corasick trie
 * from them. It returns null when the list is null or yields no keys.
 */
package app.net;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.ahocorasick.trie.Trie;

/**
 * 标签合并
 */
public final class TagMerger {

    /**
     * 合并标签列表中的所有标签（去重并排序）
     *
     * @param stores 标签列表
     * @return 构建结果，没有标签时返回 null
     */
    public static Trie mergeTags(List<StringStore> stores) {
        // TreeSet sorts and removes duplicates, so keys "b", "a", "b" become a, b. Null stores and
        // null key lists are skipped.
        Set<String> tags = new TreeSet<>();
        Trie.TrieBuilder builder = Trie.builder();
        if (stores != null) {
            for (StringStore store : stores) {
                if (store != null && store.getKeys() != null) {
                    tags.addAll(store.getKeys());
                }
            }
            if (tags.size() > 0) {
                for (String tag : tags) {
                    builder.addKeyword(tag);
                }
                return builder.build();
            }
        }
        return null;
    }
}
