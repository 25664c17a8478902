/*
 * Canonical product identifiers kept in a strong Guava interner, with equality and hashing by name
 * alone. A handful of known products are interned with a description and unit before any constant
 * is created. As a result, get of one of those names returns the described instance, and any other
 * name yields a bare instance whose description and unit are null. Deserialisation is routed back
 * through get, so the canonical instance is what survives.
 */
package midas.core.spatial;

import com.google.common.base.Preconditions;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;

import java.io.Serializable;

import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import midas.core.util.MDUnits;

public class ProductID
	implements Serializable
{	
	private static final long serialVersionUID = -8492768437878391345L;

	/**
	 * Declared before the static block so that it already exists when the block interns the
	 * described products.
	 */
	private static final Interner<ProductID> interner = Interners.newStrongInterner();
	
	public static final String TYPE_PRODUCT = "products";

    /**
     * Must run before the constants below. Otherwise get("T") would intern a bare instance first,
     * and the described Temperature entry would be discarded as a duplicate.
     */
    static
    {
		interner.intern(new ProductID("T", "Temperature", SI.KELVIN));
		interner.intern(new ProductID("GP", "Geopotential", Unit.ONE));
		interner.intern(new ProductID("RH", "Relative Humidity", Unit.ONE));
		interner.intern(new ProductID("MCC", "Medium Cloud Cover", Unit.ONE));
		interner.intern(new ProductID("TD", "Dew Point Temperature", SI.CELSIUS));
		interner.intern(new ProductID("P", "Pressure", MDUnits.HECTOPASCAL));
		interner.intern(new ProductID("V", "V Wind Component", Unit.ONE));
		interner.intern(new ProductID("U", "U Wind Component", Unit.ONE));
		interner.intern(new ProductID("W", "Vertical Wind Component", Unit.ONE));
		interner.intern(new ProductID("MSLP", "Mean Sea Level Pressure", MDUnits.HECTOPASCAL));
    }

	/**
	 * Static fields initialise in textual order, so these lookups see the preloaded entries. T
	 * resolves to the Kelvin temperature instance. GPH and TCC are not preloaded (only GP is), so
	 * they get null description and unit.
	 */
	public static final ProductID ALL = get("*");
	
	public static final ProductID GPH = get("GPH");
	public static final ProductID T = get("T");
	public static final ProductID U = get("U");
	public static final ProductID V = get("V");
	public static final ProductID P = get("P");
	public static final ProductID RH = get("RH");
	public static final ProductID TCC = get("TCC");

	  
	String name;
	String description;
	
	Unit unit;


	/**
	 * Interns a probe that carries only the name. Because equals compares names, the probe is
	 * returned only when no instance with that name exists yet. A null name throws
	 * NullPointerException.
	 */
	public static ProductID get(String name)
	{
		Preconditions.checkNotNull(name);
		return interner.intern(new ProductID(name));
	}
	
	private ProductID(String name)
	{
		this.name = name;
	}
	
	private ProductID(String name, String description, Unit unit)
	{
		this.name = name;
		this.description = description;
		this.unit = unit;
	}


	
	@Override
	public int hashCode()
	{
		return name().hashCode();
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		
		if (o == this)
			return true;
			
		if (! (o instanceof ProductID))
			return false;

		ProductID that = (ProductID) o;
		
		return this.name().equals(that.name());
	}
	
	@Override
	public String toString()
	{
		return name();
	}

	public String name()
	{
		return name;
	}

	/**
	 * Swaps a deserialised copy for the interned instance with the same name. If the name is new,
	 * the copy's description and unit are dropped.
	 */
	public Object readResolve()
	{
		return get(name());
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public Unit getUnit()
	{
		return unit;
	}

}
