/*
 * Per-area quiz result that Jackson reads from JSON and that can be passed between Android
 * components as a Parcelable. Snake-case JSON keys map onto camel-case public fields, and the
 * Parcel constructor reads the fields back in exactly the order writeToParcel wrote them.
 */
package com.galmenia.cloudacademyapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuizResultArea implements Parcelable {
    public int id;
    public String name;

    @JsonProperty("is_passed")
    public boolean isPassed;

    @JsonProperty("success_score_threshold")
    public int successScoreThreshold;

    public int result;
    public int score;

    @JsonProperty("total_answers")
    public int totalAnswers;

    @JsonProperty("correct_answers")
    public int correctAnswers;

    @JsonProperty("skipped_answers")
    public int skippedAnswers;

    @JsonProperty("wrong_answers")
    public int wrongAnswers;

    @JsonProperty("scored_points")
    public int scoredPoints;

    @JsonProperty("max_points")
    public int maxPoints;

    public QuizResultArea() {
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order, not declaration order, defines the parcel layout: the constructor below
        // must read the same fields in the same sequence, or values land in the wrong fields.
        dest.writeInt(this.id);
        // The boolean goes in as a byte, 1 for true and 0 for false.
        dest.writeByte(this.isPassed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.successScoreThreshold);
        dest.writeInt(this.result);
        dest.writeInt(this.totalAnswers);
        dest.writeInt(this.correctAnswers);
        dest.writeInt(this.scoredPoints);
        dest.writeInt(this.maxPoints);
        dest.writeInt(this.score);
        dest.writeInt(this.wrongAnswers);
        dest.writeInt(this.skippedAnswers);
        // Name is written last; a null name is written and read back as null.
        dest.writeString(this.name);
    }

    protected QuizResultArea(Parcel in) {
        this.id = in.readInt();
        // Any non-zero byte reads as true, matching the 1 written for a passed area.
        this.isPassed = in.readByte() != 0;
        this.successScoreThreshold = in.readInt();
        this.result = in.readInt();
        this.totalAnswers = in.readInt();
        this.correctAnswers = in.readInt();
        this.scoredPoints = in.readInt();
        this.maxPoints = in.readInt();
        this.score = in.readInt();
        this.wrongAnswers = in.readInt();
        this.skippedAnswers = in.readInt();
        this.name = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a parcel and to
     * allocate arrays of them.
     */
    public static final Parcelable.Creator<QuizResultArea> CREATOR = new Parcelable.Creator<QuizResultArea>() {
        @Override
        public QuizResultArea createFromParcel(Parcel source) {
            return new QuizResultArea(source);
        }

        @Override
        public QuizResultArea[] newArray(int size) {
            return new QuizResultArea[size];
        }
    };
}
