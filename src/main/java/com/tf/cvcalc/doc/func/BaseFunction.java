/*
 * Holds what every worksheet function shares: the public entry that prepares arguments before the
 * subclass's evaluate runs, description setters and getters whose many names chain down to a few
 * bodies, factories for argument evaluators, constants for omitted arguments and errors, and
 * truncating number helpers. All byte setters write one of two fields, category or opcode, so the
 * last call under any name wins. The getters give fixed answers unless a subclass overrides the
 * last link of a chain, such as getArgumentKinds, getDefaultArgument, getMinArgs or acceptsArrays.
 */
package com.tf.cvcalc.doc.func;

import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.formula.FormulaValues;

/**
 * The base of every worksheet function. The program runs a function in a plain formula through
 * {@link #evaluate(CalcContext, Object[], int, int, int)}; each function does its work in the
 * protected evaluate. The setters, fields and hooks that only describe a function to a formula
 * engine store or give their value and nothing else; their several names call one body.
 */
public abstract class BaseFunction {

    /** arrayMode of a function whose arguments are whole arrays. */
    public static final int ARRAY_MODE = 1;
    /** resultMode of a function that returns a matrix (double[][]). */
    protected static final int MATRIX_RESULT = 1;

    /**
     * paramCount through returnKind are plain fields for subclasses to set; nothing in this class
     * reads them.
     */
    protected int paramCount;
    protected int paramMode;
    protected int argMode;
    protected int arrayMode;
    protected int resultMode;
    protected int returnKind;

    /**
     * Holds the byte of setCategory and of every setter that forwards to it.
     */
    private byte category;
    /**
     * Holds the byte of setOpcode and of every setter that forwards to it.
     */
    private byte opcode;

    protected BaseFunction() {
    }

    /**
     * Runs the function in a plain formula on the sheet {@code sheet}, in the calling cell
     * ({@code row}, {@code col}), 0-based. An omitted argument takes the default the function
     * declares, if any. An argument of array type (2) given as a cell area is handed over as the
     * values of its cells, one of value type (1) given as one cell as its value.
     */
    public final Object evaluate(CalcContext context, Object[] args, int sheet, int row, int col) {
        // Works on a copy, so putting in defaults and resolved areas never changes the caller's
        // array.
        Object[] given = args.clone();
        int[] types = getArgTypes();
        for (int i = 0; i < given.length; i++) {
            // Only a BlankValue is replaced, and only where the function declares a default: if
            // getDefaultArg(0) gives DEFAULT_ZERO, a blank first argument becomes 0.0.
            if (given[i] instanceof BlankValue && getDefaultArg(i) != null) {
                given[i] = getDefaultArg(i);
            }
            // Arguments past the end of the type list reuse its last type: with types {1, 2},
            // arguments 1, 2, 3 and on are all read as arrays. A null or empty list means type 0,
            // which leaves every argument as given.
            int type = types == null || types.length == 0 ? 0 : types[Math.min(i, types.length - 1)];
            if (type == 2 && given[i] instanceof CellArea) {
                // An area given to an array parameter becomes the matrix of its cell values.
                given[i] = FormulaValues.resolveArea(context, sheet, (CellArea) given[i]);
            } else if (type == 1 && given[i] instanceof CellArea && ((CellArea) given[i]).getRowCount() == 1
                    && ((CellArea) given[i]).getColumnCount() == 1) {
                // Only a one-cell area is reduced to a value for a value parameter; a larger area
                // reaches the function still as a CellArea.
                given[i] = FormulaValues.resolveArea(context, sheet, (CellArea) given[i])[0][0];
            }
        }
        // The plain entry always runs as a single cell: offsets 0, result class 0 and no array
        // fill.
        return evaluate(context, given, sheet, row, col, 0, 0, (byte) 0, false);
    }

