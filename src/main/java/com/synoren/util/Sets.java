/*
 * Set difference helpers: the first set is copied into a new HashSet and every element equal to
 * one in the second is removed, with null sets rejected.
 */
package com.synoren.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Sets {
    private Sets() {}

    public static <E> Set<E> immutableDifference(Set<E> set1, Set<?> set2) {
        return Collections.unmodifiableSet(difference(set1, set2));
    }

    public static <E> Set<E> difference(Set<E> set1, Set<?> set2) {
        Preconditions.checkArgument(set1 != null, "set1 shouldn't be null");
        Preconditions.checkArgument(set2 != null, "set2 shouldn't be null");

        // A HashSet does not keep the iteration order of set1, and set2 may have any element type
        // because removal uses equals.
        Set<E> result = new HashSet<E>(set1);
        result.removeAll(set2);
        return result;
    }
}
