/*
 * Reads one value out of a pivot table. A data field name, a reference into the pivot range and
 * label/value pairs are turned into a row and column of the table's sheet, and the value there is
 * returned. evaluate finds the pivot range, then calls matchPivotItems for the row axis and then
 * the column axis. Each call removes the pairs it matches from the shared names and values lists,
 * so the column pass sees only what the row pass left, and any pair left over is an error. An axis
 * given no label falls back to resolveDataRow or resolveDataColumn.
 */
package com.tf.calc.doc.func.standard.lookup;

import com.tf.calc.doc.PivotTable;
import com.tf.calc.doc.ReferenceValue;
import com.tf.calc.doc.pivot.PivotAxis;
import com.tf.calc.doc.pivot.PivotConstants;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotFieldDefs;
import com.tf.calc.doc.pivot.PivotItem;
import com.tf.calc.doc.pivot.PivotRange;
import com.tf.calc.doc.pivot.PivotRowItem;
import com.tf.cvcalc.base.formula.BlankValue;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.base.func.FunctionException;
import com.tf.cvcalc.base.util.NumberUtil;
import com.tf.cvcalc.doc.CalcContext;
import com.tf.cvcalc.doc.CellArea;
import com.tf.cvcalc.doc.MultiArea;
import com.tf.cvcalc.doc.PivotReference;
import com.tf.cvcalc.doc.StringUtil;
import com.tf.cvcalc.doc.formula.StringValueResolver;
import com.tf.cvcalc.doc.func.BaseFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * GETPIVOTDATA({field, range, label1, value1, label2, value2,...)).
 * Extracts data from a PivotTable.
 * 
 */
public class GETPIVOTDATA extends BaseFunction {
	
    /** Array of Argument Types. */
    private static final int[] ARG_TYPES = new int[] {
            1, 3, 4
            };

    /**
     * Constructor
     */
    public GETPIVOTDATA() {
        valueMode = 1;
        referenceMode = 1;
        setArgumentsType((byte) 36);
        setFunctionType((byte) 106);
    }

