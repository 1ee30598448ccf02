/*
 * Describes a table group by name and count, with key-value sub-entries that hold its main URL.
 */
package com.drasavel.sport.common.model;

import java.util.List;

public class TablesData {
    public String tableName;
    public int tableCount;
    public List<TablesSonData> subTables;

    /**
     * Scans subTables in order and returns the value of the first entry keyed "m_main". A null
     * list, an empty list or no match gives "". Example: entries (a,x), (m_main,y), (m_main,z)
     * return y.
     */
    public String getMainUrl() {
        if (subTables != null && subTables.size() > 0) {
            for (int i = 0; i < subTables.size(); i++) {
                if ("m_main".equals(subTables.get(i).key)) {
                    return subTables.get(i).value;
                }
            }
        }
        return "";
    }
}
