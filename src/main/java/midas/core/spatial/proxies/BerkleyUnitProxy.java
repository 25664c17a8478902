/*
 * Stores javax.measure units in a Berkeley DB entity store by writing each unit as its string form
 * and parsing it back with Unit.valueOf on read. The four nested subclasses bind that same
 * conversion to Unit and three of its concrete classes, and registerClasses puts them on an
 * EntityModel, which has to happen before the model is given to a store.
 */
package midas.core.spatial.proxies;

import com.sleepycat.persist.model.EntityModel;
import com.sleepycat.persist.model.Persistent;
import com.sleepycat.persist.model.PersistentProxy;

import javax.measure.unit.BaseUnit;
import javax.measure.unit.ProductUnit;
import javax.measure.unit.TransformedUnit;
import javax.measure.unit.Unit;

@Persistent
public class BerkleyUnitProxy implements PersistentProxy<Unit<?>> {
	private String unitStr;

	@Override
	public void initializeProxy(Unit<?> unit) {
		unitStr = unit.toString();
	}

	@Override
	public Unit<?> convertProxy() {
		// The round trip works only for units whose toString output Unit.valueOf can parse again.
		return Unit.valueOf(unitStr);
	}

	public static void registerClasses(EntityModel model) {
		model.registerClass(AUnitProxy.class);
		model.registerClass(ProductUnitProxy.class);
		model.registerClass(TransformedUnitProxy.class);
		model.registerClass(BaseUnitProxy.class);
	}

	/**
	 * The subclasses add no code and differ only in proxyFor, so each listed unit class gets the
	 * same string conversion.
	 */
	@Persistent(proxyFor = Unit.class)
	public static class AUnitProxy extends BerkleyUnitProxy {
	}

	@Persistent(proxyFor = TransformedUnit.class)
	public static class TransformedUnitProxy extends BerkleyUnitProxy {
	}

	@Persistent(proxyFor = ProductUnit.class)
	public static class ProductUnitProxy extends BerkleyUnitProxy {
	}

	@Persistent(proxyFor = BaseUnit.class)
	public static class BaseUnitProxy extends BerkleyUnitProxy {
	}
}
