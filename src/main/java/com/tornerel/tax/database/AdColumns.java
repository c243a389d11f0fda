/*
 * Column holder for a table whose name getTableName returns from the shared Strings decoder.
 */
package com.tornerel.tax.database;

import android.provider.BaseColumns;

import com.tornerel.tax.Strings;

public class AdColumns implements BaseColumns {
    static {
        Strings.decoder.decode(new byte[]{}, new byte[]{-84, 97});
    }

    public static String getTableName() {
        return Strings.decoder.decode(new byte[]{}, new byte[]{});
    }
}
