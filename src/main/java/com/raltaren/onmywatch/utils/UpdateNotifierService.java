package com.raltaren.onmywatch.utils;

/** Tracking for pro mode: titles are tracked with notifications. */
public class UpdateNotifierService {
    /** "testing" makes the parsers keep the stored data. */
    public static String mode = "";
}
