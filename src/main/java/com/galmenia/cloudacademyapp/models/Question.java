/*
 * Quiz question record that Jackson populates from JSON and Realm persists, holding position,
 * timing, correctness flags, feedback values, an explanation, answer options and the ids of
 * correct and user-chosen answers. Most accessors delegate to realmGet$/realmSet$ methods that
 * read or write the backing field. Correct and selected answer ids exist twice: as plain Integer
 * lists bound to JSON keys and as RealmLists of RealmInteger. Within the class only
 * setUserResponse copies between the two forms, and only from the RealmList to the plain list.
 */
package com.galmenia.cloudacademyapp.models;

import com.galmenia.cloudacademyapp.models.primitive_wrapper.RealmInteger;
import com.galmenia.cloudacademyapp.networking.response.v3.ExplanationDeserializer;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.realm.RealmObject;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson skips JSON keys with no matching property, so extra server fields do not make
 * deserialisation fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Question extends RealmObject {

    /**
     * Public no-argument constructor, which both Jackson and Realm need to create the object
     * before setting its fields.
     */
    public Question() {
    }

    /**
     * Bound to the JSON key quiz_session_question_id instead of the camel-case field name.
     */
    @JsonProperty("quiz_session_question_id")
    private Integer quizSessionQuestionId;

    private Integer position;
    /**
     * The snake-case names below double as JSON keys, since Jackson matches them by property name
     * when no JsonProperty overrides it.
     */
    private String question_id;
    private Integer correct_id;
    private Boolean is_correct;
    private Boolean is_answered;

    /**
     * Parsed by ExplanationDeserializer instead of Jackson's default bean mapping.
     */
    @JsonDeserialize(using = ExplanationDeserializer.class)
    private RealmExplanation explanation;

    private String discussion_id;
    private String description;
    private Integer status;
    private String start_timestamp;
    private String end_timestamp;
    private Integer seconds;

    /**
     * Plain list of the ids sent under selected_answers_ids; setUserResponse overwrites it from
     * the RealmList form, while setUser_response changes only this list.
     */
    @JsonProperty("selected_answers_ids")
    private List<Integer> user_response;

    private String information;
    private Integer correct_answers_count;
    private Integer questionFeedback;
    private Integer explanationFeedback;
    /**
     * RealmList form of the user's chosen answer ids; setting it through setUserResponse also
     * rebuilds user_response.
     */
    private RealmList<RealmInteger> userResponse;
    private String user_action;

    /**
     * Correct ids read from the correct_ids key into a plain list; nothing in this class copies
     * them into correctIds.
     */
    @JsonProperty("correct_ids")
    private List<Integer> correct_ids;
    private String _id;

    /**
     * RealmList form of the correct ids, read and written only through its realmGet$/realmSet$
     * pair.
     */
    private RealmList<RealmInteger> correctIds;
    /**
     * Answer options for the question; each option's equality depends only on its identifier and
     * id.
     */
    private RealmList<Answer> answers;

    public Integer getPosition() {
        return realmGet$position();
    }

    public void setPosition(Integer position) {
        realmSet$position(position);
    }

    public String getQuestion_id() {
        return realmGet$question_id();
    }

    public void setQuestion_id(String question_id) {
        realmSet$question_id(question_id);
    }

    public Integer getCorrect_id() {
        return realmGet$correct_id();
    }

    public void setCorrect_id(Integer correct_id) {
        realmSet$correct_id(correct_id);
    }

    public Boolean getIs_correct() {
        return realmGet$is_correct();
    }

    public void setIs_correct(Boolean is_correct) {
        realmSet$is_correct(is_correct);
    }

    public Boolean getIs_answered() {
        return realmGet$is_answered();
    }

    public void setIs_answered(Boolean is_answered) {
        realmSet$is_answered(is_answered);
    }

    public String getDiscussion_id() {
        return realmGet$discussion_id();
    }

    public void setDiscussion_id(String discussion_id) {
        realmSet$discussion_id(discussion_id);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public Integer getStatus() {
        return realmGet$status();
    }

    public void setStatus(Integer status) {
        realmSet$status(status);
    }

    public String getStart_timestamp() {
        return realmGet$start_timestamp();
    }

    public void setStart_timestamp(String start_timestamp) {
        realmSet$start_timestamp(start_timestamp);
    }

    public String getEnd_timestamp() {
        return realmGet$end_timestamp();
    }

    public void setEnd_timestamp(String end_timestamp) {
        realmSet$end_timestamp(end_timestamp);
    }

    public Integer getSeconds() {
        return realmGet$seconds();
    }

    public void setSeconds(Integer seconds) {
        realmSet$seconds(seconds);
    }

    public String getInformation() {
        return realmGet$information();
    }

    public void setInformation(String information) {
        realmSet$information(information);
    }

    public Integer getCorrect_answers_count() {
        return realmGet$correct_answers_count();
    }

    public void setCorrect_answers_count(Integer correct_answers_count) {
        realmSet$correct_answers_count(correct_answers_count);
    }

    /**
     * Returns the raw list from realmGet$answers as a typed list; element types are not checked at
     * this point.
     */
    public RealmList<Answer> getAnswers() {
        return realmGet$answers();
    }

    /**
     * Unlike most getters, reads the field directly instead of going through a realmGet$ method.
     */
    public List<Integer> getCorrect_ids() {
        return correct_ids;
    }

    public void setCorrect_ids(List<Integer> correctResponse) {
        this.correct_ids = correctResponse;
    }

    public void setAnswers(RealmList<Answer> answers) {
        realmSet$answers(answers);
    }

    public RealmList<RealmInteger> getCorrectIds() {
        return realmGet$correctIds();
    }

    public void setCorrectIds(RealmList<RealmInteger> correctIds) {
        realmSet$correctIds(correctIds);
    }

    public RealmList<RealmInteger> getUserResponse() {
        return realmGet$userResponse();
    }

    /**
     * Stores the RealmList, then rebuilds user_response by unwrapping each RealmInteger in order;
     * e.g. a list wrapping 3 and 8 leaves user_response as [3, 8].
     */
    public void setUserResponse(RealmList<RealmInteger> userResponse) {
        realmSet$userResponse(userResponse);
        // A null argument clears userResponse but leaves user_response as it was.
        if (userResponse != null) {
            // A fresh ArrayList is built on each call, so the plain list shares no storage with
            // the RealmList.
            List<Integer> user_response = new ArrayList<>();
            for (RealmInteger value : userResponse) {
                user_response.add(value.getValue());
            }
            setUser_response(user_response);
        }
    }

    public void setUser_action(String userAction) {
        realmSet$user_action(userAction);
    }

    public String getUser_action() {
        return realmGet$user_action();
    }

    public Integer getQuestionFeedback() {
        return realmGet$questionFeedback();
    }

    /**
     * Whatever the parameter is called, the value is stored as questionFeedback.
     */
    public void setQuestionFeedback(Integer flagged) {
        realmSet$questionFeedback(flagged);
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public List<Integer> getUser_response() {
        return user_response;
    }

    /**
     * Replaces only the plain list; userResponse is left unchanged.
     */
    public void setUser_response(List<Integer> user_response) {
        this.user_response = user_response;
    }

    public String get_id() {
        return realmGet$_id();
    }

    public void set_id(String _id) {
        realmSet$_id(_id);
    }

    public Integer getQuizSessionQuestionId() {
        return realmGet$quizSessionQuestionId();
    }

    public void setQuizSessionQuestionId(Integer quizSessionQuestionId) {
        this.realmSet$quizSessionQuestionId(quizSessionQuestionId);
    }

    public RealmExplanation getExplanation() {
        return realmGet$explanation();
    }

    public void setExplanation(RealmExplanation explanation) {
        realmSet$explanation(explanation);
    }

    public Integer getExplanationFeedback() {
        return realmGet$explanationFeedback();
    }

    public void setExplanationFeedback(Integer explanationFeedback) {
        realmSet$explanationFeedback(explanationFeedback);
    }

    /**
     * The realmGet$/realmSet$ methods from here on are the only code that reads or writes the
     * backing fields of most properties; correct_ids and user_response are accessed by their
     * getters and setters directly.
     */
    public String realmGet$_id() {
        return _id;
    }

    /**
     * The list accessors use raw RealmList types; the public getters and setters add the element
     * types.
     */
    public RealmList realmGet$answers() {
        return answers;
    }

    public RealmList realmGet$correctIds() {
        return correctIds;
    }

    public RealmList realmGet$userResponse() {
        return userResponse;
    }

    public Integer realmGet$correct_answers_count() {
        return correct_answers_count;
    }

    public String realmGet$description() {
        return description;
    }

    public String realmGet$discussion_id() {
        return discussion_id;
    }

    public String realmGet$end_timestamp() {
        return end_timestamp;
    }

    public RealmExplanation realmGet$explanation() {
        return explanation;
    }

    public String realmGet$information() {
        return information;
    }

    public Boolean realmGet$is_answered() {
        return is_answered;
    }

    public Boolean realmGet$is_correct() {
        return is_correct;
    }

    public Integer realmGet$position() {
        return position;
    }

    public String realmGet$question_id() {
        return question_id;
    }

    public Integer realmGet$questionFeedback() {
        return questionFeedback;
    }

    public Integer realmGet$correct_id() {
        return correct_id;
    }

    public Integer realmGet$explanationFeedback() {
        return explanationFeedback;
    }

    public Integer realmGet$seconds() {
        return seconds;
    }

    public Integer realmGet$status() {
        return status;
    }

    public String realmGet$start_timestamp() {
        return start_timestamp;
    }

    public Integer realmGet$quizSessionQuestionId() {
        return quizSessionQuestionId;
    }

    public String realmGet$user_action() {
        return user_action;
    }

    public void realmSet$_id(String _id) {
        this._id = _id;
    }

    /**
     * Takes a raw RealmList, so a list of any element type can be stored without a check.
     */
    public void realmSet$answers(RealmList answers) {
        this.answers = answers;
    }

    public void realmSet$correctIds(RealmList correctIds) {
        this.correctIds = correctIds;
    }

    public void realmSet$userResponse(RealmList userResponse) {
        this.userResponse = userResponse;
    }

    public void realmSet$correct_answers_count(Integer correct_answers_count) {
        this.correct_answers_count = correct_answers_count;
    }

    public void realmSet$description(String description) {
        this.description = description;
    }

    public void realmSet$discussion_id(String discussion_id) {
        this.discussion_id = discussion_id;
    }

    public void realmSet$end_timestamp(String end_timestamp) {
        this.end_timestamp = end_timestamp;
    }

    public void realmSet$explanation(RealmExplanation explanation) {
        this.explanation = explanation;
    }

    public void realmSet$information(String information) {
        this.information = information;
    }

    public void realmSet$is_answered(Boolean is_answered) {
        this.is_answered = is_answered;
    }

    public void realmSet$is_correct(Boolean is_correct) {
        this.is_correct = is_correct;
    }

    public void realmSet$position(Integer position) {
        this.position = position;
    }

    public void realmSet$question_id(String question_id) {
        this.question_id = question_id;
    }

    public void realmSet$questionFeedback(Integer questionFeedback) {
        this.questionFeedback = questionFeedback;
    }

    public void realmSet$correct_id(Integer correct_id) {
        this.correct_id = correct_id;
    }

    public void realmSet$explanationFeedback(Integer explanationFeedback) {
        this.explanationFeedback = explanationFeedback;
    }

    public void realmSet$seconds(Integer seconds) {
        this.seconds = seconds;
    }

    public void realmSet$status(Integer status) {
        this.status = status;
    }

    public void realmSet$start_timestamp(String start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public void realmSet$quizSessionQuestionId(Integer quizSessionQuestionId) {
        this.quizSessionQuestionId = quizSessionQuestionId;
    }

    public void realmSet$user_action(String user_action) {
        this.user_action = user_action;
    }
}
