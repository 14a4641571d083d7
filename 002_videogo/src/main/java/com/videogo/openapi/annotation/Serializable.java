/*
 * Kept at runtime so ReflectionUtils can read the key by reflection; it is allowed on types and
 * fields.
 */
package com.videogo.openapi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可与 JSON 互转的类和字段，name 为 JSON 中的键名（空表示不映射）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Serializable {
    // An empty name makes ReflectionUtils skip the field.
    String name() default "";
}
