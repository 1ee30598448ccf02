/*
 * One key-value string pair, stored as an entry in TablesData.subTables.
 */
package com.drasavel.sport.common.model;

public class TablesSonData {
    public String key;
    public String value;
}
