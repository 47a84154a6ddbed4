/*
 * Computes list differences: a new copy of the first list minus every element equal to one in the
 * second, optionally wrapped read-only.
 */
package com.synoren.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List utility functions
 */
public class Lists {

    public static <E> List<E> immutableDifference(@NonNull List<E> list1, @NonNull List<E> list2) {
        return Collections.unmodifiableList(difference(list1, list2));
    }

    public static <E> List<E> difference(@NonNull List<E> list1, @NonNull List<E> list2) {
        // The inputs stay unchanged and list1's order is kept, and removeAll drops each duplicate,
        // so [a, b, a, c] minus [a] gives [b, c].
        List<E> result = new ArrayList<E>(list1);
        result.removeAll(list2);
        return result;
    }
}
