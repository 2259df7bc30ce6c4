package com.galmenia.cloudacademyapp.networking.request.object;

/**
 * Body of a quiz session creation. difficulty stays null when the session is created without one.
 */
public class SessionCreationRequest {

    public int quiz_config;
    public Integer difficulty;
    private String certification_id;

    public SessionCreationRequest(int quizConfigId) {
        this.quiz_config = quizConfigId;
    }

    public SessionCreationRequest(int quizConfigId, int difficulty) {
        this.quiz_config = quizConfigId;
        this.difficulty = difficulty;
    }

    public String getCertification_id() {
        return certification_id;
    }
}