    /**
     * GETPIVOTDATA Engine
     */
    protected Object evaluate(CalcContext context, Object[] arguments, int sheet, int row,
            int col, int rowOffset, int colOffset, byte resultClass,
            boolean arrayFill) {
        
        try {
            // The first argument is the data field name, matched later by findFieldIndex against
            // the end of each data field's name.
            String dataName = StringValueResolver.toText(context, arguments[0]);
            PivotReference reference = null;
            
            // argument 2
            if (arguments[1] instanceof ReferenceValue) {
                // A ReferenceValue contributes only the first area of its MultiArea, cast to
                // PivotReference.
                MultiArea area = ((ReferenceValue)arguments[1]).getMultiArea();
                if (area != null) {
                    reference = (PivotReference) area.getArea(0);
                }
            } else if (arguments[1] instanceof PivotReference) {
                reference = (PivotReference) arguments[1];
            } else if (arguments[1] instanceof CellArea) {
                // A plain cell area is wrapped with the sheet id looked up from sheet.
                int tableIdx = context.getSheets().getSheetId(sheet);
                reference = new PivotReference((short)tableIdx, (CellArea)arguments[1]);
                
            } else {
                return new ErrorValue((byte) 3);
            }

            // The sheet at the reference's sheet index is read as a PivotTable.
            PivotTable pt = (PivotTable) context.getSheet(reference.getSheetIndex(context));
            
            // The pivot range is looked up by the reference's row and column. No range there gives
            // error code 3.
            PivotRange pr = pt.getPivotRanges().findRange(reference.getRow(), reference.getColumn());
                if (pr == null) {
                    return new ErrorValue((byte) 3);
                }
            
            // row & col
            int rowFieldCount = pr.getRowAxis().getFieldCount();
            int colFieldCount = pr.getColumnAxis().getFieldCount();
            
            // With more than one data field, the axis named by getDataDirection (1 for row,
            // otherwise column) is expected to hold one field fewer for label matching.
            if (pr.getDataFields().getCount() > 1) {
                if (pr.getDataDirection() == 1) { // field direction is row
                    rowFieldCount -= 1;
                } else {
                    colFieldCount -= 1;
                }
            }
                
            // data area.
            CellArea dataArea = pr.getLocation().getDataArea();
            
            // field index.
            int fieldIndex = findFieldIndex(pr.getDataFields(), dataName);
            // A name that no data field's name ends with gives error code 3.
            if (fieldIndex == -1) {
                return new ErrorValue((byte) 3);
            }
            
            // calculate the actual cell address.
            if (arguments.length > 2) {
                
                // Label pairs need at least one row or column field to match against.
                if ((rowFieldCount == 0 && colFieldCount == 0)) {
                    return new ErrorValue((byte) 3);
                }
                
                List names = new ArrayList((arguments.length-2)/2);
                List values = new ArrayList((arguments.length-2)/2);
                // Each turn reads a label at i and advances i inside the add, then reads its
                // value; the loop step moves past the value, so pairs are read two at a time. Text
                // values go through parseValue, so a numeric string can match a number item.
                // Doubles are rounded with NumberUtil.round unless NaN.
                for (int i=2, cnt = 0; i < arguments.length; i++, cnt++) {
                    names.add(StringValueResolver.toText(context, arguments[i++]));
                    if (arguments[i] instanceof String) {
                        values.add(StringValueResolver.parseValue(context, (String)arguments[i]));
                    } else if (arguments[i] instanceof Double) {
                        Double num = (Double)arguments[i];
                        if (!num.isNaN()) {
                            num = NumberUtil.round(num);
                        }
                        values.add(num);
                    } else {
                        values.add(arguments[i]);
                    }
                }
                
                // This call removes the pairs it matches from names and values. Its result is a
                // row item position, used as the offset from the data area's first row.
                int dataRowOffset = matchPivotItems(context, pr, pr.getRowAxis(), names, values, rowFieldCount, dataName);
                // -1 means a label did not match. -2 means no row label was given, so the data
                // field's row from resolveDataRow is used. Any other value is an offset from
                // the top of the data area.
                if (dataRowOffset == -1) {
                    return new ErrorValue((byte) 3);
                } else if (dataRowOffset == -2) {
                    row = resolveDataRow(pr, dataArea, fieldIndex);
                } else {
                    row = dataArea.getFirstRow() + dataRowOffset;
                }
                
                // COLUMN
                int dataColOffset = -2;
                // Column matching is skipped when the row pass used up every pair, and dataColOffset
                // then stays -2.
                if (names.size() > 0) { 
                    dataColOffset = matchPivotItems(context, pr, pr.getColumnAxis(), names, values, colFieldCount, dataName);
                }
                // The column result is read the same way as the row result above, offset from the
                // data area's first column.
                if (dataColOffset == -1) {
                    return new ErrorValue((byte) 3);
                } else if (dataColOffset == -2) {
                    col = resolveDataColumn(pr, dataArea, fieldIndex);
                } else {
                    col = dataArea.getFirstColumn() + dataColOffset;
                }
                
                // arguments that matched no field remain
                if (names.size() > 0) {
                    return new ErrorValue((byte) 3);
                }
                
            } else if (rowFieldCount != 0 || colFieldCount != 0) {
                // When an axis has no fields, its grand totals option must be on, or the result is
                // error code 3. The cell then comes from resolveDataRow and resolveDataColumn.
                if (colFieldCount == 0 && !pr.getOptions().showsColumnGrandTotals()) {
                    return new ErrorValue((byte) 3);
                }
                if (rowFieldCount == 0 && !pr.getOptions().showsRowGrandTotals()) {
                    return new ErrorValue((byte) 3);
                }
                row = resolveDataRow(pr, dataArea, fieldIndex);
                col = resolveDataColumn(pr, dataArea, fieldIndex);
            } else {
                // With no row or column fields at all, the cell is the data area's last row and
                // column, adjusted for the data field.
                row = resolveDataRow(pr, dataArea, fieldIndex);
                col = resolveDataColumn(pr, dataArea, fieldIndex);
            }
            
            // Formula cells return their computed value, and empty cells read as 0.
            if (pt.isFormulaCell(row, col)) {
                return pt.getFormulaValue(row, col);
            }
            
            if (pt.isEmptyCell(row, col)) {
                return new Double(0);
            }
            
            return pt.getCellValue(row, col);
            
        } catch (FunctionException e) {
            return new ErrorValue(e.getErrorCode());
        } catch (ArrayIndexOutOfBoundsException e) {
            // No range argument, or a label given without its value: the error value.
            return new ErrorValue((byte) 3);
        }
    }
   
    
    /**
     * @param pr
     * @param dataArea
     * @return row index of the data cell for the given data field
     */
    private int resolveDataRow(PivotRange pr, CellArea dataArea, int fieldIndex) {
        // Several data fields laid out by row (direction 1) fill the last rows of the data area in
        // field order. For example, last row 20, 3 fields and fieldIndex 1 give 20 - 3 + 1 + 1 =
        // 19. Otherwise the last row is used.
        if (pr.getDataFields().getCount() > 1 && pr.getDataDirection() == 1) {
            return dataArea.getLastRow() - pr.getDataFields().getCount() + fieldIndex + 1;
        }
        return dataArea.getLastRow();
    }
    
