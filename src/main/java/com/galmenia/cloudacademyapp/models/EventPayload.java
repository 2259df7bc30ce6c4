/*
 * Jackson-mapped event holding a name and a free-form data map; unknown JSON keys are ignored.
 */
package com.galmenia.cloudacademyapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventPayload {
    public String name;
    public HashMap<String, Object> data;
}
