/*
 * Declares an empty public class with no fields or methods.
 */
package com.almetro.servir.structure;

public class Cell {

}
