/*
 * Maps doubles onto 0..1, with a clamped linear min-max variant and an identity variant.
 */
package midas.core.util;

public interface ScalarNormalizer {

	/**
	 * Normalize scalar value to 0 .. 1 range
	 */
	public double normalize(double value);


	public static class MinMax implements ScalarNormalizer{

		public double min, max, scale;

		public MinMax(double min, double max) {
			assert(max > min);
			this.min = min;
			this.max = max;
			scale = 1d/(max - min);
		}

		@Override
		public double normalize(double value) {
			// Clamps to [min, max] and then rescales; for example min 2 and max 6 give scale 0.25,
			// so 4 maps to 0.5 and 9 maps to 1.
			return ((value <= min ? min : ( value >= max ? max : value )) - min)*scale;
		}
	}
	
	/**
	 * Dummy normalizer that always return the argument 
	 *
	 */
	public static class Dummy implements ScalarNormalizer{ 
		public double normalize(double value) {
			return value;
		}
	}
	
}
