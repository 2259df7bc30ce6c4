/*
 * Holds the outcome of one finished quiz and passes it between Android components as a Parcelable.
 * The app can build it from per-question AnswerAction values and millisecond start and end times,
 * or Jackson can fill it from JSON through the snake_case keys. getAnswerPercent turns answer
 * counts into rounded percentages of answerAction.size(). It uses the stored counters when any of
 * them is non-zero, and otherwise counts answerAction itself. getTimeSpent works out seconds from
 * the timestamps once and keeps the result in timeSpent. writeToParcel and the Parcel constructor
 * must handle the fields in the same order.
 */
package com.galmenia.cloudacademyapp.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.quiz.AnswerAction;

import app.util.MathUtils;

/**
 * JSON keys that match no field are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuizResultModel implements Parcelable {

    public String title;
    public String sessionId;
    public String eventContent;
    public int recommendedID;
    public boolean isExam;
    public boolean isLearningPath;
    @JsonProperty("karma_points")
    public int karmaPoint = 0;
    public ArrayList<String> question;
    /**
     * getAnswerPercent reads this with get(i) for i from 0 to size()-1, and SparseArray.get takes
     * a key, so the counting branch expects the keys 0 through size()-1.
     */
    public SparseArray<AnswerAction> answerAction;
    /**
     * A positive value here, whether read from JSON "time_spent" or cached, is returned by
     * getTimeSpent unchanged.
     */
    @JsonProperty("time_spent")
    private long timeSpent = 0;
    /**
     * timeStart and timeEnd are in milliseconds, because getTimeSpent converts their difference
     * with TimeUnit.MILLISECONDS.
     */
    private long timeStart = 0;
    private long timeEnd = 0;

    /**
     * If any of the three answer counters is non-zero, getAnswerPercent uses the counters and does
     * not inspect answerAction.
     */
    @JsonProperty("correct_answers")
    public int correctAnswers = 0;
    @JsonProperty("wrong_answers")
    public int wrongAnswers = 0;
    @JsonProperty("skipped_answers")
    public int skippedAnswers = 0;
    @JsonProperty("scored_points")
    public int score = 0;
    @JsonProperty("success_score_threshold")
    public int successScoreThreshold = 0;
    @JsonProperty("is_passed")
    public boolean isPassed = false;


    public ArrayList<QuizResultArea> areas;

    @JsonProperty("session_questions")
    public ArrayList<QuestionLite> sessionQuestions;

    /**
     * The caller's list and SparseArray are stored by reference and are not copied. The answer
     * counters stay at zero, so getAnswerPercent will count answerAction itself.
     */
    public QuizResultModel(ArrayList<String> question, SparseArray<AnswerAction> answerAction,
                           long timeStart, long timeEnd, String title, String sessionId, String eventContent,
                           int recommendedID, int karmaPoint, boolean isExam, boolean isLearningPath) {
        this.question = question;
        this.answerAction = answerAction;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.title = title;
        this.sessionId = sessionId;
        this.eventContent = eventContent;
        this.recommendedID = recommendedID;
        this.karmaPoint = karmaPoint;
        this.isExam = isExam;
        this.isLearningPath = isLearningPath;
    }

    /**
     * Jackson uses this no-argument constructor and then fills the annotated fields from JSON.
     */
    public QuizResultModel() {
    }

    /**
     * Returns value as a percentage of answerAction.size(), rounded to a whole number. A zero
     * value returns 0 without dividing. For example, 3 of 8 gives 3 * 100 / 8 = 37.5, which
     * Math.round makes 38.
     */
    private Float calculatePercent(int value) {
        if (value == 0) {
            return 0f;
        } else {
            return (float) Math.round(value * 100.0f / answerAction.size());
        }
    }

    /**
     * Returns four Floats, all 0 when answerAction is null. In the stored-counter branch slot 0
     * stays 0 and correct, wrong and skipped go to slots 1, 2 and 3. In the counting branch each
     * percentage goes to the slot given by its AnswerAction ordinal.
     */
    public Float[] getAnswerPercent() {
        Float[] answers = new Float[4];
        answers[0] = 0f;
        answers[1] = 0f;
        answers[2] = 0f;
        answers[3] = 0f;

        if (answerAction == null) return answers;

        if (correctAnswers != 0 || wrongAnswers != 0 || this.skippedAnswers != 0) {
            return new Float[]{0f, calculatePercent(correctAnswers), calculatePercent(wrongAnswers),
                    calculatePercent(skippedAnswers)};
        } else {
            // These locals shadow the fields of the same names, so counting here never changes the
            // stored counters.
            int skippedAnswers = 0;
            int correctAnswers = 0;
            int wrongAnswers = 0;

            for (int i = 0; i < answerAction.size(); i++) {
                AnswerAction itemAction = answerAction.get(i);
                if (itemAction.equals(AnswerAction.CORRECT)) {
                    correctAnswers++;
                } else if (itemAction.equals(AnswerAction.SKIPPED) || itemAction.equals(AnswerAction.NO_ACTION)) {
                    skippedAnswers++;
                } else if (itemAction.equals(AnswerAction.WRONG) || itemAction.equals(AnswerAction.TIMEOUT)) {
                    wrongAnswers++;
                }
            }
            answers[AnswerAction.CORRECT.ordinal()] = calculatePercent(correctAnswers);
            answers[AnswerAction.SKIPPED.ordinal()] = calculatePercent(skippedAnswers);
            answers[AnswerAction.WRONG.ordinal()] = calculatePercent(wrongAnswers);
        }
        return answers;
    }

    /**
     * Works out the time only while timeSpent is 0 or less. A result of 0 is therefore recomputed
     * on every call. For example, a start of 1000 and an end of 62500 give 61500 ms, which is
     * cached as 61 s because the conversion truncates.
     */
    public long getTimeSpent() {
        if (timeSpent > 0) return timeSpent;
        timeSpent = timeEnd - timeStart;
        // Passes the difference through MathUtils.clamp with bounds 0 and Long.MAX_VALUE before
        // converting it to seconds.
        timeSpent = MathUtils.clamp(timeSpent, 0, Long.MAX_VALUE);
        timeSpent = TimeUnit.MILLISECONDS.toSeconds(timeSpent);
        return timeSpent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.question);
        dest.writeSparseArray((SparseArray) this.answerAction);
        dest.writeLong(this.timeStart);
        dest.writeLong(this.timeEnd);
        dest.writeLong(this.timeSpent);
        dest.writeString(this.title);
        dest.writeString(this.sessionId);
        dest.writeString(this.eventContent);
        dest.writeInt(this.recommendedID);
        dest.writeInt(this.karmaPoint);
        dest.writeInt(this.correctAnswers);
        dest.writeInt(this.wrongAnswers);
        dest.writeInt(this.skippedAnswers);
        dest.writeInt(this.score);
        dest.writeInt(this.successScoreThreshold);
        // Each boolean is written as one byte, and the constructor reads it back as true for any
        // non-zero byte.
        dest.writeByte(this.isPassed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isExam ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLearningPath ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.areas);
        dest.writeTypedList(this.sessionQuestions);
    }

    protected QuizResultModel(Parcel in) {
        this.question = in.createStringArrayList();
        // The class loader lets the Parcel rebuild the AnswerAction values it stored.
        this.answerAction = in.readSparseArray(AnswerAction.class.getClassLoader());
        this.timeStart = in.readLong();
        this.timeEnd = in.readLong();
        this.timeSpent = in.readLong();
        this.title = in.readString();
        this.sessionId = in.readString();
        this.eventContent = in.readString();
        this.recommendedID = in.readInt();
        this.karmaPoint = in.readInt();
        this.correctAnswers = in.readInt();
        this.wrongAnswers = in.readInt();
        this.skippedAnswers = in.readInt();
        this.score = in.readInt();
        this.successScoreThreshold = in.readInt();
        this.isPassed = in.readByte() != 0;
        this.isExam = in.readByte() != 0;
        this.isLearningPath = in.readByte() != 0;
        // These lists are rebuilt through the CREATOR of QuizResultArea and of QuestionLite, so
        // they must be read last, matching the order of writeTypedList.
        this.areas = in.createTypedArrayList(QuizResultArea.CREATOR);
        this.sessionQuestions = in.createTypedArrayList(QuestionLite.CREATOR);
    }

    /**
     * Android uses this CREATOR to rebuild QuizResultModel objects and arrays of them from a
     * Parcel.
     */
    public static final Creator<QuizResultModel> CREATOR = new Creator<QuizResultModel>() {
        @Override
        public QuizResultModel createFromParcel(Parcel source) {
            return new QuizResultModel(source);
        }

        @Override
        public QuizResultModel[] newArray(int size) {
            return new QuizResultModel[size];
        }
    };
}
