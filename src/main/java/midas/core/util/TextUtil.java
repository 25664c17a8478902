/*
 * Joins strings with a separator and parses delimited lines into numeric arrays, splitting on a
 * regular expression and parsing each token.
 */
package midas.core.util;

public class TextUtil {

	/**
	 * The platform's path separator, read once when the class loads.
	 */
	public static final String SEP = System.getProperty("file.separator");

	public static String concat(String separator, String...args ){
		StringBuilder res = new StringBuilder();
		// Appends the separator after every argument except the last, so concat("-", "a", "b")
		// gives "a-b"; with no arguments the last-index access throws.
		for(int idx=0; idx < args.length-1; idx++){
			res.append(args[idx]).append(separator);
		}
		res.append(args[args.length - 1]);
		return res.toString();
	}

	/**
	 * String to double array
	 */
	public static double [] parseDoubleSequence(String line, String separatorRegexp){
        // String.split drops trailing empty tokens but keeps inner ones, which then make
        // parseDouble throw NumberFormatException.
        String [] valuesStr = line.split(separatorRegexp);
        double [] values = new double[valuesStr.length];
        for(int vidx=0; vidx < values.length; vidx++){
                values[vidx] = Double.parseDouble(valuesStr[vidx]);
        }
        return values;
	}

	public static int[] parseIntArray(String line, String separatorRegexp){
        String [] valuesStr = line.split(separatorRegexp);
        int [] values = new int[valuesStr.length];
        for(int vidx=0; vidx < values.length; vidx++){
                // Integer.parseInt, unlike the float and double parsers, rejects surrounding
                // whitespace, so splitting "1, 3" on "," leaves " 3" unparseable.
                values[vidx] = Integer.parseInt(valuesStr[vidx]);
        }
        return values;
	}

	public static float[] parseFloatArray(String line, String separatorRegexp){
		String [] valuesStr = line.split(separatorRegexp);
		float [] values = new float[valuesStr.length];
		for(int vidx=0; vidx < values.length; vidx++){
			values[vidx] = Float.parseFloat(valuesStr[vidx]);
		}
		return values;
	}

	public static double[] parseDoubleArray(String line, String separatorRegexp){
		String [] valuesStr = line.split(separatorRegexp);
		double [] values = new double[valuesStr.length];
		for(int vidx=0; vidx < values.length; vidx++){
			values[vidx] = Double.parseDouble(valuesStr[vidx]);
		}
		return values;
	}


}