    /**
     * Executes the function: context, arguments, the calling sheet, row and column, the row and
     * column offset inside an array formula, the result class expected (0 = one value), and
     * whether an array formula is being filled.
     */
    protected abstract Object evaluate(CalcContext context, Object[] args, int sheet, int row, int col,
                                       int rowOffset, int colOffset, byte resultClass, boolean arrayFill);

    // Descriptions for a formula engine.
    protected void setCategory(byte b) { category = b; }
    /**
     * Each setter from here on ends in setCategory or setOpcode: setMinParamCount and
     * setMaxParamCount land in different fields, but a later setArgPattern overwrites what
     * setMinParamCount stored.
     */
    protected void setMinParamCount(byte b) { setCategory(b); }
    protected void setArgPattern(byte b) { setCategory(b); }
    protected void setOpcode(byte b) { opcode = b; }
    protected void setMaxParamCount(byte b) { setOpcode(b); }
    protected void setValueType(byte b) { setOpcode(b); }
    protected void setFunctionId(byte b) { setCategory(b); }
    protected void setReturnType(byte b) { setOpcode(b); }

    /** The type of each argument: 1 a value, 2 an array, 3 a reference, 6 repeated values. */
    public int[] getArgTypes() { return getParamTypes(); }
    /**
     * getArgTypes, getParamTypes, getArgumentTypes, getArgKinds and getValueArgTypes all end in
     * getArgumentKinds, so a subclass declares its types by overriding that one method.
     */
    public int[] getParamTypes() { return getArgumentTypes(); }
    public int[] getArgumentTypes() { return getArgKinds(); }
    public int[] getArgKinds() { return getArgumentKinds(); }
    public int[] getArgumentKinds() { return null; }

    /** The kind of result: 1 a value, 2 an array, 3 a reference. */
    public int getMinArgs() { return 1; }
    /**
     * getArgCount, getMinArgCount, getMinArgumentCount, requiredArgCount and getReturnType all
     * give what getMinArgs gives, 1 unless overridden.
     */
    public int getArgCount() { return getMinArgs(); }

    public boolean acceptsArrays() { return false; }
    /**
     * isArrayFunction, isArrayFunc, isRangeAware, ignoresNonNumeric, acceptsText and
     * isArrayAllowed all follow acceptsArrays.
     */
    public boolean isArrayFunction() { return acceptsArrays(); }
    public boolean isRangeAware() { return acceptsArrays(); }
    public boolean isRecalcRequired() { return false; }
    /**
     * includesLogicalValues and isCacheable follow isVolatile.
     */
    public boolean isVolatile() { return false; }

    // Argument evaluators.
    protected NumberArgEvaluator numberEvaluator(CalcContext context) { return new NumberArgEvaluator(context); }
    /**
     * Every factory call builds a new evaluator, so a position set on one never carries over to
     * the next.
     */
    protected NumberArgEvaluator getNumberEvaluator(CalcContext context) { return numberEvaluator(context); }
    protected ArrayArgEvaluator getArrayEvaluator(CalcContext context) { return new ArrayArgEvaluator(context); }
    protected ArrayArgs getArrayArgs(CalcContext context) { return new ArrayArgs(context); }
    protected TextArgEvaluator getTextEvaluator(CalcContext context) { return new TextArgEvaluator(context); }
    protected BooleanArgEvaluator getBooleanEvaluator(CalcContext context) { return new BooleanArgEvaluator(context); }

    /** A number truncated toward zero. */
    protected static int toInt(double d) {
        // The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2; NaN gives 0, and values
        // beyond int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) d;
    }

