package com.quatenia.tdsdk;

import b6.r_2;

import c6.j_2;

import java.io.IOException;

import k6.s_2;

public final class JsonMapper {

    public static final JsonMapper INSTANCE = new JsonMapper();

    private JsonMapper() {
    }

    public final Object fromJson(String json, Class<?> clazz) {
        try {
            return (new s_2()).t(json, clazz);
        } catch (IOException e) {
            return null;
        }
    }

    public final String toJson(Object value) {
        try {
            s_2 mapper = new s_2();

            mapper.y(r_2.a_2.NON_NULL);

            return mapper.z(value);
        } catch (j_2 e) {
            return null;
        }
    }
}
