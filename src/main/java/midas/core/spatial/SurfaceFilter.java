/*
 * Predicates over geodetic surfaces, for filtering a surface axis. Surfaces can be matched by a
 * single surface id, by a surface type string, or by id membership in an array. The factories
 * choose id matching whenever an id is present and fall back to type.
 */
package midas.core.spatial;

import java.beans.ConstructorProperties;

import midas.core.spatial.config.SurfaceConfig;

public interface SurfaceFilter
	extends AxisFilter<GeodeticSurface>
{
	@Override
	boolean accept(GeodeticSurface surface);
	
	public class ID
		implements SurfaceFilter
	{
		private SurfaceID id;

		@Override
		public boolean accept(GeodeticSurface surface)
		{
			// Compares ids by equals, so a null stored id matches nothing.
			return surface.id().equals(this.id);
		}

		/**
		 * Names the constructor parameter for java.beans-based construction.
		 */
		@ConstructorProperties("id")
		public ID(SurfaceID id)
		{
			this.id = id; 
		}
	}
	
	public class Type
		implements SurfaceFilter
	{
		private String type;
		
		@Override
		public boolean accept(GeodeticSurface surface)
		{
			return surface.type().equals(this.type);
		}

		@ConstructorProperties("type")
		public Type(String type)
		{
			this.type = type;
		}
	}
	
	/**
	 * Matches when the surface's id equals the id of any listed surface. The scan is linear, and
	 * an empty array rejects everything.
	 */
	public class Array
		implements SurfaceFilter
	{
		GeodeticSurface[] surfaces;
		
		@Override
		public boolean accept(GeodeticSurface surface)
		{
			for (int sidx = 0; sidx < surfaces.length; sidx++)
			{
				if (surfaces[sidx].id().equals(surface.id()))
					return true;
			}
			return false;
		}

		@ConstructorProperties("surfaces")
		public Array(GeodeticSurface[] surfaces)
		{
			this.surfaces = surfaces;
		}
	}

	/**
	 * The id wins when both are given. With a null id, a type filter is built even if surfaceType
	 * is null.
	 */
	static SurfaceFilter create(SurfaceID id, String surfaceType)
	{
		if (id != null)
			return new ID(id);

		return new Type(surfaceType);
	}

	/**
	 * Prefers the config's id, then its type. A config with neither is rejected with
	 * IllegalArgumentException.
	 */
	static SurfaceFilter create(SurfaceConfig surfaceHint)
	{
		if (surfaceHint.id != null)
			return new ID(SurfaceID.get(surfaceHint.id));
		if (surfaceHint.type != null)
			return new Type(surfaceHint.type);
	
		throw new IllegalArgumentException("No parameters in surface config ");
	}
}
