/*
 * Supplies Retrofit converters that turn String parameters into text/plain request bodies and
 * response bodies into String, returning null for every other type so Retrofit tries other
 * factories. ApiService's Call<String> results depend on a converter like this.
 */
package com.norvefen.app.hlmt360.Communication;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class PlainTextConverterFactory extends Converter.Factory {

    private static final MediaType TEXT_PLAIN_TYPE = MediaType.parse("text/plain");

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        if (String.class.equals(type))
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) {
                    // OkHttp adds charset=utf-8 to the text/plain type when none is set, and
                    // encodes the value as UTF-8.
                    return RequestBody.create(TEXT_PLAIN_TYPE, value);
                }
            };
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        if (String.class.equals(type))
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory and closes it, decoding with the
                    // response's charset, or UTF-8 when none is given.
                    return value.string();
                }
            };
        return null;
    }
}
