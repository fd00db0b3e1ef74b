/*
 * Enumerates six sound kinds, from a button press through losing.
 */
package net.obmezo.hangmanarm.Enums;

public enum SoundEnum {
    BUTTON,
    BEGIN,
    WIN,
    CORRECT,
    WRONG,
    LOSE
}
