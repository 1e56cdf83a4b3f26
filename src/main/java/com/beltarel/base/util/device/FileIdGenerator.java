package com.beltarel.base.util.device;

import java.util.UUID;

/**
 * Names for uploaded objects: 32 hex characters, unique across devices.
 */
public class FileIdGenerator {

    public static String nextId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
