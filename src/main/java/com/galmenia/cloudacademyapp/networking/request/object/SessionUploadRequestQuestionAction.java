package com.galmenia.cloudacademyapp.networking.request.object;

import java.util.List;

/**
 * One question of an uploaded session: the user action, its timestamps and the chosen answers.
 */
public class SessionUploadRequestQuestionAction {

    public String action;
    public String start_timestamp;
    public String end_timestamp;
    public List<String> answer_ids;

}
