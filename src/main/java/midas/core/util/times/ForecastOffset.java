/*
 * Wraps a forecast lead time held in milliseconds, built from whole hours by hours() and compared
 * by value through equals and hashCode. toZString renders a millisecond offset as whole hours with
 * a plus sign and a trailing Z.
 */
package midas.core.util.times;

import java.beans.ConstructorProperties;
import java.text.DecimalFormat;

public class ForecastOffset {
    
    public static ForecastOffset hours(int hours) {
        return new ForecastOffset(hours*60L*60*1000);
    }
    
    public static DecimalFormat FORETIME_FMT = new DecimalFormat("'+'##0Z");
    
    /**
     * Integer division drops partial hours, so 21600000 ms gives 6 and formats as +6Z.
     */
    public static String toZString(long offset) {
        return FORETIME_FMT.format(offset/60/60/1000);
    }
    
    private long offset;

    @ConstructorProperties({"offset"})
    public ForecastOffset(long offset) {
        this.offset = offset;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ForecastOffset)) return false;
        ForecastOffset other = (ForecastOffset)o;
        // Asking the other object as well keeps equals symmetric when a subclass narrows canEqual.
        if (!other.canEqual(this)) return false;
        if (this.getOffset() != other.getOffset()) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ForecastOffset;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * PRIME + Long.hashCode(this.getOffset());
        return result;
    }

    public static DecimalFormat getFORETIME_FMT() {
        return FORETIME_FMT;
    }

    public long getOffset() {
        return offset;
    }

}