    // The evaluation mode under the names the function classes set it by (1 for every function).
    protected int functionMode;
    /**
     * None of these mode fields is read in this class.
     */
    protected int evalMode;
    protected int evaluationMode;
    protected int functionType;
    protected int supportFlags;
    protected int functionClass;
    /** The least argument count, for a formula engine. */
    protected int minArgs;
    /** How each argument is passed; arrayArgModes passes both arguments as arrays. */
    protected int[] argModes;
    /**
     * One shared static array: a function that assigns it to argModes and then changes an entry
     * changes it for every other function holding it.
     */
    protected static final int[] arrayArgModes = {2, 2};
    /** What an omitted argument becomes, and the error of a missing required one. */
    protected Object defaultArg;
    protected Object defaultError;
    /** Test status of a function, for the program's own records. */
    protected int testStatus;
    protected static final int TESTED = 1;

    /** The omitted-argument marker, and the defaults a function gives an omitted argument. */
    public static final Object MISSING_ARGUMENT = new BlankValue();
    /**
     * DEFAULT_VALUE, defaultArgType, arrayDefault, rangeArg, omittedArg and arrayArg are all this
     * one BlankValue. evaluate tests instanceof BlankValue, so a BlankValue made anywhere counts
     * as omitted, and a default of MISSING_ARGUMENT just replaces a blank with a blank.
     */
    public static final Object DEFAULT_VALUE = MISSING_ARGUMENT;
    /**
     * DEFAULT_ZERO, numberDefault, numberArgClass, numericArg and numberArg are one Double 0.0.
     * DEFAULT_FALSE, booleanArgType, booleanDefault, booleanArgClass, logicalArg and booleanArg
     * are Boolean.FALSE.
     */
    public static final Object DEFAULT_ZERO = Double.valueOf(0);
    public static final Object DEFAULT_FALSE = Boolean.FALSE;
    public static final Object DEFAULT_FLAG = Boolean.TRUE;
    public static final Object defaultArgType = DEFAULT_VALUE;
    public static final Object booleanArgType = DEFAULT_FALSE;
    public static final Object numberDefault = DEFAULT_ZERO;
    public static final Object booleanDefault = DEFAULT_FALSE;
    public static final Object arrayDefault = MISSING_ARGUMENT;
    public static final Object numberArgClass = numberDefault;
    public static final Object booleanArgClass = booleanDefault;
    /** #VALUE!: thrown where an argument cannot be used. */
    public static final com.tf.cvcalc.base.func.FunctionException ARGUMENT_ERROR =
            new com.tf.cvcalc.base.func.FunctionException((byte) 2);
    /** How many values an argument takes: many, four, two, one. */
    public static final Object MANY_INSTANCE = Integer.valueOf(-1);
    public static final Object FOUR_INSTANCE = Integer.valueOf(4);
    public static final Object TWO_INSTANCE = Integer.valueOf(2);
    public static final Object ONE_INSTANCE = Integer.valueOf(1);

    protected void setFunctionCode(byte b) { setCategory(b); }
    protected void setAddinKind(byte b) { setCategory(b); }
    protected void setArgumentKind(byte b) { setCategory(b); }
    protected void setTypeCode(byte b) { setCategory(b); }
    protected void setArgumentCode(byte b) { setOpcode(b); }
    protected void setResultType(byte b) { setOpcode(b); }
    protected void setAddinFlags(byte b) { setOpcode(b); }
    protected void setFlags(byte b) { setOpcode(b); }

    public int getMinArgCount() { return getArgCount(); }

    /**
     * These aliases forward to the factories above, so overriding numberEvaluator,
     * getBooleanEvaluator or getArrayEvaluator changes what every alias returns.
     */
    protected NumberArgEvaluator getNumberArgEvaluator(CalcContext context) { return numberEvaluator(context); }
    protected NumberArgEvaluator createEvaluator(CalcContext context) { return numberEvaluator(context); }
    protected BooleanArgEvaluator getBooleanArgEvaluator(CalcContext context) { return getBooleanEvaluator(context); }
    protected BooleanArgEvaluator booleanEvaluator(CalcContext context) { return getBooleanEvaluator(context); }
    protected ArrayArgEvaluator arrayEvaluator(CalcContext context) { return getArrayEvaluator(context); }
    /**
     * The collectors here are built directly, so overriding any factory above leaves them
     * unchanged.
     */
    protected ArgCollector getArgCollector(CalcContext context) { return new ArgCollector(context); }
    protected ArgumentCollector createCollector(CalcContext context) { return new ArgumentCollector(context); }
    protected RangeArgEvaluator rangeEvaluator(CalcContext context) { return new RangeArgEvaluator(context); }
    protected NumberListEvaluator getNumberListEvaluator(CalcContext context) { return new NumberListEvaluator(context); }
    protected ValueCollector getValueCollector(CalcContext context) { return new ValueCollector(context); }

