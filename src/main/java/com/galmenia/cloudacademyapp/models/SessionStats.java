/*
 * Stores the statistics for one quiz session as a Realm object that Jackson can also fill from
 * JSON, keyed by a required _id. Each public getter and setter passes straight through to a
 * matching realmGet$ or realmSet$ accessor. Every statistic is a boxed Integer with no default, so
 * any value the source leaves out reads as null.
 */
package com.galmenia.cloudacademyapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * JSON keys that match no field are skipped instead of making parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionStats extends RealmObject {

    @PrimaryKey
    @Required
    private String _id;
    /**
     * The statistics are all boxed, so callers must check for null before unboxing. No getter here
     * falls back to 0.
     */
    private Integer spent_time;
    private Integer correct;
    private Integer wrong;
    private Integer skipped;
    private Integer overall_score;
    private Integer completed;
    private Integer karma;
    private Integer better_than;

    /**
     * Realm and Jackson build instances through this no-argument constructor, which leaves every
     * field null.
     */
    public SessionStats() {
    }

    public void set_id(String _id) {
        realmSet$_id(_id);
    }

    public String get_id() {
        return realmGet$_id();
    }

    /**
     * getSpent_time returns the stored Integer as is, and this class does no unit conversion.
     */
    public Integer getSpent_time() {
        return realmGet$spent_time();
    }

    public Integer getWrong() {
        return realmGet$wrong();
    }

    public Integer getOverall_score() {
        return realmGet$overall_score();
    }

    public Integer getKarma() {
        return realmGet$karma();
    }

    public Integer getCorrect() {
        return realmGet$correct();
    }

    public Integer getSkipped() {
        return realmGet$skipped();
    }

    public Integer getCompleted() {
        return realmGet$completed();
    }

    public Integer getBetter_than() {
        return realmGet$better_than();
    }

    public void setSpent_time(Integer spent_time) {
        realmSet$spent_time(spent_time);
    }

    public void setWrong(Integer wrong) {
        realmSet$wrong(wrong);
    }

    public void setOverall_score(Integer overall_score) {
        realmSet$overall_score(overall_score);
    }

    public void setKarma(Integer karma) {
        realmSet$karma(karma);
    }

    public void setCorrect(Integer correct) {
        realmSet$correct(correct);
    }

    public void setSkipped(Integer skipped) {
        realmSet$skipped(skipped);
    }

    public void setCompleted(Integer completed) {
        realmSet$completed(completed);
    }

    public void setBetter_than(Integer better_than) {
        realmSet$better_than(better_than);
    }

    /**
     * On an unmanaged instance each realmGet$ method just returns its field. Realm's proxy
     * subclass overrides these methods for managed objects.
     */
    public String realmGet$_id() {
        return _id;
    }

    public Integer realmGet$better_than() {
        return better_than;
    }

    public Integer realmGet$completed() {
        return completed;
    }

    public Integer realmGet$correct() {
        return correct;
    }

    public Integer realmGet$karma() {
        return karma;
    }

    public Integer realmGet$overall_score() {
        return overall_score;
    }

    public Integer realmGet$skipped() {
        return skipped;
    }

    public Integer realmGet$spent_time() {
        return spent_time;
    }

    public Integer realmGet$wrong() {
        return wrong;
    }

    /**
     * Each realmSet$ method only assigns its field. It does no range or null checks, so a negative
     * or null count is stored as given.
     */
    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    public void realmSet$better_than(Integer better_than) {
        this.better_than = better_than;
    }

    public void realmSet$completed(Integer completed) {
        this.completed = completed;
    }

    public void realmSet$correct(Integer correct) {
        this.correct = correct;
    }

    public void realmSet$karma(Integer karma) {
        this.karma = karma;
    }

    public void realmSet$overall_score(Integer overall_score) {
        this.overall_score = overall_score;
    }

    public void realmSet$skipped(Integer skipped) {
        this.skipped = skipped;
    }

    public void realmSet$spent_time(Integer spent_time) {
        this.spent_time = spent_time;
    }

    public void realmSet$wrong(Integer wrong) {
        this.wrong = wrong;
    }
}
