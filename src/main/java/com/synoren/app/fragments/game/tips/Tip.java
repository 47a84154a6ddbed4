/*
 * Holds one tip's mode, number, title and text. Tips order by number alone, so lists sort by
 * number, and mode plus number forms the tip's preference key.
 */
package com.synoren.app.fragments.game.tips;

import android.support.annotation.NonNull;

public class Tip implements Comparable<Tip>
{
    public String mode, name, body;
    public int number;

    public Tip(String mode, int number, String name, String body)
    {
        this.mode = mode;
        this.number = number;
        this.name = name;
        this.body = body;
    }

    /**
     * Concatenates mode and number, e.g. "blitz" and 2 give "blitz2", so equal numbers in
     * different modes give distinct keys.
     */
    public String getKey()
    {
        return mode + number;
    }

    @Override
    public int compareTo(@NonNull Tip other)
    {
        return Tip.compare(this.number, other.number);
    }

    public static int compare(int lhs, int rhs)
    {
        // Compares without subtracting, so extreme values cannot overflow.
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }
}
