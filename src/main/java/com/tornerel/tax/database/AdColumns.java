package com.tornerel.tax.database;

import android.provider.BaseColumns;

import com.tornerel.tax.Codec;

public class AdColumns implements BaseColumns {
    static {
        Codec.decoder.decode(new byte[]{}, new byte[]{-84, 97});
    }

    public static String getTableName() {
        return Codec.decoder.decode(new byte[]{}, new byte[]{});
    }
}
