package midas.core.spatial;

import com.sleepycat.persist.model.Persistent;

import java.io.Serializable;

import javax.measure.quantity.Quantity;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import midas.core.util.MDUnits;

/**
 * A coordinate in a data array. Includes but does not require indexing. 
 * 
 */
@Persistent
public abstract class DataCoord implements Serializable {

	public static int DEFAULT_PRECISION = 5;
	/**
	 * 10^5 = 100000.
	 */
	public static double DEFAULT_SCALE = Math.pow(10, DEFAULT_PRECISION);

	private static final long serialVersionUID = 7869510675989951023L;
	
	
	private Object type;
	protected double value;
	protected Unit unit;
	protected int hashCode;

	/**
	 * @param type
	 * @param unit
	 * @param value
	 */
	public DataCoord(Object type, Unit<? extends Quantity> unit, double value) {
		this.type = type;
		this.value = value;
		this.unit = unit;
		// Hash is the own-unit value times 100000, rounded and cut to int; 1013.25 gives
		// 101325000. It matches equals(Object), which uses the same scale on equal units. NaN
		// rounds to 0.
		this.hashCode = (int) toComparableValue(this.doubleValue(unit()),DEFAULT_SCALE);
	}
	
	/** Measurement type of the coord, on the same form as it is stored in data providers tables */
	public Object type() {
		return type;
	}
	
	/** The underlying value converted into the given unit */
	public double doubleValue(Unit unit) {
		// Units are compared by reference; a distinct but equal unit still goes through a
		// converter.
		if(unit!=this.unit) return this.unit.getConverterTo(unit).convert(this.value);
		return this.value;
	}
	
	/** The underlying value in its own unit */
	public double doubleValue() {
		return  this.value;
	}

	/** {@link Unit} of the coordinate value. */
	public Unit<?> unit() { return unit; }
	
	/** 
	 * Represent the coordinate as its most compact string formatting.  
	 * @return
	 */
	public String getShortName() {
		return this.doubleValue(unit())+""+unit().toString();
	}

	/**
	 * The value as represented in comparable order relative to all others with the same precision.
	 * @param doubleValue Value to scale
	 * @return The value as represented in comparable order relative to all others with the same precision.
	 */
	public long toComparableValue(double doubleValue, double scale) {
		return Math.round(doubleValue*scale);
	}
	
	/**
	 * The value as represented in comparable order relative to all others with the same scale
	 * @param scale The scale the value is multiplied with
	 * @return The value as represented in comparable order relative to all others with the same precision.
	 */
	public int toComparableValue(double scale) {
		// The cast keeps only the low 32 bits. At scale 100000, values beyond about ±21474.83647
		// wrap.
		return (int) Math.round(doubleValue()*scale);
	}

	@Override
	public boolean equals(Object object) {
		if(object==null) return false;
		if(object==this) return true;
		if(!(object instanceof DataCoord)) return false;
		return equals((DataCoord) object,DEFAULT_SCALE);
	}

	/**
	 * Type and unit must be equal. Both NaN counts as equal. Otherwise values falling in the same
	 * rounding step are equal, e.g. 1.000004 and 1.0000045 both give 100000.
	 */
	public boolean equals(DataCoord that, double scale) {
		if(!this.type().equals(that.type())) return false;
		if(!that.unit().equals(this.unit())) return false;
		var thisValue = that.doubleValue(this.unit());
		var thatValue = this.doubleValue(this.unit());
		if(Double.isNaN(thisValue) && Double.isNaN(thatValue)) return true;
		return this.toComparableValue(thisValue,scale) == this.toComparableValue(thatValue,scale); 
	}

	@Override
	public int hashCode() {
		return hashCode;
	}
	
	
	/** 
	 * Parse a string representation of the coordinate.
	 */
	public static DataCoord parse(String coordStr, int dataIndex) {
		var value = Double.NaN;
		Unit unit = Unit.ONE;
		if(coordStr.endsWith("m")) {
			value= Double.parseDouble(coordStr.substring(0, coordStr.length()-1));
			unit = SI.METER;
		} else if(coordStr.endsWith("hPa")) {
			value= Double.parseDouble(coordStr.substring(0, coordStr.length()-3));
			unit = MDUnits.HECTOPASCAL;
		} else {
			// No unit given, only using value...
			var unitString = coordStr.substring(0, coordStr.length());
			try {
				value = Double.parseDouble(unitString);
			} catch(NumberFormatException e) {
				// Retries without the last character, so "850x" parses as 850 with Unit.ONE. A
				// second failure gives NaN.
				unitString = coordStr.substring(0, coordStr.length()-1);
				try {
					value = Double.parseDouble(unitString);
				} catch(NumberFormatException ee) {
					value = Double.NaN;
					unit = Unit.ONE;
					System.out.println("DataCoord: Failed to parse unit string " + unitString);
				}
			}
		}
		// The type is the unit's string form, so parsed coords with the same unit share a type.
		return new IndexedCoord(unit.toString(), value, unit, dataIndex);
	}

	/**
	 * For debugging
	 */
    @Override
    public String toString() {
        return new StringBuilder()
            .append(this.doubleValue(unit)).append(unit).toString();
    }

	public DataCoord(){}
}
