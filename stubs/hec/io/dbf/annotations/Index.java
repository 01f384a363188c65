/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a .dbf column (index) a field declares, kept
 * at run time for the DBF mappings.
 */
package hec.io.dbf.annotations;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Index {
    java.lang.String name() default "";
    java.lang.String expression() default "";
    java.lang.String filter() default "";
    int unique() default 0;
    boolean descending() default false;
}
