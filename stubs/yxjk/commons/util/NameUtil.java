package yxjk.commons.util;

import com.dareway.util.DataObject;
import com.dareway.util.DataStore;

/**
 * Stand-in for yxjk.commons.util.NameUtil, the names of codes in reports and charts. It knows no
 * names of its own: a code column xxbh has its name in column xxmc and its short name in xxjc of
 * the same row; without them the code value itself is shown, and without a value the column.
 */
public class NameUtil {

    /** 表头：没有行可查，就是列名本身。 */
    public static String getHeaderByColumn(String column) {
        return column;
    }

    /** 指标简称：zbjc，其次 zbmc，其次 zbbh 的值。 */
    public static String getZbShortName(DataObject row) {
        return getShortNameByColumn(row, "zbbh");
    }

    /** 名称：xxmc，其次列值。 */
    public static String getNameByColumn(DataObject row, String column) {
        return find(row, column, new String[] {"mc"});
    }

    /** 简称：xxjc，其次 xxmc，其次列值。 */
    public static String getShortNameByColumn(DataObject row, String column) {
        return find(row, column, new String[] {"jc", "mc"});
    }

    /**
     * 取 column 列值为 key 的第一行的简称；没有这样的行时为 key 本身。
     */
    public static String getShortNameByColumn(DataStore ds, String column, String key) {
        for (int i = 0; i < ds.rowCount(); i++) {
            if (key != null && key.equals(ds.getString(i, column))) {
                return getShortNameByColumn(ds.getRow(i), column);
            }
        }
        return key;
    }

    private static String find(DataObject row, String column, String[] suffixes) {
        if (column.toLowerCase().endsWith("bh")) {
            String prefix = column.substring(0, column.length() - 2);
            for (int i = 0; i < suffixes.length; i++) {
                Object name = row.getObject(prefix + suffixes[i]);
                if (name != null) {
                    return String.valueOf(name);
                }
            }
        }
        Object value = row.getObject(column);
        return value == null ? column : String.valueOf(value);
    }
}
