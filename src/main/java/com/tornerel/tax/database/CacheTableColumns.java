package com.tornerel.tax.database;

import android.provider.BaseColumns;

import com.tornerel.tax.Codec;

public class CacheTableColumns implements BaseColumns {

    static {
        Codec.decoder.decode(new byte[]{}, new byte[]{});
        Codec.decoder.decode(new byte[]{}, new byte[]{});
        Codec.decoder.decode(new byte[]{}, new byte[]{});
    }

    public static String getTableName() {
		return Codec.decoder.decode(new byte[]{}, new byte[]{});
    }
}
