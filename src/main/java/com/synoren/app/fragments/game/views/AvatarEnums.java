/*
 * Display states for a player avatar: an overlay image and a coloured outline of two widths.
 */
package com.synoren.app.fragments.game.views;

public class AvatarEnums {
    public enum OverlayImage
    {
        None,
        Waiting,
        Snoozed,
        Judging
    }

    public enum Outline
    {
        Blue3dp,
        Blue8dp,
        Red3dp,
        Red8dp,
        Yellow3dp,
        Yellow8dp,
        None
    }
}
