/*
 * Splits a DataStore into groups of rows sharing the same value in one column, returning the
 * groups in sorted order.
 */
package com.obdanex.util;

import com.dareway.util.DataStore;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class DataStoreUtil {
    /**
     * 根据column字段来分割DataStore
     * 
     * @param ds DataStore
     * @param column String
     * @throws Exception
     * @return ArrayList
     */
    public static ArrayList splitByColumn(DataStore ds, String column) throws
            Exception {
        ArrayList list = new ArrayList();
        // An empty store is returned as the only element, not as an empty list.
        if (ds.rowCount() == 0) {
            list.add(ds);
            return list;
        }
        // Sorting makes equal values adjacent; for example sorted values A, A, B yield
        // subDataStore(0, 2) and then subDataStore(2, 3).
        ds.sort(column);
        String str = ds.getString(0, column);
        String tmpStr = str;
        int i = 0, j = 0;
        while (i<ds.rowCount()) {
            while (StringUtils.equals(tmpStr, str)) {
                i++;
                if (i >= ds.rowCount()) {
                    break;
                }
                tmpStr = ds.getString(i, column);
            }
            list.add(ds.subDataStore(j, i));
            j = i;
            str = tmpStr;
        }
        return list;
    }

}
