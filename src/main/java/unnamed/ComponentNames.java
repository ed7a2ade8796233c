package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lists the fields of a class that {@link ComponentLoader} fills with the components of the same
 * ids in a form. A listed name needs a field of that name; an id the form lacks leaves it as it is.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ComponentNames {
    String[] value() default {};

    /**
     * Used together with value.
     */
    String[] names() default {};
}
