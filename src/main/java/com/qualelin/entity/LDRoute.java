/*
 * Entity type that declares no fields, constructors or methods.
 */
package com.qualelin.entity;

public class LDRoute {
}
