/*
 * An empty type with no fields or methods.
 */
package com.renrorio.snly.beans;

public class MakeOrder {
}
