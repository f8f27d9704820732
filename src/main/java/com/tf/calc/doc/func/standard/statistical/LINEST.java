package com.tf.calc.doc.func.standard.statistical;

import com.tf.calc.doc.func.FunctionUtil;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.ReferenceArgument;
import com.tf.cvcalc.doc.formula.FormulaValues;
import com.tf.cvcalc.doc.formula.StringValueResolver;
import com.tf.cvcalc.doc.func.BaseFunction;

/**
 * Fits a straight line to known_y by least squares. Every check below either passes or raises a
 * FunctionException, and evaluate turns that into the ErrorValue it returns.
 */
public class LINEST extends BaseFunction {

    private static final int[] argumentKinds = { 3, 3, 3, 3 };

    private static final int[] argumentCounts = {2, 2, 1, 1};
    
    /**
	 * Constructor.
	 */
    public LINEST() {
        // important!
        // setting generic Function param
        functionType = 1;
        
        // setting addin Function param
        setAddinKind((byte) 0x45);
        setAddinFlags((byte) 0x1f);
    } // end constructor.

    /**
	 * this method return arguments count which can accept.
	 * @param index - index of argument array.
	 */
    public Object getArgumentCountType(int index) {
        if (index == 0) {
            return MANY_INSTANCE;
        } else if (index == 1) {
            return FOUR_INSTANCE;
        } else if (index == 2) {
            return TWO_INSTANCE;
        } else {
            return ONE_INSTANCE;
        }
    }
    
    /**
     * Set argument kinds for this function.
     * 
     * @return argument kinds
     */
    public int[] getArgumentKinds() {
        return argumentKinds;
    }
    
    public int[] getArgumentCounts() {
        return argumentCounts;
    }
    
    public int getMinArgCount() {
    	return 2;
    }
    
