/*
 * Predicate over coordinate objects, with constant accept-all and reject-all instances and a
 * filter that tests membership in an array.
 */
package midas.core.util;

public interface MDFilter {

	public boolean accept(Object coord);

	public static MDFilter TRUE = new MDFilter(){
		@Override
		public boolean accept(Object coord) {
			return true;
		}
	};

	public static MDFilter FALSE = new MDFilter(){
		@Override
		public boolean accept(Object coord) {
			return false;
		}
	};

	public static class ArrayFilter implements MDFilter{

		private Object[] array;

		public ArrayFilter(Object[] array){
			this.array = array;
		}

		@Override
		public boolean accept(Object coord) {
			for(int pidx=0; pidx < array.length; pidx++){
				// Compares with equals on the array element, so a null element throws; an empty
				// array rejects every coordinate.
				if(array[pidx].equals(coord)) return true;
			}
			return false;
		}

	}

}
