package net.obmezo.hangmanarm.Models;

/**
 * One row of the Categories table. Name holds the names in every language (see DBHelper).
 */
public class CategoriesModel {
	public int Id;
	public String Name;
	public boolean State;
	public boolean IsLocked;

	public CategoriesModel(int id, String name, boolean state, boolean isLocked) {
		this.Id = id;
		this.Name = name;
		this.State = state;
		this.IsLocked = isLocked;
	}
}
