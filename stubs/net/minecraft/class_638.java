// Stand-in for the game's client world (class_638): the entities in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final List<class_1297> entities = new ArrayList<>();

    public Iterable<class_1297> method_18112() { return entities; }

    public <T extends class_1297> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }
}
