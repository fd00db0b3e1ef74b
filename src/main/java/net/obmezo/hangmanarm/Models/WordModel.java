package net.obmezo.hangmanarm.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One word of the Words table with its category. Name and CategoryName hold the names in every
 * language (see DBHelper).
 */
public class WordModel implements Parcelable {
	public int Id;
	public String Name;
	public int CategoryId;
	public String CategoryName;

	public WordModel(int id, String name, int categoryId, String categoryName) {
		this.Id = id;
		this.Name = name;
		this.CategoryId = categoryId;
		this.CategoryName = categoryName;
	}

	public WordModel(Parcel in) {
        String[] data = new String[4];

        in.readStringArray(data);
        // the order needs to be the same as in writeToParcel() method
        this.Id = Integer.parseInt(data[0]);
        this.Name = data[1];
        this.CategoryId = Integer.parseInt(data[2]);
        this.CategoryName = data[3];
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[] { String.valueOf(this.Id),
                this.Name,
                String.valueOf(this.CategoryId),
                this.CategoryName
                });
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public WordModel createFromParcel(Parcel in) {
            return new WordModel(in);
        }

        public WordModel[] newArray(int size) {
            return new WordModel[size];
        }
    };
}
