/*
 * Two public string fields and no logic; both stay null until set.
 */
package com.bravotec.paplib.server;

/**
 * The background server's JSON answer, read with Gson: the image address and its label.
 */
public class BackgroundResponse {
    public String url;
    public String label;
}