    /**
     * @param pr
     * @param dataArea
     * @return column index of the data cell for the given data field
     */
    private int resolveDataColumn(PivotRange pr, CellArea dataArea, int fieldIndex) {
        // Same rule for columns with direction 2. For example, last column 8, 2 fields and
        // fieldIndex 0 give 8 - 2 + 0 + 1 = 7.
        if (pr.getDataFields().getCount() > 1 && pr.getDataDirection() == 2) {
            return dataArea.getLastColumn() - pr.getDataFields().getCount() + fieldIndex + 1;
        }
        return dataArea.getLastColumn();
    }
    
    /**
     * Matches the given field names and values against the items of the axis.
     * 
     * @return the offset of the matching row item, -1 if nothing matches,
     *         -2 if no field of the axis was given
     */
    private int matchPivotItems(CalcContext context, PivotRange pr, PivotAxis a, List names, List values, int length, String dataName) {
        // An axis with no fields to match reports -2, so evaluate falls back to the data field's
        // row or column.
        if (length == 0) {
            return -2;
        }
        
        int matchedCount = 0;
        List items = new ArrayList(length);
        // Axis fields are walked in order, skipping entries whose field index is -2, and a field
        // is tried only when its name is among the labels. For such a field, the first item that
        // is not hidden, missing or calculated and whose value matches is taken. Its item position
        // is appended to items, so items holds positions in axis order.
        for (int i=0, idx = 0; i < a.getFieldCount(); i++) {
            if (a.getFieldIndex(i).intValue() == -2) {
                continue;
            }
            PivotField field = pr.getField(a.getFieldIndex(i));
            int nameIndex = indexOfName(names, field.getName());
            if (nameIndex != -1) {
                Object value = values.get(nameIndex);
                boolean matched = false;
                List pis = field.getItems();
                for (int j=0; j<pis.size(); j++) {
                    PivotItem pi = (PivotItem) pis.get(j);
                    if (pi.isHidden() || pi.isMissing() || pi.isCalculated()) {
                        continue;
                    }
                    Object piObject = pi.getValue(context, field);
                    if (valuesMatch(context, value, piObject)) {
                        items.add(j);
                        matchedCount++;
                        matched = true;
                        break;
                    }
                }
                
                // A labeled field with no matching item fails the whole lookup.
                if (!matched) {
                    return -1;
                }
                // The pair is removed so the column pass and the leftover check in evaluate do not
                // see it again.
                names.remove(nameIndex);
                values.remove(nameIndex);
                
                // Stops once every expected field has matched or no labels remain.
                if (matchedCount == length || names.size() == 0) {
                    break;
                }
                idx++;
            }
        }
        
        // None of this axis's fields were labeled, which gives -2 rather than a failure.
        if (matchedCount == 0) {
            return -2;
        }
        
        // matchNull is true only when every expected field got a label. findMatchingItem then
        // accepts a final row item only of type 0; with fewer labels it accepts only one of
        // another type.
        boolean matchNull = true;
        if (matchedCount < length) {
            matchNull = false;
        }
        
        List rias = a.getItems();
        
        // if a field is data list.
        int nullIndex = -1;
        int dataFieldIndex = 0;
        // nullIndex (the first -2 entry in the axis field list) and the data field's index are
        // used only when several data fields lie along this axis. Otherwise nullIndex stays -1 and
        // dataFieldIndex stays 0.
        if (pr.getDataFields().getCount() > 1 && pr.getDataDirection() == a.getDirection()) {
            nullIndex = indexOfUnspecified(a);
            dataFieldIndex = findFieldIndex(pr.getDataFields(), dataName);
        }
        
        // Starts at the first item, level 0 and the first matched index. lastLevel is the deepest
        // level of the axis.
        return findMatchingItem(rias, 0, 0, 0, items, dataFieldIndex, nullIndex, a.getFieldCount() - 1, matchNull);
    }
    
    
    /**
     * Walks the row items recursively, one level per expected item position in ism. At each level
     * it scans from startIndex for an item whose repeat count is at most the level and whose index
     * at that level equals the next expected position, then descends one level from that item. The
     * level at nullIndex is skipped. A type 13 item or running out of items gives -1. The result
     * is the item's position in rias.
     */
    private int findMatchingItem(List rias, 
            int startIndex,
            int level,
            int itemIndex,
            List ism,
            int dataFieldIndex,
            int nullIndex,
            int lastLevel,
            boolean matchNull) {
        
        if (level == nullIndex) {
            return findMatchingItem(rias, startIndex, level + 1, itemIndex, ism, dataFieldIndex, nullIndex, lastLevel, matchNull);
        }
        
        for (int i = startIndex; i < rias.size(); i++) {
            PivotRowItem ri = (PivotRowItem) rias.get(i);
            if (ri.getRepeatCount() <= level) {
                if (ri.getType() == 13) {
                    return -1;
                }
                int indexInItem = level - ri.getRepeatCount();
                // Items with too few indices for this level are passed over.
                if (indexInItem >= (ri.getIndices()).length) {
                    continue;
                }
                if (ri.getIndex(level) == ((Integer)ism.get(itemIndex)).intValue()) { // matched.
                    // At the last expected position the item's type must fit matchNull. A misfit
                    // continues the scan with later items.
                    if (itemIndex == ism.size() - 1) { // reaches the end of items.
                        boolean isNull = ri.getType() == 0;
                        if (matchNull == isNull) {
                            // Without a data-field level, the item itself is the answer. When that
                            // level is the last one, the data field items follow in order, so
                            // dataFieldIndex is added, e.g. item 4 and data field 2 give 6.
                            if (nullIndex == -1) { // if has no unspecified.
                                return i;
                            } else if (nullIndex == lastLevel) { // unspecified is the row end. (NONE type)
                                return i + dataFieldIndex;
                            } else {
                                // When the data-field level is in the middle, the item must carry
                                // the wanted data field. Otherwise the scan skips items whose
                                // repeat count exceeds nullIndex and searches again from the level
                                // after it.
                                if (ri.getDataFieldIndex() == dataFieldIndex) {
                                    return i;
                                }
                                for (i++; i < rias.size() && ((PivotRowItem) rias.get(i)).getRepeatCount() > nullIndex; i++);
                                return findMatchingItem(rias, i, nullIndex + 1, nullIndex, ism, dataFieldIndex, nullIndex, lastLevel, matchNull);
                            }
                        }
                        continue; // if unspecified is not matched, search to next range;
                    } else {
                        return findMatchingItem(rias, i, level + 1, itemIndex + 1, ism, dataFieldIndex, nullIndex, lastLevel, matchNull);
                    }
                }
            }
        }
        return -1;
    }
  
