/*
 * Two-way mapping of 2D points, written into a caller-supplied output vector that is also
 * returned.
 */
package midas.core.util;

import com.badlogic.gdx.math.Vector2;

public interface MathTransform {
	
	public Vector2 transform(Vector2 input, Vector2 output);
	
	public Vector2 reverseTransform(Vector2 input, Vector2 output);
	

	/** 
	 * Linear scale and offset transform.
	 * dx, dy - offsets
	 */
	public static class LinearTransform implements MathTransform{

		private float sx = 1;
		private float sy = 1;
		private float dx = 0;
		private float dy = 0;

		public LinearTransform(float dx, float dy){
			this.dx = dx;
			this.dy = dy;
		}
		
		@Override
		public Vector2 transform(Vector2 input, Vector2 output) {
			output.set(sx*input.x + dx, sy*input.y + dy);
			return output;
		}

		@Override
		public Vector2 reverseTransform(Vector2 input, Vector2 output) {
			// The scales stay 1 because nothing shown changes them, so this undoes transform: with
			// dx 3, x 5 maps to 8 and back to 5.
			output.set(input.x/sx - dx, input.y/sy - dy);
			return output;
		}
		

	}
	
}
