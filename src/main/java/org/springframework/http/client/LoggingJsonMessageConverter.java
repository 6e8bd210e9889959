/*
 * The app's own Jackson 2 JSON converter for Spring for Android's RestTemplate: it logs each JSON
 * body it reads, then maps it with the converter's ObjectMapper.
 */
package org.springframework.http.client;

import android.util.Log;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.FileCopyUtils;

public class LoggingJsonMessageConverter extends MappingJackson2HttpMessageConverter {

    private static final String TAG = "LoggingJsonConverter";

    @Override
    protected Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) throws IOException {
        String json = new String(FileCopyUtils.copyToByteArray(inputMessage.getBody()), DEFAULT_CHARSET);
        Log.d(TAG, json);
        return getObjectMapper().readValue(json, getJavaType(clazz));
    }
}
