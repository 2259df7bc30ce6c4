package com.galmenia.cloudacademyapp.networking.request.object;

import java.util.List;
import java.util.Map;

/**
 * Plain holder with public fields for an offline session upload; questions are keyed by question
 * id.
 */
public class SessionUploadRequest {

    public String session_id;
    public String signature;
    public String emission_date;
    public String stop_date;
    public List<Integer> providers;
    public List<Integer> tags;
    public int topic;
    public String quiz_config_id;
    public Boolean is_study;
    public Boolean is_test;
    public String difficulty;
    public String certification_id;
    public Map<String, SessionUploadRequestQuestionAction> questions;
    public String session_start_date;

}