    /** A number truncated toward zero. */
    protected static long toLong(double d) {
        // Truncates like toInt but in long range, so 3e9 gives 3000000000 rather than clamping to
        // Integer.MAX_VALUE.
        return (long) d;
    }

    /**
     * toInteger keeps toInt's clamping to int range. truncateToLong unboxes first, so a null
     * Double throws NullPointerException.
     */
    protected static int toInteger(double d) { return toInt(d); }
    public static long truncateToLong(Double d) { return toLong(d.doubleValue()); }

    /** The most arguments a function with a repeating list takes. */
    protected static final int MAX_ARGS = 30;
    /** resultMode of a function that returns one value. */
    protected static final int defaultResultMode = 0;
    /** The hooks below give per argument what an omitted one stands for: a number, a logical, a range. */
    public static final Object numericArg = numberDefault;
    public static final Object logicalArg = booleanDefault;
    public static final Object rangeArg = arrayDefault;
    /** The placeholder of an omitted argument. */
    public static final Object omittedArg = MISSING_ARGUMENT;
    protected static final Object numberArg = numericArg;
    protected static final Object booleanArg = logicalArg;
    protected static final Object arrayArg = rangeArg;

    protected int evaluationType;
    protected int maxArgs;
    /**
     * Starts as numericArg, so getArgClass, getArgumentHint and getParamType give Double 0.0 for
     * every index until a subclass changes this field or overrides getParamType.
     */
    protected Object defaultArgumentHint = numericArg;

    protected void setSignatureId(byte b) { setOpcode(b); }
    protected void setAttributes(byte b) { setCategory(b); }
    protected void setExtraAttributes(byte b) { setOpcode(b); }

    /** The kind of argument i, or the value an omitted argument i stands for. */
    public Object getArgClass(int i) { return getArgumentHint(i); }
    public Object getArgumentHint(int i) { return getParamType(i); }
    public Object getParamType(int i) { return defaultArgumentHint; }

    public int getMinArgumentCount() { return getMinArgs(); }
    public int requiredArgCount() { return getMinArgs(); }
    public int getReturnType() { return getMinArgs(); }

    public boolean ignoresNonNumeric() { return acceptsArrays(); }
    public boolean acceptsText() { return acceptsArrays(); }
    public boolean isArrayAllowed() { return acceptsArrays(); }
    public boolean includesLogicalValues() { return isVolatile(); }
    public boolean isCacheable() { return isVolatile(); }
    /**
     * supportsArrayArguments follows supportsArrays, which is a separate switch from
     * acceptsArrays.
     */
    public boolean supportsArrayArguments() { return supportsArrays(); }

    /**
     * Both aliases end in toArrayResult, which hands this function and its arguments to
     * FormulaValues.toArray.
     */
    public Object[][] splitArrayArguments(Object[] args) { return toArrayResult(args); }
    public Object[][] toArgArrays(Object[] args) { return toArrayResult(args); }

    /** Descriptions of the arguments for a formula engine: only stored. */
    protected int defaultCount;
    protected int defaultArgMode;
    protected String defaultText;
    protected String defaultArgValue;
    /** The value an omitted number argument stands for (an empty argument counts as 0). */
    protected Object defaultValue = Double.valueOf(0);
    protected Object emptyArg = Double.valueOf(0);
    /** The value an omitted logical argument stands for. */
    protected Object defaultValueAlt = Boolean.FALSE;