    /**
	 * this method is overrided for evaluate to get a result.
	 * 
	 * @param arguments - function arguments.
	 * @return the result
	 */
    protected final Object evaluate(CalcContext ce, Object[] arguments, int sheet, int row, int col, int rowOffset, int colOffset, byte resultClass, boolean arrayFill)
    {
        try {
        	// RESOLVE (known_y alone: known_x is omitted)
            Object[] params = resolveArguments(ce, sheet, arguments.length > 1 ? arguments : new Object[] {arguments[0], null});
            
            // CHECK ARGUMENT TYPES
            if(params[0] instanceof Object[][]) {
            	// good
            } else if(params[0] instanceof Object[]) {
                // known_y must resolve to a 2-D array. A 1-D array, multi-area, reference or
                // single number fails with code 3; a string, boolean or unknown type fails with
                // code 2; an ErrorValue passes through its own code.
                throw new FunctionException((byte) 3);
			} else if(params[0] instanceof MultiArea) {
                throw new FunctionException((byte) 3);
            } else if(params[0] instanceof ReferenceArgument) {
                throw new FunctionException((byte) 3);
            } else if(params[0] instanceof Double) {
                throw new FunctionException((byte) 3);
            } else if(params[0] instanceof String) {
                throw new FunctionException((byte) 2);
            } else if(params[0] instanceof Boolean) {
                throw new FunctionException((byte) 2);
            } else if(params[0] instanceof ErrorValue) {
                throw new FunctionException(((ErrorValue)params[0]).getErrorCode());
            } else {
                throw new FunctionException((byte) 2);
            }
            
            // known_x follows the same rules as known_y, except that null is accepted because
            // resolveArguments maps a blank known_x to null.
            if(params[1] instanceof Object[][]) {
            	// good
            } else if(params[1] == null) {
            	// good
            } else if(params[1] instanceof Object[]) {
                throw new FunctionException((byte) 3);
			} else if(params[1] instanceof MultiArea) {
                throw new FunctionException((byte) 3);
            } else if(params[1] instanceof ReferenceArgument) {
                throw new FunctionException((byte) 3);
            } else if(params[1] instanceof Double) {
                throw new FunctionException((byte) 3);
            } else if(params[1] instanceof String) {
                throw new FunctionException((byte) 2);
            } else if(params[1] instanceof Boolean) {
                throw new FunctionException((byte) 2);
            } else if(params[1] instanceof ErrorValue) {
                throw new FunctionException(((ErrorValue)params[1]).getErrorCode());
            } else {
                throw new FunctionException((byte) 2);
            }
            
            // An omitted known_x stays null: normalizeArgs then fills it with 1, 2, 3, ... over the
            // cells of known_y. The steps after this keep their order: errors are checked before
            // conversion so that an error cell reports its own code, not the code 3 that
            // castToDoubleMatrix raises for any non-Double cell.
            
            // CHECK DIMENSION
            checkDimensions(params, false);
            
            // CHECK ERRORS
            checkErrors(params);
            
            // CONVERT TO DOUBLE[][]
            params = convertArrays(params);
            
            // NORMALIZE PARAMS
            params = normalizeArgs(params);
            
            // CALCULATION
            Object returnVal = calculate(params);
            
            // RETURN VALUE
            return returnVal;
            
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        }
    }
    
    
    /*
     * 1. resolve arguments
     * for params(0) and (1), 
     *   1. numbers, string and boolean are not allowed
     *   2. references should not refer to empty array
     */
    public static Object[] resolveArguments(CalcContext ce, int sheet, Object[] arguments) throws FunctionException {
        // CHECK VALUE
        if(arguments[0] instanceof ReferenceArgument) {
            // The arguments array is rewritten in place and returned. Areas become resolved
            // values, a blank known_x becomes null, a blank const flag becomes TRUE and a blank
            // stats flag becomes FALSE.
            throw new FunctionException((byte) 3);
        }
        if(arguments[0] instanceof CellArea) {
        	arguments[0] = FormulaValues.resolveArea(ce, sheet, (CellArea)arguments[0]);
        }
        
        if(arguments.length > 1) {
            if(arguments[1] instanceof ReferenceArgument) {
                throw new FunctionException((byte) 3);
            }
            if(arguments[1] instanceof BlankValue) {
            	arguments[1] = null;
            } else if(arguments[1] instanceof CellArea) {
            	arguments[1] = FormulaValues.resolveArea(ce, sheet, (CellArea)arguments[1]);
            }
            
            if(arguments.length > 2) {
            	if(arguments[2] instanceof BlankValue) {
                	arguments[2] = new Boolean(true);
                } else {
        	        // A non-blank flag is resolved to a single value and then coerced to a
        	        // Boolean.
        	        Object val = FormulaValues.resolveValue(
        	    		100, ce, sheet, (byte) 0x40, arguments[2], 0, 0);
                    arguments[2] = StringValueResolver.resolveBoolean(false, val);
                }
            	if(arguments.length > 3) {
                	if(arguments[3] instanceof BlankValue) {
                    	arguments[3] = new Boolean(false);
                    } else {
            	        Object val = FormulaValues.resolveValue(
            	    		100, ce, sheet, (byte) 0x40, arguments[3], 0, 0);
                        arguments[3] = StringValueResolver.resolveBoolean(false, val);
                    }
                }
            }
        }
        
        return arguments;
    }
    
    /*
     * 2. convert array
     *    1. double[][] to Double[][] will not throw exception. therefore more easy to handle. 
     *    2. Object[][] to Double[][], may throw exception.
     *      a. if not instance of Double, causes class cast error
     *      b. array have to be neither null or length 0
     */    
    public static Object[] convertArrays(Object[] params) throws FunctionException {
        // CONVERT ARGUMENTS
        Object[] objects = new Object[params.length];
        // Returns a new array. Both primitive and object 2-D arrays become Double[][], and every
        // other entry (Booleans, null) is copied by reference.
        for(int i = 0; i < params.length; i++) {
            // CONVERT AS Double[][]
            if(params[i] instanceof double[][]) {
            	objects[i] = toDoubleMatrix((double[][])params[i]);
            } else if(params[i] instanceof Object[][]) {
            	objects[i] = castToDoubleMatrix((Object[][])params[i]);
            } else {
            	objects[i] = params[i];
            }
        }
        
        // return
        return objects;
    }
    
    /**
     * cast double[][] to Double[][]
     */
    public static Double[][] toDoubleMatrix(double[][] input) throws FunctionException {
    	try {
            Double[][] array = new Double[input.length][];
            for(int i = 0; i < input.length; i++) {
            	// A null row throws inside the try block and is reported as code 3.
            	array[i] = new Double[input[i].length];
            	for(int j = 0; j < input[i].length; j ++) {
	            	array[i][j] = new Double(input[i][j]);
	            }
            }
            return array;
        } catch(Exception e) {
        	// if reference contain null or 0 length dimension.
            throw new FunctionException((byte) 3);
        } 
    }
    
