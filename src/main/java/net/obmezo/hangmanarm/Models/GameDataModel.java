/*
 * Holds a player's progress as four ints and lets Android pass it between components as a
 * Parcelable. writeToParcel packs the fields into a four-string array, and the Parcel constructor
 * parses them back in the same order.
 */
package net.obmezo.hangmanarm.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class GameDataModel implements Parcelable {
	public int Id;
	public int Level;
	public int Points;
	public int WinsCount;
	
	public GameDataModel(int id, int level, int points, int winsCount) {
		this.Id = id;
		this.Level = level;
		this.Points = points;
		this.WinsCount = winsCount;
	}

	
	public GameDataModel(Parcel in) {
        // The length must match the four strings written, because readStringArray fills this given
        // array.
        String[] data = new String[4];

        in.readStringArray(data);
        // the order needs to be the same as in writeToParcel() method
        this.Id = Integer.parseInt(data[0]);
        this.Level = Integer.parseInt(data[1]);
        this.Points = Integer.parseInt(data[2]);
        this.WinsCount = Integer.parseInt(data[3]);
    }

	@Override
	public int describeContents() {		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each int is written as text, so Level 3 becomes "3" and parseInt turns it back into 3.
		dest.writeStringArray(new String[] { String.valueOf(this.Id),
                String.valueOf(this.Level),
                String.valueOf(this.Points),
                String.valueOf(this.WinsCount)
                });
		
	}
	
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public GameDataModel createFromParcel(Parcel in) {
            return new GameDataModel(in); 
        }
 
        public GameDataModel[] newArray(int size) {
            return new GameDataModel[size]; 
        }
    };

}
