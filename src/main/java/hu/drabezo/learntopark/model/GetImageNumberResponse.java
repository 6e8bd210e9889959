/*
 * Holds the number from a JSON response mapped by Jackson; unknown properties are ignored, and if
 * "number" is absent the field keeps Java's default of 0.
 */
package hu.drabezo.learntopark.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetImageNumberResponse {
    @JsonProperty("number")
    private int number;

    public int getNumber() {
        return number;
    }
}
