package com.bravotec.paplib.model;

public final class FormattedMessage {
    public final String key;
    public final Object[] args;
    
    /**
     * The args array is stored as given, not copied.
     */
    public FormattedMessage(String key, Object... args) {
        this.key = key;
        this.args = args;
    }
}
