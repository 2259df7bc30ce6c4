/*
 * Event payload serialized by Jackson under the keys StreamName, PartitionKey and Data, with
 * defaults for the stream and the key.
 */
package com.galmenia.cloudacademyapp.networking.request.`object`

import com.galmenia.cloudacademyapp.util.RangeUtils
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Random

/**
 * Unknown fields are ignored on reading. Each instance that uses the default key draws a fresh
 * random int, passes it to RangeUtils.toRange with bounds 0 and 65535, and prefixes the result
 * with "pk-".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CAEventRequest (
  @JsonProperty("StreamName") var streamName: String = "dcp-events-production",
  @JsonProperty("PartitionKey") var partitionKey: String = "pk-" + RangeUtils.toRange(Random().nextInt(), 0, 65535),
  @JsonProperty("Data") var data: String? = null
)