    /**
     * cast Object[][] to Double[][]
     */
    public static Double[][] castToDoubleMatrix(Object[][] input) throws FunctionException {
    	try {
            Double[][] array = new Double[input.length][];
            for(int i = 0; i < input.length; i++) {
            	array[i] = new Double[input[i].length];
            	for(int j = 0; j < input[i].length; j ++) {
	            	// A string, boolean or other non-Double cell fails this cast and gives code 3.
	            	// A null cell passes the cast and stays null.
	            	array[i][j] = (Double)input[i][j];
	            }
            }
            return array;
        } catch(Exception e) {
        	// if reference contain null or 0 length dimension, or a value is not a Double.
            throw new FunctionException((byte) 3);
        } 
    }
    
    /*
     * 3. dimension check
     */
    public static void checkDimensions(Object[] params, boolean isLogest) throws FunctionException {

        Object[][] y  = null;
        Object[][] x   = null;
        
        y  = (Object[][])params[0];
        
        if(params.length >= 2 && params[1] != null) {
            x   = (Object[][])params[1];
        }
        
        if(y != null && x != null) {
        	
        	// The LOGEST mode compares column counts: known_y may not have more columns than known_x.
        	if(isLogest) {
        		 if (y[0].length > x[0].length)
        		        throw new FunctionException((byte) 3);
        	} else {
	        	// if dimension is not match, then error
	            if(y.length != x.length) {
	                // Only row counts must match; column counts are not compared here. Example: y
	                // 5x1 with x 5x3 passes.
	                throw new FunctionException((byte) 3);
	            }
        	}
        }
    }
    
    /*
     * 4. check error
     */
    public static void checkErrors(Object[] params) throws FunctionException {

        Object[][] y  = null;
        Object[][] x   = null;
        
        y  = (Object[][])params[0];
        
        if(params.length >= 2 && params[1] != null) {
            x   = (Object[][])params[1];
        }
        
        // CHECK ERROR
        for (int r = 0; r < y.length; r++) {
			for (int c = 0; c < y[r].length; c++) {
               if (y[r][c] instanceof ErrorValue)
                   throw new FunctionException(((ErrorValue)y[r][c]).getErrorCode());
			}
		}
        // x is null when known_x was left blank on the LOGEST path.
        if (x != null) {	
	        for (int r = 0; r < x.length; r++) {
				for (int c = 0; c < x[r].length; c++) {
		            if (x[r][c] instanceof ErrorValue)
		                throw new FunctionException(((ErrorValue)x[r][c]).getErrorCode());
				}
			}        
        }
    }
    
    
    /*
     * 6. other argument normalization
     * Object[] normalization
     * 0:Y,  1:X,   2:CnstMode, 3:Mode
     * 1. (0): 1 x n -> transpose 
     * 2. (1): if null -> n x 1 (1,2,3..) vector 
     * 3. (2): if null -> (true)
     * 4. (3): if null -> (false)
     */
    public static Object[] normalizeArgs(Object[] params) throws FunctionException {
        // Returns a new 4-element array {y, x, const, stats}. y always ends as a single column, a
        // missing x becomes 1..n, and missing flags become TRUE and FALSE.
        Double[][] yArgs = null;
        Double[][] xArgs = null;
        Boolean cnModeArg = null;
        Boolean modeArg = null;
        
        yArgs  = (Double[][])params[0];
        if(params.length >= 2 && params[1] != null) {
	        xArgs   = (Double[][])params[1];
        }
        
        if(params.length >= 3 && params[2] != null) {
	        cnModeArg = (Boolean)params[2];
        }
        
        if(params.length >= 4 && params[3] != null) {
	        modeArg = (Boolean)params[3];
        }
        // A y with more than one column is flattened row by row, so x is compared below against
        // the flattened length; an x of y's very shape is flattened the same way, pairing cell
        // with cell. Example: y 1x3 becomes 3x1.
        if (yArgs[0].length != 1) {
        	if (xArgs != null && xArgs.length == yArgs.length && xArgs[0].length == yArgs[0].length) {
        		xArgs = toColumnVector(xArgs);
        	}
			yArgs = toColumnVector(yArgs);
		}  
        // When row counts differ, x is taken to be laid out in rows and is transposed. The
        // transposed shape is not rechecked. Example: x 1x3 against y 3x1 becomes 3x1.
        if (xArgs != null && yArgs.length != xArgs.length) {
        	xArgs = transpose (xArgs);
        }  
        if (xArgs == null) {
	        xArgs = createSequence (yArgs.length);
		}
        
        // (1) comstant mode
        // if null -> true
        if(cnModeArg == null) {
            cnModeArg = new Boolean(true);
        }
        
        // (2) mode
        // if null -> false
        if(modeArg == null) {
            modeArg = new Boolean(false);
        }

        
        params = new Object[]{
            yArgs, xArgs, cnModeArg, modeArg
        };
        return params;
    }
    

