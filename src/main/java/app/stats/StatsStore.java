/*
 * Keeps statistics in separate raw maps keyed by an int id, one per value kind, plus a map of
 * growing int lists. The put methods overwrite any earlier value under the same key. The getters
 * hand out the maps themselves, so callers see later writes and can change the stored data.
 */
package app.stats;

import java.util.HashMap;
import java.util.Vector;

public class StatsStore {
    private HashMap intValues = new HashMap<>();
    private HashMap stringValues = new HashMap<>();
    private HashMap longValues = new HashMap<>();
    private HashMap intCounters = new HashMap<>();
    private HashMap booleanValues = new HashMap<>();
    private HashMap listValues = new HashMap<>();
    private HashMap extraValues = new HashMap<>();

    /**
     * Appends to the list for this id, creating it on first use; for example, appendValue(3, 7)
     * then appendValue(3, 9) leaves key 3 mapped to a list holding 7 and 9.
     */
    public void appendValue(int _listValue, int _v)	{
        Vector listVector;
        listVector = (Vector) listValues.get(_listValue);

        if (listVector == null)	{
            listVector = new Vector<>();
            listValues.put(_listValue, listVector);
        }

        listVector.add(Integer.valueOf(_v));
    }

    /**
     * Returns the live map rather than a copy, as do the other getters.
     */
    public HashMap getBooleanValues() {
        return booleanValues;
    }

    public HashMap getIntCounters() {
        return intCounters;
    }

    public HashMap getIntValues() {
        return intValues;
    }

    public HashMap getLongValues() {
        return longValues;
    }

    public HashMap getListValues() {
        return listValues;
    }

    public HashMap getExtraValues() {
        return extraValues;
    }

    public HashMap getStringValues() {
        return stringValues;
    }

    public void putBoolean(int _boolValue, boolean _v)	{
        booleanValues.put(_boolValue, _v);
    }

    public void putInt(int _intValue, int _v)	{
        intValues.put(_intValue, _v);
    }

    public void putLong(int _longValue, long _v)	{
        longValues.put(_longValue, _v);
    }
    public void putString(int _strValue, String _v)	{
        stringValues.put(_strValue, _v);
    }
}
