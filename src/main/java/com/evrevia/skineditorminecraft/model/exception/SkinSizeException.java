package com.evrevia.skineditorminecraft.model.exception;

/**
 * Thrown when a skin image is missing or is not 64x32 pixels.
 */
public class SkinSizeException extends Exception {
    public SkinSizeException(String message) {
        super(message);
    }
}
