/*
 * A type with no fields or methods, so an instance carries nothing.
 */
package com.renlavik.smsa.main.dataobject;

public class UserExistDo {
}