    public static Double[][] transpose (Double [][] original) throws FunctionException {
    	// A null matrix or a null first row gives code 2. The result size comes from the first
    	// row, so the input is treated as rectangular.
    	if(original != null && original[0] != null) {
			Double[][] result = new Double[original[0].length][original.length];
			
			for(int i = 0; i < original.length; i ++) {
				for(int j = 0; j < original[i].length; j++) {
		            result[j][i] = original[i][j];
				}
			}
						  
			return result;
		}

		throw new FunctionException((byte) 2);
    }
    
    
    /**
     * Row-major flatten into one column that uses the first row's length for every row. Example:
     * {{a,b},{c,d}} gives {{a},{b},{c},{d}}.
     */
    public static Double[][] toColumnVector(Double[][] original) {	      
	      int r = 0;
	      int c = 0;
	      int r0 = 0;
	      int c0 = 0;
	      Double [][] result = new Double [original.length * original[0].length][1];
	      for (r0 = 0; r0 < original.length; r0++) {
				for (c0 = 0; c0 < original[0].length; c0++) {
		            result[r++][c]  = original[r0][c0];
				}
			}      
	      return result;
	}
    
    /**
     * 1-based, for an omitted known_x. Example: length 3 gives {{1},{2},{3}}.
     */
    public static Double[][] createSequence (int length) {	      
	      int r = 0;
	      Double [][] result = new Double [length][1];
	      for (r = 1; r <= length; r++) {
				result[r - 1][0]  = new Double(r);
			}      
			  
	      return result;
	}
    
