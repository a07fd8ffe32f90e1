/*
 * Runtime-visible method marker read by JsonOrBeanConverterFactory. "json" selects the scalars
 * converter, and the default "bean" selects Gson mapping.
 */
package com.cylatra.liferange.rxnet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AResponseFormat {
    String JSON = "json";
    String BEAN = "bean";

    String value() default BEAN;
}
