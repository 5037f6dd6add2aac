/*
 * Declares an empty final class with no fields or methods.
 */
package com.quatenia.tdsdk;

public final class UnusedHolder {

}