    /*
     * 7. calculate linear regression method.
     */
    public static Object calculate(Object[] params) throws FunctionException {
        // RESULT TYPE
        int type = 0;
        
        // GET RESULT
        Object final_result[][] = new Object[1][1];
        
        // A FunctionException in this block, including the two below, goes on to evaluate; any
        // other exception (a known_x that selectKnownX finds of another size is null) is code 3.
        try {
            int numOfBeta = 0;
            // Per the branches below, form 0 is an R x 1 column, form 1 is a 1 x C row and form 2
            // is an R x C matrix. numOfBeta is always the cell count.
            int form = Statistics.classifyShape((Object[][])params[0]);
            if(form == 0) {
                // get beta count
                // R*1
                numOfBeta = (((Object[][])params[0]).length);
            } else if(form == 1) {
                // get beta count
                // 1*C
                numOfBeta = (((Object[][])params[0])[0].length);
            } else {
                // get beta count
                // R*C
                numOfBeta = (((Object[][])params[0]).length) * (((Object[][])params[0])[0].length);
                // Only a matrix y sets type; buildResult and computeStatistics then use it as the
                // column count and in the degrees of freedom.
                type = 2;
            }
            
            // convert parameters
            params = buildArgs(params, numOfBeta, form);
            
            // COMPUTE COEFFICIENTS
            double coefficients[] = Statistics.computeRegressionCoefficients(params, form, ((Boolean)params[2]).booleanValue());
            
            if(coefficients == null)
                throw new FunctionException((byte) 3);
            if(coefficients.length == 0)
                throw new FunctionException((byte) 0);
            
            // BUILD RESULT ARRAY
            final_result = buildResult(params, coefficients, type, form);
        } catch(FunctionException e) {
            throw e;
        } catch(Exception e) {
            throw new FunctionException((byte) 3);
        }
        
        // RETURN VALUE
        return final_result;
    }
    
    
    /*
     * arguments normalization for regression.
     *  -> 0:Y,  1:X,   2:CnstMode, 3:Mode
     */
    private static Object[] buildArgs(Object[] params, int numOfBeta, int form) {
        // Called from calculate after normalizeArgs, params always has 4 entries, so the case 4
        // branch is the one taken.
        Object[] result = new Object[4];
        
        if(form == 2) {
            // MATRIX -> COLUMN VECTOR
            result[0] = Statistics.flattenToRow((Object[][])params[0], numOfBeta);
        } else {
            // VECTOR
            result[0] = params[0];
        }
        
        switch(params.length) {
        case 1:
            // NO OPTION
            // (1) Y
            // (2) make natural number sequence
            // (3) TRUE
            // (4) FALSE
            result[1] = Statistics.createSequence(numOfBeta, form);
            result[2] = new Boolean(true);
            result[3] = new Boolean(false);
            break;
        case 2:
            // WITH OPTION XVAL
            // (1) Y
            // (2) (option) XVAL
            // (3) TRUE
            // (4) FALSE
            result[1] = selectKnownX(params, form);
            result[2] = new Boolean(true);
            result[3] = new Boolean(false);
            break;
        case 3:
            // WITH OPTION XVAL, CnstMode
            // (1) Y
            // (2) (option) XVAL
            // (3) (option) CnstMode
            // (4) FALSE
            result[1] = selectKnownX(params, form);
            
            if(form != 2) {
                if(Statistics.isBooleanOrNumber(params[2])) {
                    // CnstMode is OK
                    result[2] = Statistics.toBoolean(params[2]);
                } else {
                    // CnstMode is NG
                    result[0] = null;
                }
            } else {
                // kept as is for 2D array
                result[2] = params[2];
            }
            
            result[3] = new Boolean(false);
            break;
        case 4:
            // WITH OPTION XVAL, CnstMode, Mode
            // (1) Y
            // (2) (option) XVAL
            // (3) (option) CnstMode
            // (4) (option) Mode
            result[1] = selectKnownX(params, form);
            
            if(Statistics.isBooleanOrNumber(params[2]) && Statistics.isBooleanOrNumber(params[3])) {
                // CnstMode is OK
                // Mode is OK
                result[2] = Statistics.toBoolean(params[2]);
                result[3] = Statistics.toBoolean(params[3]);
            } else {
                // CnstMode is NG or Mode is NG
                result[0] = null;
            }
            break;
        }
        
        // RETURN
        return result;
    }
    
    /*
     * select known_x value
     */
    private static Object[][] selectKnownX(Object[] params, int form) {
        // Returns the known_x to regress on. A Double in params[1] yields y itself. Two matrices
        // of equal shape give x flattened to a column of y's cell count, and unequal shapes give
        // null. Otherwise x is kept only if Statistics.isMatchingSize accepts it, else null.
        Object[][] result = null;
        
        if(params[1] instanceof Double) {
            // VECTOR
            result = (Object[][])params[0];
        } else {
            if(Statistics.classifyShape((Object[][])params[0]) == 2
            		&& Statistics.classifyShape((Object[][])params[1]) == 2) {
            	if(((Object[][])params[0]).length != ((Object[][]) params[1]).length
            			|| ((Object[][]) params[0])[0].length != ((Object[][]) params[1])[0].length) {
            		return result;
            	}
                // MATRIX -> COLUMN VECTOR
                int numOfBeta = 0;
                numOfBeta = (((Object[][])params[0]).length) 
                		* (((Object[][])params[0])[0].length);
                result = Statistics.flattenToRow((Object[][])params[1], numOfBeta);
                // RETURN
                return result;
            }
            if(Statistics.sameShape((Object[][])params[1], (Object[][])params[0], form)) {
                // VECTOR and SIZE is OK
                result = (Object[][])params[1];
            }
        }
        
        // RETURN
        return result;
    }
    
