/*
 * Runtime-retained method annotation whose sourceFieldName names the JSON field that the method
 * maps to, so it can be read through reflection.
 */
package com.ixrivik.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//标识和json映射的字段关系
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface FieldMapping {
	String sourceFieldName();
}
