/*
 * Stand-in for a library that no package registry serves: this file holds only the members
 * this project calls, written from those callers: a .dbf column (index) a field declares, kept
 * at run time for the DBF mappings.
 */
package hec.io.dbf.annotations;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
@java.lang.annotation.Target(java.lang.annotation.ElementType.FIELD)
public @interface Column {
    java.lang.String name() default "";
    char fieldType() default '\0';
    int fieldSize() default 0;
    int numDecimal() default 0;
    boolean allowNull() default false;
}
