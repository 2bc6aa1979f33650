/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivofen.gota.storage;

public class ColonyManager {

}
