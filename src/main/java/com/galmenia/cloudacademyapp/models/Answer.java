/*
 * Quiz answer option that Jackson fills from JSON and Realm stores, holding an identifier, a
 * numeric id, a description and a status string. Every public accessor goes through a matching
 * realmGet$ or realmSet$ method instead of touching the field directly, and the status is exposed
 * both raw and as an AnswerAction. Equality and hashing rest on identifier and id alone.
 */
package com.galmenia.cloudacademyapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

import app.quiz.AnswerAction;

/**
 * Unknown JSON keys are skipped rather than failing Jackson deserialisation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Answer extends RealmObject {

    private String identifier;
    private Integer id;
    private String description;
    private String status;

    /**
     * No-argument constructor that Jackson and Realm use to create an empty instance before
     * filling it.
     */
    public Answer() {
    }

    /**
     * Two answers are equal when they are the same class and have equal identifier and id, with
     * null matching only null; description and status play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison means an instance of a subclass never equals a plain Answer.
        if (o == null || getClass() != o.getClass()) return false;

        Answer answer = (Answer) o;

        if (realmGet$identifier() != null ? !realmGet$identifier().equals(answer.realmGet$identifier()) : answer.realmGet$identifier() != null)
            return false;
        return realmGet$id() != null ? realmGet$id().equals(answer.realmGet$id()) : answer.realmGet$id() == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so equal answers hash alike; e.g. a null
        // identifier with id 7 gives 31 * 0 + 7 = 7.
        int result = realmGet$identifier() != null ? realmGet$identifier().hashCode() : 0;
        result = 31 * result + (realmGet$id() != null ? realmGet$id().hashCode() : 0);
        return result;
    }

    public String getIdentifier() {
        return realmGet$identifier();
    }

    public void setIdentifier(String identifier) {
        realmSet$identifier(identifier);
    }

    public Integer getId() {
        return realmGet$id();
    }

    public void setId(Integer id) {
        realmSet$id(id);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getStatus() {
        return realmGet$status();
    }

    /**
     * Parses the stored status string through AnswerAction.fromString on every call; nothing is
     * cached.
     */
    public AnswerAction getStatusUserAnswer() {
        return AnswerAction.fromString(realmGet$status());
    }

    /**
     * Stores the action's toString form; a null argument throws NullPointerException before
     * anything is written.
     */
    public void setStatus(AnswerAction status) {
        realmSet$status(status.toString());
    }

    public String realmGet$identifier() {
        return identifier;
    }

    public void realmSet$identifier(String identifier) {
        this.identifier = identifier;
    }

    public Integer realmGet$id() {
        return id;
    }

    public void realmSet$id(Integer id) {
        this.id = id;
    }

    public String realmGet$description() {
        return description;
    }

    public void realmSet$description(String description) {
        this.description = description;
    }

    public String realmGet$status() {
        return status;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }
}
