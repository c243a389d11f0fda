package com.tornerel.tax;

import codec.ByteDecoder;

public final class Strings {
    public static final ByteDecoder decoder = new ByteDecoder();

    public static String decode(byte[] key, byte[] secret) {
        return decoder.decode(key, secret);
    }
}
