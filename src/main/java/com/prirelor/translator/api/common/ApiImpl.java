/*
 * Declares ApiImpl as a public class with no members.
 */
package com.prirelor.translator.api.common;

public class ApiImpl {
}
