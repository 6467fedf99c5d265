/*
 * Carries a type string and an argument array; both fields are final, so a message always keeps
 * the type and array it was built with.
 */
package com.bravotec.paplib.model;

/**
 * What the Model tells its observers: a type such as "RESULT", "SOURCE" or "SAVE_SUCCESS", and
 * the arguments that go with it.
 */
public final class Message {
    public final String type;
    public final Object[] args;
    
    /**
     * The args array is stored as given, not copied.
     */
    public Message(String type, Object... args) {
        this.type = type;
        this.args = args;
    }
}