    /*
     * build result array
     *   row 0: coefficients
     *   row 1: standard errors of the coefficients
     *   row 2: R^2, standard error of y
     *   row 3: F, degrees of freedom
     *   row 4: SS regression, SS residual
     */
    private static Object[][] buildResult(Object[] params, double results[], int type, int form) {
        if(((Boolean)params[3]).booleanValue() == false) {
        	int r = 1;
            int c = 0;
            // Columns are the x columns plus one for the intercept (2 for a matrix y). Example: x
            // with 2 columns gives 3 cells.
            if(form == 2) {
                c = type;
            } else {
                c = ((Object[][])params[1])[0].length + 1;
            }
            
            double temp[][] = new double[r][c];
            Object objRes[][] = new Object[r][c];
            
            // BUILD BETA ARRAY
            
            // Fills the slopes in reverse order. Example: 3 cells and 3 results give {results[1],
            // results[0], results[2]}; with const FALSE the results are the slopes alone and the
            // last cell is 0.
            for (int k = 0; k < temp[0].length - 1; k ++)
            temp[0][k] = results[temp[0].length - 2 - k];
            
            if(((Boolean)params[2]).booleanValue() == false)
                temp[0][temp[0].length - 1] = (double)0;
            else
                temp[0][temp[0].length - 1] = results[results.length - 1];
            
            
            // BUILD ARRAY FOR RETURN
            for(int i = 0; i < temp.length; i++) {
                for(int j = 0; j < temp[0].length; j++) {
                    objRes[i][j] = new Double(temp[i][j]);
                }
            }
            return objRes;
        } else {
        	// The stats layout uses 5 rows with row 0 built as above. Statistic cells left unset
        	// stay null and become NaN in computeStatistics.
        	int r = 5;
        	int c = 0;
            if(form == 2) {
                c = type;
            } else {
                c = ((Object[][])params[1])[0].length + 1;
            }
            double temp[][] = new double[r][c];
            
            // BUILD BETA ARRAY
            for (int k = 0; k < temp[0].length - 1; k ++)
            temp[0][k] = results[temp[0].length - 2 - k];
            
            if(((Boolean)params[2]).booleanValue() == false)
                temp[0][temp[0].length - 1] = (double)0;
            else
                temp[0][temp[0].length- 1] = results[results.length - 1];
            
            
            return computeStatistics(temp, params, type, form);
        }
    }
    
