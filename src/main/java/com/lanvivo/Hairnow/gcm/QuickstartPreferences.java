/*
 * Holds shared string keys for registration-state flags.
 */
package com.lanvivo.Hairnow.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
