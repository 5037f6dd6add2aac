/*
 * Converts between JSON text and objects with Jackson, building a new ObjectMapper per call and
 * returning null instead of throwing when reading or writing fails.
 */
package com.quatenia.tdsdk;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public final class JsonMapper {

    public static final JsonMapper INSTANCE = new JsonMapper();

    private JsonMapper() {
    }

    public final Object fromJson(String json, Class<?> clazz) {
        try {
            return (new ObjectMapper()).readValue(json, clazz);
        } catch (IOException e) {
            return null;
        }
    }

    public final String toJson(Object value) {
        try {
            ObjectMapper mapper = new ObjectMapper();

            // Null fields are left out, so a SendObject with no error list is written with only
            // its records.
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

            return mapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            return null;
        }
    }
}
