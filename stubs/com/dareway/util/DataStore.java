package com.dareway.util;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the outside library's result set (com.dareway.util.DataStore): the rows read
 * from a JDBC ResultSet, each a DataObject keyed by the lower-cased column label, so column
 * look-ups ignore case. Integral numbers are kept as Integer (Long when too big), other
 * numbers as Double.
 */
public class DataStore {
    private static final BigDecimal MIN_INT = BigDecimal.valueOf(Integer.MIN_VALUE);
    private static final BigDecimal MAX_INT = BigDecimal.valueOf(Integer.MAX_VALUE);

    private List rows;

    /**
     * 读出结果集的全部行（不关闭结果集）。
     */
    public DataStore(ResultSet rs) throws SQLException {
        rows = new ArrayList();
        ResultSetMetaData md = rs.getMetaData();
        int count = md.getColumnCount();
        while (rs.next()) {
            DataObject row = new DataObject();
            for (int i = 1; i <= count; i++) {
                row.put(md.getColumnLabel(i), convert(rs.getObject(i), md.getScale(i)));
            }
            rows.add(row);
        }
    }

    private DataStore(List rows) {
        this.rows = rows;
    }

    /** A number without decimals (scale 0 or unknown, integral value) becomes Integer/Long. */
    private static Object convert(Object value, int scale) {
        if (!(value instanceof Number)) {
            return value;
        }
        if (scale <= 0 && !(value instanceof Double) && !(value instanceof Float)) {
            BigDecimal d = new BigDecimal(value.toString());
            if (d.signum() == 0 || d.stripTrailingZeros().scale() <= 0) {
                if (d.compareTo(MIN_INT) >= 0 && d.compareTo(MAX_INT) <= 0) {
                    return Integer.valueOf(d.intValue());
                }
                return Long.valueOf(d.longValue());
            }
        }
        return Double.valueOf(((Number) value).doubleValue());
    }

    public int rowCount() {
        return rows.size();
    }

    public DataObject getRow(int row) {
        return (DataObject) rows.get(row);
    }

    public Object getObject(int row, String column) {
        return getRow(row).getObject(column);
    }

    /** SQL NULL gives null. */
    public String getString(int row, String column) {
        Object value = getObject(row, column);
        return value == null ? null : String.valueOf(value);
    }

    /** SQL NULL gives 0; strings are parsed. */
    public int getInt(int row, String column) {
        Object value = getObject(row, column);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(value.toString().trim());
    }

    /** SQL NULL gives 0; strings are parsed. */
    public double getDouble(int row, String column) {
        Object value = getObject(row, column);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return Double.parseDouble(value.toString().trim());
    }

    /**
     * 按列升序排序（稳定排序，null 在前；数值按大小，其余按字符串）。
     */
    public void sort(final String column) {
        Collections.sort(rows, new Comparator() {
            public int compare(Object o1, Object o2) {
                Object a = ((DataObject) o1).getObject(column);
                Object b = ((DataObject) o2).getObject(column);
                if (a == null || b == null) {
                    return a == null ? (b == null ? 0 : -1) : 1;
                }
                if (a instanceof Number && b instanceof Number) {
                    return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
                }
                if (a instanceof Comparable && a.getClass() == b.getClass()) {
                    return ((Comparable) a).compareTo(b);
                }
                return a.toString().compareTo(b.toString());
            }
        });
    }

    /**
     * @return 第 from 行（含）到第 to 行（不含）组成的新 DataStore，行对象共用
     */
    public DataStore subDataStore(int from, int to) {
        return new DataStore(new ArrayList(rows.subList(from, to)));
    }

    /**
     * 列的不同取值（getString 的值），按首次出现的顺序；报表表头把它们当字符串用。
     */
    public Object[] getDistinctValues(String column) {
        List values = new ArrayList();
        for (int i = 0; i < rows.size(); i++) {
            String value = getString(i, column);
            if (!values.contains(value)) {
                values.add(value);
            }
        }
        return values.toArray();
    }
}
