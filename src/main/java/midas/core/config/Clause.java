/*
 * Holds a rule that pairs product names with coordinate expressions for surfaces; copy builds a
 * duplicate whose array and expressions are separate from the source's.
 */
package midas.core.config;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import midas.core.util.CoordExpression;

public final class Clause {
	public String[] products;
	public List<CoordExpression> surfaces;

	/**
	 * Both fields must be non-null, or the loop or the array copy throws a NullPointerException.
	 */
	public Clause copy() {
		List<CoordExpression> surfacesCopy = new ArrayList<CoordExpression>();
		for(CoordExpression exp : surfaces)
			surfacesCopy.add(exp.copy());
		return new Clause(Arrays.copyOf(products, products.length), surfacesCopy);
	}

	@ConstructorProperties({"products", "surfaces"})
	public Clause(String[] products, List<CoordExpression> surfaces) {
		this.products = products;
		this.surfaces = surfaces;
	}

	public Clause() {}
}
