/*
 * Holds the token from a JSON response mapped by Jackson; unknown properties are ignored and null
 * fields are left out when serialized.
 */
package hu.drabezo.learntopark.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GenerateTokenResponse {
    @JsonProperty("token")
    private String token;

    public String getToken() {
        return token;
    }
}
