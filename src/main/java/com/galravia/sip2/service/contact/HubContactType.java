/*
 * Kind of row in the hub contact list, stored in the database as an integer code: LABEL is 0 and
 * REGULAR is 1.
 */
package com.galravia.sip2.service.contact;

public enum HubContactType {
    LABEL(0),
    REGULAR(1);

    private int code;

    private HubContactType(int code) {
        this.code = code;
    }

    /**
     * Linear scan over the constants. For example, fromCode(1) returns REGULAR, while any code
     * other than 0 or 1 throws IllegalStateException instead of returning null.
     */
    public static HubContactType fromCode(int code) {
        for (HubContactType type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }
        throw new IllegalStateException("Trying to create unsupported hub contact. Probably error in database");
    }

    private int getCode() {
        return code;
    }
}
