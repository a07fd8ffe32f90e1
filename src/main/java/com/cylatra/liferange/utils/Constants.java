/*
 * Declares a package-private interface that has no members or constants.
 */
package com.cylatra.liferange.utils;

interface Constants {

}
