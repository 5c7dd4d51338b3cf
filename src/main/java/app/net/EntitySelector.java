package app.net;

import java.util.Collection;
import java.util.List;

/**
 * Picks the entities to use from the given candidates.
 */
public interface EntitySelector {
    List<PushEntity> select(Collection<PushEntity> candidates);
}
