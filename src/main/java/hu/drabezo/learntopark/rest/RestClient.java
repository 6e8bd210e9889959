/*
 * Wraps one shared RestTemplate that calls the driving-app backend for access tokens and image
 * numbers. The template is configured once in the private constructor, with one-minute timeouts,
 * only form and JSON converters, and the pass-through interceptor. A caller first obtains a token
 * through getToken and then passes it inside GetImageNumberInput, which getImageNumber sends as a
 * Bearer header. Every call is a blocking GET whose JSON body is mapped onto a model class.
 */
package hu.drabezo.learntopark.rest;

import hu.drabezo.learntopark.model.GenerateTokenResponse;
import hu.drabezo.learntopark.model.GetImageNumberInput;
import hu.drabezo.learntopark.model.GetImageNumberResponse;
import hu.drabezo.learntopark.security.AES256Cipher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.LoggingJsonMessageConverter;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class RestClient {

    /**
     * Created lazily by getInstance and reused for every later call.
     */
    private static RestClient restClient;
    private String rootUrl = Config.ROOT_URL;
    private RestTemplate restTemplate;

    public static RestClient getInstance() {
        if(restClient == null) {
            restClient = new RestClient();
        }
        return restClient;
    }

    private RestClient() {
        this.restTemplate = new RestTemplate(clientHttpRequestFactory());
        // Dropping the default converters means only form data and JSON can be read or written by
        // this template.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new LoggingJsonMessageConverter());
        restTemplate.setInterceptors(new ArrayList<>());
        restTemplate.getInterceptors().add(new HttpBasicAuthenticatorInterceptor());
    }

    private SimpleClientHttpRequestFactory clientHttpRequestFactory()
    {
        SimpleClientHttpRequestFactory factory =new SimpleClientHttpRequestFactory();

        // 60 * 1000 ms gives one minute for connecting and another minute for reading before the
        // call fails.
        factory.setReadTimeout(60 * 1000);
        factory.setConnectTimeout(60 * 1000);

        return factory;
    }

    /**
     * The basic token is always fetched first; for subscribers it then becomes the Bearer
     * credential of a second /token request, so two round trips happen. If the first body comes
     * back null, the subscribed path throws a NullPointerException when it reads the token.
     */
    public GenerateTokenResponse getToken(boolean isSubscribed) {
        GenerateTokenResponse generateTokenResponse = getBasicToken();
        if(!isSubscribed) {
            return generateTokenResponse;
        } else {
            // The product ID is fixed here, so every subscriber requests the same weekly
            // subscription token.
            return getSubscriptionToken("hu.drabezo.learntopark.renewable.weekly", generateTokenResponse.getToken());
        }

    }

    private GenerateTokenResponse getBasicToken() {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));

        HttpEntity<?> httpEntity = new HttpEntity<>(headers);
        Map<String, String> urlParams = new HashMap<>();
        // The URL has no template variables, so the map is empty; the parsed JSON body becomes the
        // result.
        return restTemplate.exchange(rootUrl.concat("/token"), HttpMethod.GET, httpEntity, GenerateTokenResponse.class, urlParams).getBody();
    }

    private GenerateTokenResponse getSubscriptionToken(String subscriptionID, String basicAuthToken) {
        Date d = new Date();
        // The current time is formatted as year.month.day'T'hour:minute:second, using the device's
        // default locale.
        String s = new SimpleDateFormat("yyyy.MM.dd'T'HH:mm:ss", Locale.getDefault()).format(new Date(d.getTime()));
        String toEncrypt = subscriptionID.concat("+").concat(s);
        // The subscription ID and timestamp are joined with "+" and then passed through
        // AES256Cipher; the result is sent as X-Content-ID.
        String contentID = AES256Cipher.encrypt(toEncrypt);

        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        // Unlike the basic request, this one carries the earlier token, so the same /token
        // endpoint can tell the two requests apart by their headers.
        headers.set("Authorization", "Bearer " + basicAuthToken);
        headers.set("X-Content-ID", "" + contentID);

        HttpEntity<?> httpEntity = new HttpEntity<>(headers);
        Map<String, String> urlParams = new HashMap<>();
        return restTemplate.exchange(rootUrl.concat("/token"), HttpMethod.GET, httpEntity, GenerateTokenResponse.class, urlParams).getBody();
    }

    public GetImageNumberResponse getImageNumber(GetImageNumberInput getImageNumberInput) {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        headers.set("Authorization", "Bearer " + getImageNumberInput.getToken());

        // Only headers are placed in the entity, so the input object itself is never sent as a
        // body.
        HttpEntity<GetImageNumberInput> httpEntity = new HttpEntity<>(headers);
        Map<String, String> urlParams = new HashMap<>();
        // The path segments come from the input in the order drive type, image type, image ID, for
        // example /images/left/x/7.
        return this.restTemplate.exchange(rootUrl.concat("/images/" + getImageNumberInput.getDriveType() + "/" + getImageNumberInput.getImageType() + "/" + getImageNumberInput.getImageID()), HttpMethod.GET, httpEntity, GetImageNumberResponse.class, urlParams).getBody();
    }

}