    /*
     * calculate linear regression statistics.
     */
    private static Object[][] computeStatistics(
                                      double temp[][], // Y, Var, Intrcpt
                                      Object[] params,
                                      int type, 
                                      int form) 
    {
       
        // GET VARIABLES
        double vars[][] = Statistics.toDoubleMatrix((Object[][])params[1]);
        
        Object objRes[][] = null;
        
        // CREATE RESULT MATRIX
        objRes = new Object[temp.length][temp[0].length];
            
        // GET VARIABLES
        double[][] Y_M = Statistics.toDoubleMatrix((Object[][])params[0]);
        
        // y as a flat array: column 0 for form 0, otherwise the first row.
        double Y[] = null;
        if (form == 0) {
        	Y = FunctionUtil.toDoubleArray (Statistics.extractColumn((Object[][])params[0], 0, ((Object[][])params[0]).length));
        } else {
        	Y = Y_M[0];
        }
        double yLen = Y.length;
        
        // (1) COMPUTE Y-
        double tempY[] = Y;

        // (2) COMPUTE Y'
        double tempI[] = new double[tempY.length];
        
        // FOR EACH VARIABLE PACKET
        for(int i = 0; i < tempY.length; i++) {
            // COMPUTE LINEAR REGRESSION EQUATION
            double tmp = 0;
            // The fitted value pairs x column c with coefficient cell len-2-c and adds the last
            // cell. Example: row {m2, m1, b} and x {x1, x2} give x1*m1 + x2*m2 + b.
            for (int c = 0; c < temp[0].length - 1; c++) {
            	tmp += vars[i][c] * temp[0][temp[0].length - 2 - c];
            } 
            tempI[i] = tmp + temp[0][temp[0].length - 1];
        }

        // (3) COMPUTE SS REG, SS RESIDUAL
        double SS_res = 0;
        for(int i = 0; i < tempY.length; i++) {
            SS_res += Math.pow((tempY[i] - tempI[i]), 2);
        }

        double avY = 0;
        for(int i = 0; i < tempY.length; i++) {
            avY = Statistics.sum(tempY) / tempY.length;
        }
        // With const FALSE the total is taken about 0: the uncorrected sum of the squared y.
        if (!((Boolean)params[2]).booleanValue()) avY = 0;
        
        // Total sum of squares about the mean; SS_reg is that total minus the residual sum.
        double SS_mean = 0;
        for(int i = 0; i < tempY.length; i++) {
            SS_mean += Math.pow((tempY[i] - avY), 2);
        }
        double SS_reg = SS_mean - SS_res;
      
        // Degrees of freedom. With const, n minus the coefficient count (n - 2 for a matrix y);
        // without const, n minus the slope count. Example: 10 points and 2 x columns give 7 with
        // const, 8 without.
        double freedom;
        // comstant mode 1
        if(((Boolean)params[2]).booleanValue()) {
            // (4) FREEDOM(1)
            if(form == 2) {
                //行列の場合 yLen - typeが標準誤差に影響している
                freedom = yLen - type;
            } else {
            	freedom = yLen - temp[0].length;
            }
        } else {
            // (4) FREEDOM(2)
        	freedom = yLen -  temp[0].length + 1;
        }
        
       
        // Zero freedom divides by zero in double arithmetic, giving Infinity or NaN rather than an
        // exception. Likewise, all-equal y gives SS_mean 0 and an infinite or NaN R^2.
        double MS_error = SS_res / freedom;
        
        double ms = Math.sqrt(MS_error);

        double f = SS_reg / (temp[0].length - 1) / MS_error;

        double r2 = SS_reg / SS_mean;
 
        
        // (6) COMPUTE STANDARD ERROR
        // 1. ADD INCEPT TO VARS (with const FALSE the model has no constant column)
        double[][] X = Statistics.toDoubleMatrix(((Boolean)params[2]).booleanValue()
                ? prependConstantColumn((Object[][])params[1]) : (Object[][])params[1]);
        
        // 2. CREATE X.T
        double[][] X_T = Statistics.transposeMatrix(X, 2);
        // 3. CREATE A = (X.T * X)^-1
        double[][] A = Statistics.invertMatrix(Statistics.multiplyMatrices(X_T, X));
        
        // CALC
        for(int i = 0; i < A.length; i++) {
            // Standard error of coefficient i is sqrt(MS_error * A[i][i]).
            double inp = MS_error * A[i][i];
            inp = Math.sqrt(inp);
            inp = com.tf.cvcalc.base.util.NumberUtil.normalize(inp);

            // With const, A's index 0 is the constant column, so index i goes to cell A.length-1-i
            // and matches the reversed slope order. Example: with 3 cells, the constant goes to
            // cell 2 and x column 1 to cell 1. Without const, index i is x column i+1, again in
            // cell A.length-1-i, and the constant's last cell stays unset.
            objRes[1][A.length - 1 - i] = new Double(inp);
        }
        
        //    X	std.err_X
        //	Y	R^2	Res_SS
        //	(dgrs_frdm)
        //	((ms_error))
        
        for (int i = 0; i < temp[0].length; i++) {
        	objRes[0][i] = new Double (temp[0][i]);
		}
        
        // Rows 2-4 fill only columns 0 and 1; any wider columns stay null.
        objRes[4][1] = new Double(SS_res);
        objRes[4][0] = new Double(SS_reg);
                   
        objRes[3][1] = new Double(freedom);
        objRes[3][0] = new Double (f);
        objRes[2][1] = new Double (ms);
        objRes[2][0] = new Double (r2);
        
        // Only temp row 0 holds values (rows 1-4 stay 0), so the infinite and NaN tests affect
        // only the coefficients. Null cells become NaN, while non-finite statistics such as F are
        // kept as they are.
        for(int i = 0; i < objRes.length; i++) {
            for(int j = 0; j < objRes[0].length; j++) {
                if(objRes[i][j] == null) {
                    objRes[i][j] = new Double(Double.NaN);
                } else if(new Double(temp[i][j]).isInfinite()) {
                    objRes[i][j] = new Double(Double.NaN);
                } else if(new Double(temp[i][j]).isNaN()) {
                    objRes[i][j] = new Double(Double.NaN);
                }
            }
        }
        
        return objRes;
    }
    
    private static Object[][] prependConstantColumn(Object[][] original){
    	 Object [][] result = new Object[original.length][original[0].length + 1];
    	 for (int i = 0; i < result.length; i++) {
			for(int j = 0; j < result[i].length; j++) {
				if(j == 0) {
					result[i][j] = new Double (1);
				} else {
					result[i][j] = original[i][j - 1]; 
				}
			}
		}
    	 
    	 return result;
    }
}