    /**
     * @param obj1
     * @param obj2
     * @return true if the objects matched.
     */
    private boolean valuesMatch(CalcContext context, Object obj1, Object obj2) {
        // The first value is the label's value from the formula; the second is the pivot item's
        // value. A number matches a number of equal double value, or a string that parseValue
        // turns into one.
        if (obj1 instanceof Number) {
            if (obj2 instanceof String) {
                obj2 = StringValueResolver.parseValue(context, (String)obj2);
            }
            if (obj2 instanceof Number) {
                return ((Number)obj1).doubleValue() == ((Number)obj2).doubleValue();
            }
            return false;
        } else if (obj2 instanceof Number) {
            if (obj1 instanceof Number) {
                return ((Number)obj1).doubleValue() == ((Number)obj2).doubleValue();
            }
            return false;
        } else if (obj1 instanceof ErrorValue) {
            if (obj2 instanceof Byte) {
                return ((ErrorValue)obj1).getCode() == ((Byte)obj2).byteValue();
            } else if (obj2 instanceof String) {
                return ((ErrorValue)obj1).getText().equals(obj2);
            }
            return false;
        } else if (obj1 instanceof Boolean) {
            if (obj2 instanceof Boolean) {
                return obj1.equals(obj2);
            } else if (obj2 instanceof String) {
                return ((Boolean)obj1).toString().equals(obj2);
            }
            return false;
        } else if (obj1 instanceof String) {
            if (obj2 instanceof String) {
                // Strings compare after StringUtil.normalize on both sides.
                return StringUtil.normalize((String)obj1).equals(StringUtil.normalize((String)obj2));
            } else if (obj2 instanceof Number) {
                Object resolved = StringValueResolver.parseValue(context, (String)obj1);
                if (resolved instanceof Number) {
                    return ((Number)resolved).doubleValue() == ((Number)obj2).doubleValue();
                } else {
                    return false;
                }
            } else {
                return obj1.equals(obj2);
            }
        } else if (obj1 instanceof BlankValue && obj2 instanceof String && ((String)obj2).equals(PivotConstants.BLANK_ITEM_NAME)) {
            return true;
        }
        return obj1.equals(obj2);
    }

