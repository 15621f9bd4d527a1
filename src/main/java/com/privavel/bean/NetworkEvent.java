/*
 * An empty type with no fields; instances differ only by their class.
 */
package com.privavel.bean;

public class NetworkEvent {
}
