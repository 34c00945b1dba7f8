/*
 * Turns an integer SRTP mode code into a readable name for logs or display.
 */
package com.jalvatra.account;

public class SrtpMode {
    
    /**
     * Codes 0 to 3 give NONE, SRTP_OPTIONAL, SRTP_REQUIRED and ZRTP; any other value, negative
     * ones included, gives "Unknown".
     */
    public static String getModeName(int currentSrtpMode) {
        String name;
        switch (currentSrtpMode) {
        case 0 :
            name = "NONE";
            break;
        case 1 :
            name = "SRTP_OPTIONAL";
            break;
        case 2 :
            name = "SRTP_REQUIRED";
            break;
        case 3 :
            name = "ZRTP";
            break;
        default : 
            name = "Unknown";
        }
        return name;
    }

}
