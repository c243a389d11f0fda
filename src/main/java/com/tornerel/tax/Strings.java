/*
 * Routes every decode(key, secret) call through one shared StringCodec instance.
 */
package com.tornerel.tax;

import codec.StringCodec;

public final class Strings {
    public static final StringCodec decoder = new StringCodec();

    public static String decode(byte[] key, byte[] secret) {
        return decoder.decode(key, secret);
    }
}
