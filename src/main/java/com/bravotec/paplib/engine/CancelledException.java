package com.bravotec.paplib.engine;

public final class CancelledException extends RuntimeException {
}
