/*
 * Declares an empty package-private class with no fields or methods.
 */
package solvenor.viz;

class fisheyeDistortionField{
}
