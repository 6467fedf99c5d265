package com.bravotec.paplib.model;

/**
 * The parameters an app starts its effects with (App.newDefaultParameters); selectors hand them
 * to SelectorBuilder.ItemSelector.modifyParameters.
 */
public class Parameters {
}
