/*
 * Enumerates six alert dialog kinds, including an explicit NONE value.
 */
package net.obmezo.hangmanarm.Enums;

public enum AlertDialogTypeEnum {
    NONE,
    EXIT,
    RESTART,
    CATEGORYOPENED,
    WINNER,
    LEVELUP
}
