/*
 * Jackson maps JSON into these public fields, and unknown properties are skipped.
 */
package com.galmenia.cloudacademyapp.networking.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CAEventResponse {

	public String SequenceNumber;
	public String ShardId;

}
