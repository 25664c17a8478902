package midas.core.util;

/**
 * Interface for enums that use the description pattern, i.e. an enum has an
 * additional description associated with it.
 */
public interface DescribedEnum {

    public String desc();

}
