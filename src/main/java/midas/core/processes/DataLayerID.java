/*
 * Identifies one data layer by a product name and an optional surface name, with Lombok value
 * equality so it can key maps.
 */
package midas.core.processes;

import java.beans.ConstructorProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import midas.core.spatial.ProductID;

@Getter
@EqualsAndHashCode
public class DataLayerID {

	public String productId;
	public String surfaceId;
	
	public DataLayerID(ProductID t) {
		this(t.getName(), null);
	}

	@ConstructorProperties({"productId", "surfaceId"})
	public DataLayerID(String productId, String surfaceId) {
		this.productId = productId;
		this.surfaceId = surfaceId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(productId);
		// The surface appears in parentheses only when set, so an ID built from a ProductID prints
		// as the bare product name.
		if (surfaceId != null) sb.append("(").append(surfaceId).append(")"); 			
		
		return sb.toString();
	}
	
	public DataLayerID copy() {
		return new DataLayerID(productId, surfaceId);
	}
}
