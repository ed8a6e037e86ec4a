/*
 * Declares a class that has no fields, methods or behavior of its own.
 */
package com.fenrenor.naviox.model;

public class MyPersonalData {
}
