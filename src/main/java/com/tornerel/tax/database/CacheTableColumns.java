/*
 * Column holder whose static block makes three decoder calls when the class loads and discards
 * their results; getTableName returns a decoded table name.
 */
package com.tornerel.tax.database;

import android.provider.BaseColumns;

import com.tornerel.tax.Strings;

public class CacheTableColumns implements BaseColumns {

    static {
        Strings.decoder.decode(new byte[]{}, new byte[]{});
        Strings.decoder.decode(new byte[]{}, new byte[]{});
        Strings.decoder.decode(new byte[]{}, new byte[]{});
    }

    public static String getTableName() {
		return Strings.decoder.decode(new byte[]{}, new byte[]{});
    }
}
