/*
 * Plain mutable card data that can be carried through Android Parcels, for example in intent
 * extras or saved state.
 */
package com.galmenia.cloudacademyapp.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LearningPathCardItem  implements Parcelable {

    public String identifier;
    public String title;
    public String image;
    public String description;
    public String shortName;
    public Integer color;

    public LearningPathCardItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, since fields are
        // read back by position.
        dest.writeString(this.identifier);
        dest.writeString(this.title);
        dest.writeString(this.image);
        dest.writeString(this.description);
        dest.writeString(this.shortName);
        // writeValue is used for the nullable Integer so a null colour survives the round trip;
        // the reader casts it back from readValue.
        dest.writeValue(this.color);
    }

    protected LearningPathCardItem(Parcel in) {
        this.identifier = in.readString();
        this.title = in.readString();
        this.image = in.readString();
        this.description = in.readString();
        this.shortName = in.readString();
        this.color = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LearningPathCardItem> CREATOR = new Parcelable.Creator<LearningPathCardItem>() {
        @Override
        public LearningPathCardItem createFromParcel(Parcel source) {
            return new LearningPathCardItem(source);
        }

        @Override
        public LearningPathCardItem[] newArray(int size) {
            return new LearningPathCardItem[size];
        }
    };
}
