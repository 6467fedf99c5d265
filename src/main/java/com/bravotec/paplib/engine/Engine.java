package com.bravotec.paplib.engine;

/**
 * The rendering engine an app brings (App.newEngine).
 */
public class Engine {
}
