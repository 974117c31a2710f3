/*
 * Stand-in for the bytecode rewriter's marker annotation of the outside data-collection SDK:
 * it only marks methods that the rewriter instrumented. It carries nothing here.
 */
package com.netease.lede.bytecode.rewriter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface TransformedDCSDK {
}
