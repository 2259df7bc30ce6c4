/*
 * Stores one quiz session as a Realm object that Jackson can also fill from JSON. It holds
 * identifiers, date strings, the linked questions and stats, progress flags, upload fields and
 * exam timing. Each public getter and setter goes through a realmGet$ or realmSet$ accessor rather
 * than the field itself. Only getCardinality and the constructor add any logic: cardinality reads
 * as 0 when null, and is_test starts as false. The JSON lists jsonProviders and jsonTags are not
 * stored by Realm. Their stored counterparts, mProviders and mTags, hold RealmInteger lists, and
 * this class never copies values between the two forms.
 */
package com.galmenia.cloudacademyapp.models;

import com.galmenia.cloudacademyapp.models.primitive_wrapper.RealmInteger;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.List;

/**
 * JSON keys that match no field are ignored instead of making parsing fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Session extends RealmObject {

    /**
     * As the Realm primary key, object_id identifies at most one stored Session per value.
     */
    @PrimaryKey
    private String object_id;
    @Required
    private String _id;

    /**
     * The dates are kept as raw Strings, and this class never parses or formats them.
     */
    private String start_date;
    private String stop_date;
    private String emission_date;

    @Ignore
    @JsonProperty("providers")
    public List<Integer> jsonProviders;
    private RealmList<RealmInteger> mProviders;
    /**
     * jsonTags works like jsonProviders: it is filled from JSON "tags", is not stored by Realm,
     * and stays separate from mTags.
     */
    @Ignore
    @JsonProperty("tags")
    public List<Integer> jsonTags;
    private RealmList<RealmInteger> mTags;

    /**
     * topic is a public field and is also reached through getTopic and setTopic, which go through
     * the Realm accessors.
     */
    public int topic;

    /**
     * cardinality is a boxed Integer and is null until set. getCardinality reports a null value as
     * 0.
     */
    private Integer cardinality;
    private String title;
    private String signature;
    private String userID;
    private String difficulty_label;
    private Integer stype;

    @Required
    private String certification_id;
    /**
     * quiz_config_id and quizConfigID are two independent fields with their own accessors, so
     * setting one leaves the other unchanged.
     */
    private String quiz_config_id;
    /**
     * questions links to stored Question objects, and getQuestions returns this same list object.
     */
    private RealmList<Question> questions;
    private String quizConfigID;
    /**
     * These Boolean flags are null until set. The exception is is_test, which the constructor sets
     * to false.
     */
    private Boolean is_completed;
    private Boolean is_study;
    private Boolean is_test;
    /**
     * current_qstep is a primitive int, so it starts at 0 and can never be null.
     */
    private int current_qstep;
    /**
     * session_stats is a link to a single SessionStats object, whose own primary key is its _id.
     */
    private SessionStats session_stats;

    /**
     * id is a separate boxed Integer, kept apart from object_id and _id, and it may be null.
     */
    private Integer id;
    /**
     * pending is null until set. upload_attempts and uploadDate are primitives that start at 0 and
     * are stored exactly as the setters receive them.
     */
    private Boolean pending;
    private int upload_attempts;
    private long uploadDate;

    /**
     * Jackson fills isSubmittable from "is_exam_submittable". Its getter, isSubmittable(), returns
     * the Boolean as is, so it can be null.
     */
    @JsonProperty("is_exam_submittable")
    private Boolean isSubmittable;

    /**
     * Jackson fills availableMinutes and remainingSeconds from "available_minutes" and
     * "remaining_seconds". Both are boxed and stay null when the JSON leaves them out.
     */
    @JsonProperty("available_minutes")
    private Integer availableMinutes;

    @JsonProperty("remaining_seconds")
    private Integer remainingSeconds;

    /**
     * Realm and Jackson both build instances through this no-argument constructor. Setting is_test
     * here means getIs_test returns false, not null, on a new object.
     */
    public Session() {
        realmSet$is_test(false);
    }

    /**
     * Going through realmGet$ instead of reading the field lets a Realm-managed instance, whose
     * proxy overrides the accessor, return the stored value.
     */
    public String get_id() {
        return realmGet$_id();
    }

    /**
     * getPending can return null, and unboxing that null into a boolean throws
     * NullPointerException.
     */
    public Boolean getPending() {
        return realmGet$pending();
    }

    /**
     * A null cardinality is reported as 0. For example, a Session whose cardinality was never set
     * returns 0, and one set to 20 returns 20.
     */
    public Integer getCardinality() {
        return realmGet$cardinality() != null ? realmGet$cardinality() : 0;
    }

    public void setAvailableMinutes(Integer availableMinutes) {
        realmSet$availableMinutes(availableMinutes);
    }

    public Integer getAvailableMinutes() {
        return realmGet$availableMinutes();
    }

    public Integer getRemainingSeconds() {
        return realmGet$remainingSeconds();
    }

    public void setRemainingSeconds(Integer remainingSeconds) {
        realmSet$remainingSeconds(remainingSeconds);
    }

    public RealmList<Question> getQuestions() {
        return realmGet$questions();
    }

    public int getCurrent_qstep() {
        return realmGet$current_qstep();
    }

    public String getStart_date() {
        return realmGet$start_date();
    }

    public String getEmission_date() {
        return realmGet$emission_date();
    }

    public SessionStats getSession_stats() {
        return realmGet$session_stats();
    }

    public String getStop_date() {
        return realmGet$stop_date();
    }

    public String getCertification_id() {
        return realmGet$certification_id();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getQuizConfigID() {
        return realmGet$quizConfigID();
    }

    public String getQuiz_config_id() {
        return realmGet$quiz_config_id();
    }

    public Integer getId() {
        return realmGet$id();
    }

    public int getUpload_attempts() {
        return realmGet$upload_attempts();
    }

    public long getUploadDate() {
        return realmGet$uploadDate();
    }

    public Boolean getIs_completed() {
        return realmGet$is_completed();
    }

    /**
     * The getter is named isSubmittable rather than getIsSubmittable, and it returns the boxed
     * value, which may be null.
     */
    public Boolean isSubmittable() {
        return realmGet$isSubmittable();
    }


    public void setCardinality(Integer cardinality) {
        realmSet$cardinality(cardinality);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setUploadDate(long uploadDate) {
        realmSet$uploadDate(uploadDate);
    }

    public void setObject_id(String object_id) {
        realmSet$object_id(object_id);
    }

    public String getObject_id() {
        return realmGet$object_id();
    }

    public void setStart_date(String start_date) {
        realmSet$start_date(start_date);
    }

    public void setEmission_date(String emission_date) {
        realmSet$emission_date(emission_date);
    }

    public void setStop_date(String stop_date) {
        realmSet$stop_date(stop_date);
    }

    public void setSession_stats(SessionStats session_stats) {
        realmSet$session_stats(session_stats);
    }

    /**
     * Setting null here is allowed and makes isSubmittable() return null afterward.
     */
    public void setSubmittable(Boolean submittable) {
        realmSet$isSubmittable(submittable);
    }

    public void setQuiz_config_id(String quiz_config_id) {
        realmSet$quiz_config_id(quiz_config_id);
    }

    public void setIs_completed(Boolean is_completed) {
        realmSet$is_completed(is_completed);
    }

    public void set_id(String _id) {
        realmSet$_id(_id);
    }

    public void setCertification_id(String certification_id) {
        realmSet$certification_id(certification_id);
    }

    public void setQuestions(RealmList<Question> questions) {
        realmSet$questions(questions);
    }

    public void setQuizConfigID(String quizConfigID) {
        realmSet$quizConfigID(quizConfigID);
    }

    public void setCurrent_qstep(int current_qstep) {
        realmSet$current_qstep(current_qstep);
    }

    public void setId(Integer id) {
        realmSet$id(id);
    }

    public int getTopic() {
        return realmGet$topic();
    }

    public void setTopic(int topic) {
        realmSet$topic(topic);
    }

    public void setPending(Boolean pending) {
        realmSet$pending(pending);
    }

    public void setUpload_attempts(int upload_attempts) {
        realmSet$upload_attempts(upload_attempts);
    }

    public String getSignature() {
        return realmGet$signature();
    }

    public void setSignature(String signature) {
        realmSet$signature(signature);
    }

    public String getDifficulty_label() {
        return realmGet$difficulty_label();
    }

    public void setDifficulty_label(String difficulty_label) {
        realmSet$difficulty_label(difficulty_label);
    }

    public void setUserID(String userID) {
        realmSet$userID(userID);
    }

    public String getUserID() {
        return realmGet$userID();
    }

    public Boolean getIs_study() {
        return realmGet$is_study();
    }

    public void setIs_study(Boolean is_study) {
        realmSet$is_study(is_study);
    }

    public void setIs_test(Boolean is_test) {
        realmSet$is_test(is_test);
    }

    public Boolean getIs_test() {
        return realmGet$is_test();
    }

    public Integer getStype() {
        return realmGet$stype();
    }

    public void setStype(Integer stype) {
        realmSet$stype(stype);
    }

    /**
     * The raw RealmList from realmGet$mProviders is returned under the typed signature through an
     * unchecked conversion.
     */
    public RealmList<RealmInteger> getmProviders() {
        return realmGet$mProviders();
    }

    public void setmProviders(RealmList<RealmInteger> mProviders) {
        realmSet$mProviders(mProviders);
    }

    public RealmList<RealmInteger> getmTags() {
        return realmGet$mTags();
    }

    public void setmTags(RealmList<RealmInteger> mTags) {
        realmSet$mTags(mTags);
    }

    /**
     * On an unmanaged instance each realmGet$ method just returns its field. Realm's proxy
     * subclass overrides these methods for managed objects.
     */
    public String realmGet$_id() {
        return _id;
    }

    public Integer realmGet$availableMinutes() {
        return availableMinutes;
    }

    public Integer realmGet$cardinality() {
        return cardinality;
    }

    public String realmGet$certification_id() {
        return certification_id;
    }

    public int realmGet$current_qstep() {
        return current_qstep;
    }

    public String realmGet$difficulty_label() {
        return difficulty_label;
    }

    public String realmGet$emission_date() {
        return emission_date;
    }

    public Integer realmGet$id() {
        return id;
    }

    public Boolean realmGet$isSubmittable() {
        return isSubmittable;
    }

    public Boolean realmGet$is_completed() {
        return is_completed;
    }

    public Boolean realmGet$is_study() {
        return is_study;
    }

    public Boolean realmGet$is_test() {
        return is_test;
    }

    /**
     * The return type is a raw RealmList, and the typed public getter narrows it without any
     * check.
     */
    public RealmList realmGet$mProviders() {
        return mProviders;
    }

    public RealmList realmGet$mTags() {
        return mTags;
    }

    public String realmGet$object_id() {
        return object_id;
    }

    public Boolean realmGet$pending() {
        return pending;
    }

    public RealmList realmGet$questions() {
        return questions;
    }

    public String realmGet$quizConfigID() {
        return quizConfigID;
    }

    public String realmGet$quiz_config_id() {
        return quiz_config_id;
    }

    public Integer realmGet$remainingSeconds() {
        return remainingSeconds;
    }

    public SessionStats realmGet$session_stats() {
        return session_stats;
    }

    public String realmGet$signature() {
        return signature;
    }

    public String realmGet$start_date() {
        return start_date;
    }

    public String realmGet$stop_date() {
        return stop_date;
    }

    public Integer realmGet$stype() {
        return stype;
    }

    public String realmGet$title() {
        return title;
    }

    public int realmGet$topic() {
        return topic;
    }

    public long realmGet$uploadDate() {
        return uploadDate;
    }

    public int realmGet$upload_attempts() {
        return upload_attempts;
    }

    public String realmGet$userID() {
        return userID;
    }

    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    public void realmSet$availableMinutes(Integer availableMinutes) {
        this.availableMinutes = availableMinutes;
    }

    public void realmSet$cardinality(Integer cardinality) {
        this.cardinality = cardinality;
    }

    public void realmSet$certification_id(String certification_id) {
        this.certification_id = certification_id;
    }

    public void realmSet$current_qstep(int current_qstep) {
        this.current_qstep = current_qstep;
    }

    public void realmSet$difficulty_label(String difficulty_label) {
        this.difficulty_label = difficulty_label;
    }

    public void realmSet$emission_date(String emission_date) {
        this.emission_date = emission_date;
    }

    public void realmSet$id(Integer id) {
        this.id = id;
    }

    public void realmSet$isSubmittable(Boolean isSubmittable) {
        this.isSubmittable = isSubmittable;
    }

    public void realmSet$is_completed(Boolean is_completed) {
        this.is_completed = is_completed;
    }

    public void realmSet$is_study(Boolean is_study) {
        this.is_study = is_study;
    }

    public void realmSet$is_test(Boolean is_test) {
        this.is_test = is_test;
    }

    /**
     * The raw RealmList parameter accepts any element type, and setmProviders is the typed entry
     * point to it.
     */
    public void realmSet$mProviders(RealmList mProviders) {
        this.mProviders = mProviders;
    }

    public void realmSet$mTags(RealmList mTags) {
        this.mTags = mTags;
    }

    public void realmSet$object_id(String object_id) {
        this.object_id = object_id;
    }

    public void realmSet$pending(Boolean pending) {
        this.pending = pending;
    }

    /**
     * Like the other list setters, it stores the given list reference without copying it.
     */
    public void realmSet$questions(RealmList questions) {
        this.questions = questions;
    }

    public void realmSet$quizConfigID(String quizConfigID) {
        this.quizConfigID = quizConfigID;
    }

    public void realmSet$quiz_config_id(String quiz_config_id) {
        this.quiz_config_id = quiz_config_id;
    }

    public void realmSet$remainingSeconds(Integer remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public void realmSet$session_stats(SessionStats session_stats) {
        this.session_stats = session_stats;
    }

    public void realmSet$signature(String signature) {
        this.signature = signature;
    }

    public void realmSet$start_date(String start_date) {
        this.start_date = start_date;
    }

    public void realmSet$stop_date(String stop_date) {
        this.stop_date = stop_date;
    }

    public void realmSet$stype(Integer stype) {
        this.stype = stype;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$topic(int topic) {
        this.topic = topic;
    }

    public void realmSet$uploadDate(long uploadDate) {
        this.uploadDate = uploadDate;
    }

    public void realmSet$upload_attempts(int upload_attempts) {
        this.upload_attempts = upload_attempts;
    }

    public void realmSet$userID(String userID) {
        this.userID = userID;
    }
}