    /**
     * @param list
     * @param name
     * @return index of item in the list
     */
    private int indexOfName(List list, String name) {
        for (int i=0; i<list.size(); i++) {
            // Exact, case-sensitive comparison; the first occurrence wins.
            if (((String)list.get(i)).equals(name)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * @param a
     * @return index of unspecified. -1 if not present.
     */
    private int indexOfUnspecified(PivotAxis a) {
        // Returns the position of the first -2 entry in the axis field index list, or -1 for a
        // null or empty list or when there is none.
        List items = a.getFieldIndexList();
        if (items == null || items.size() == 0) {
            return -1;
        }
        for (int i=0; i<items.size(); i++) {
            if (((Integer)items.get(i)).intValue() == -2) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * @param pdfs
     * @param name
     * @return the data field index, -1 if no data field has the name
     */
    private int findFieldIndex(PivotFieldDefs pdfs, String name) {
        for (int i=0; i<pdfs.getCount(); i++) {
            // Uses endsWith, so a label that is only the tail of a data field's name matches, and
            // the first such field wins.
            if (pdfs.getField(i).getName().endsWith(name)) {
                return i;
            }
        }
        return -1;
    }


    /** @return the array of Argument Types */
    public int[] getArgumentTypes() {
        return ARG_TYPES;
    }

    /** @return the MIM argument count */
    public int getMinArgumentCount() {
        return 1;
    }
    
    /**
     * return the true if null value has effect.
     * 
     * @return if the null value is effective.
     */
    public final boolean isNullValueEffective() {
        return Boolean.FALSE;
    }
}
