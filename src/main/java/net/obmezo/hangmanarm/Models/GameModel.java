/*
 * Holds the current word and a failure counter, both public with no checks.
 */
package net.obmezo.hangmanarm.Models;

public class GameModel {
	public WordModel CurrentWord;
	public int FailCount;
}