    /**
     * Goes through setFunctionId and so ends in setCategory.
     */
    protected void setFunctionID(byte b) { setFunctionId(b); }

    /** The value put in for the omitted argument {@code index}; null when it has none. */
    public Object getDefaultArg(int index) { return getDefaultArgument(index); }
    /**
     * Null means no default, so evaluate leaves a blank argument blank; this is the method a
     * subclass overrides at the end of the getDefaultArg chain.
     */
    public Object getDefaultArgument(int index) { return null; }

    protected StringArrayArgEvaluator getStringArrayEvaluator(CalcContext context) {
        return new StringArrayArgEvaluator(context);
    }

    /** The integer part of a number, truncated toward zero. */
    protected static int firstIntOf(Double d) { return toInt(d.doubleValue()); }
    /**
     * Same truncation as firstIntOf but in long range; a null Double throws on unboxing.
     */
    protected static long firstLongOf(Double d) { return (long) d.doubleValue(); }

    protected void setFunctionType(byte b) { setCategory(b); }
    protected void setArgFlags(byte b) { setOpcode(b); }
    protected void setArgumentsType(byte b) { setOpcode(b); }

    public boolean isArrayFunc() { return isArrayFunction(); }

    /** True if an array formula evaluates the function once per element of its array arguments. */
    public boolean supportsArrays() { return false; }

    /** The argument sets an array formula evaluates the function with, one per element. */
    public Object[][] toArrayResult(Object[] args) { return FormulaValues.toArray(this, args); }

    /** True if a reference argument reaches the function as a reference. */
    public boolean acceptsReferences() { return false; }
    /**
     * Always the opposite of acceptsReferences, so overriding that one method changes both.
     */
    public boolean rejectsReferences() { return !acceptsReferences(); }

    /** The type of each argument once references are read as values. */
    public int[] getValueArgTypes() { return getArgTypes(); }

    /** Argument kinds a function gives per argument: a reference, a value. */
    protected static final int refType = 3;
    protected static final int valueType = 1;
    /** Values put in for omitted arguments: row and column 0 (that part left out), absolute, A1 style. */
    protected static final Object DEFAULT_ROW_ARG = Double.valueOf(0);
    protected static final Object DEFAULT_COLUMN_ARG = Double.valueOf(0);
    protected static final Object DEFAULT_ABS_ARG = Double.valueOf(1);
    protected static final Object DEFAULT_A1_ARG = Boolean.TRUE;
    protected int valueMode;
    protected int referenceMode;
    public boolean isArrayResult() { return false; }
    public boolean isArrayOnly() { return false; }
    /**
     * isScalarOnly and hasResultDimensions follow isArrayResult, so a function that returns a
     * matrix overrides isArrayResult alone.
     */
    public boolean isScalarOnly() { return !isArrayResult(); }
    public boolean hasResultDimensions() { return isArrayResult(); }
    public boolean requiresMelting() { return false; }
    /** The dimensions of the result for these arguments, as an empty matrix: one value. */
    public Object[][] getDefaultArray(Object[] args) { return new Object[1][1]; }
    protected TextArgEvaluator textEvaluator(CalcContext context) { return getTextEvaluator(context); }

    protected int fieldIndex;
    /** What getReturnType gives for an argument read as one value, and as a reference. */
    protected Object scalarType = Integer.valueOf(1);
    /**
     * Integer 1 and 3, the same codes as valueType and refType.
     */
    protected Object rangeType = Integer.valueOf(3);

    /** A 1-based field number given as a number, truncated. */
    protected static int toColumnIndex(Number n) { return toInt(n.doubleValue()); }
    /**
     * toField and toColumnIndex truncate like toInt: 2.7 gives field 2, and a null Number throws
     * NullPointerException.
     */
    protected static int toField(Number n) { return toColumnIndex(n); }
}
